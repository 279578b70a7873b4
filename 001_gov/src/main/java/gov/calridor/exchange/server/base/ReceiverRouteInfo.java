/*
 * Carries a receiving client's query: task, app code, user, password, data type code, year and a
 * completion state. HttpSendAdapter builds it from request parameters and passes it to the
 * service's findData and findDataType lookups.
 */
package gov.calridor.exchange.server.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ReceiverRouteInfo implements Serializable{
	private static final long serialVersionUID = -5447897695869750846L;
	private String taskName;
	private String receiveAppCode;
	private String receiveUserCode;
	private String receivePassword;
	private String dataTypeCode;
	private int setyear;
	/**
	 * Not set by the six-argument constructor, so it stays 0 until setState; HttpSendAdapter sets
	 * it from completestate, which defaults to 0.
	 */
	private int state;
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Leaves every field null or 0 for later setters.
	 */
	public ReceiverRouteInfo()
	{
		
	}
	public ReceiverRouteInfo(String taskName, String receiveAppCode, String receiveUserCode, String receivePassword, String dataTypeCode, int setyear)
	{
		this.taskName=taskName;
		this.receiveAppCode=receiveAppCode;
		this.receiveUserCode=receiveUserCode;
		this.receivePassword=receivePassword;
		this.setyear=setyear;
		this.dataTypeCode=dataTypeCode;
	}
	/**
	 * Both hooks only call default serialization, so every field, password included, is written
	 * and read as is.
	 */
	private void readObject(ObjectInputStream ois)throws ClassNotFoundException,IOException{		
		ois.defaultReadObject();
	}
	private void writeObject(ObjectOutputStream oos)throws IOException {		
		oos.defaultWriteObject();
	}
	public String getReceiveAppCode() {
		return receiveAppCode;
	}
	public String getReceivePassword() {
		return receivePassword;
	}
	public String getReceiveUserCode() {
		return receiveUserCode;
	}
	public String getTaskName() {
		return taskName;
	}
	public int getSetyear() {
		return setyear;
	}
	public void setReceiveAppCode(String receiveAppCode) {
		this.receiveAppCode = receiveAppCode;
	}
	public void setReceivePassword(String receivePassword) {
		this.receivePassword = receivePassword;
	}
	public void setReceiveUserCode(String receiveUserCode) {
		this.receiveUserCode = receiveUserCode;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setSetyear(int setyear) {
		this.setyear = setyear;
	}
	public String getDataTypeCode() {
		return dataTypeCode;
	}
	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}	
}
