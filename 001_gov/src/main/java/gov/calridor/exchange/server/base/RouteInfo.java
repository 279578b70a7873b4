/*
 * Serializable holder for a sending route: task name, sending app code, user, password and year,
 * filled through the five-argument constructor or setters.
 */
package gov.calridor.exchange.server.base;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *路由信息
 *可序列化
 */
public class RouteInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * taskName has no accessor here, so outside the constructor it is reached only by subclasses
	 * and classes in this package.
	 */
	protected String taskName;
	protected String sendAppCode;
	protected String sendUserCode;
	protected String sendPassword;
	protected int setyear;

	/**
	 * Calls the empty jbInit; an exception from it would only be printed, leaving the fields null
	 * or 0.
	 */
	public RouteInfo() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public RouteInfo(String taskName, String sendAppCode, String sendUserCode, String sendPassword, int setyear) {
		this.taskName = taskName;
		this.sendAppCode = sendAppCode;
		this.sendUserCode = sendUserCode;
		this.sendPassword = sendPassword;
		this.setyear = setyear;
	}
	/**
	 * Only default serialization runs, so all five fields, password included, are written as is.
	 */
	private void readObject(ObjectInputStream ois)throws ClassNotFoundException,IOException{	
		ois.defaultReadObject();
	}
	private void writeObject(ObjectOutputStream oos)throws IOException {
		
		oos.defaultWriteObject();
	}
	public String getSendAppCode() {
		return sendAppCode;
	}
	public void setSendAppCode(String sendAppCode) {
		this.sendAppCode = sendAppCode;
	}
	public String getSendUserCode() {
		return sendUserCode;
	}
	public void setSendUserCode(String sendUserCode) {
		this.sendUserCode = sendUserCode;
	}
	public String getSendPassword() {
		return sendPassword;
	}	
	public int getSetyear() {
		return setyear;
	}	
	public void setSendPassword(String sendPassword) {
		this.sendPassword = sendPassword;
	}	
	public void setSetyear(int setyear) {
		this.setyear = setyear;
	}	
	private void jbInit() throws Exception {
	}
}
