/*
 * Carries one data exchange's state between layers as a mutable bean whose only code is getters
 * and setters. Nothing is validated or defaulted beyond Java's field defaults, so every string and
 * the owner list stay null, and the id and year stay 0, until a caller sets them.
 */
package gov.calridor.exchange.server.dto;

import java.util.List;

/**
 * 广义数据交换实体类
 */
public class DataExchangeDTO {
	
	/**
	 * Primitive long, so an exchange that was never assigned an id reads as 0 rather than null.
	 */
	private long exchangeId;              //数据交换内码
	
	private String sendAppCode;   //发送方应用标识
	private String sendUserCode;         //发送该数据的用户名称
	private String dataURL;              //数据交换之后在系统中存放路径
	
	private String taskName;             //任务名称
	/**
	 * Kept as plain text; no format is parsed or checked here.
	 */
	private String uploadTime;           //数据上传时间
	private int setYear;                    //业务对应的年度
	private String dataTypeCode;            //数据类型编码
	
	private String receiver;                 //发送方指定的接收方
	private String receiverApp;              //接收方收取数据时所使用的应用标识
	/**
	 * Exposed through getExchangeType and setExchangeType, so bean-style tools see a property
	 * named exchangeType rather than the underscored field name.
	 */
	private String exchange_type;               //交换类型
	
	/**
	 * Starts false and changes only through setReceiveFinished.
	 */
	private boolean receiveFinished = false;      //整个数据交换流程是否处理完毕
	
	/**
	 * Raw List with no element type, so callers must cast whatever they read from it.
	 */
	private List dataOwners = null;                   // 主录任务中记录的任务主录单位的集合
	
	private String excRemark;
	
	public String getExcRemark() {
		return excRemark;
	}

	public void setExcRemark(String excRemark) {
		this.excRemark = excRemark;
	}

	private String callBackClassName;	// 上传时客户端给出的回调类名

	public String getCallBackClassName() {
		return callBackClassName;
	}

	public void setCallBackClassName(String callBackClassName) {
		this.callBackClassName = callBackClassName;
	}

	public void setReceiverApp(String receiverApp) {
		this.receiverApp = receiverApp;
	}

	public String getReceiverApp() {
		return receiverApp;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiver() {
		return receiver;
	}

	/**
	 * The accessor names do not match the field name, so code that reflects on fields and code
	 * that reflects on properties see different names.
	 */
	public void setExchangeType(String exchange_type) {
		this.exchange_type = exchange_type;
	}

	public String getExchangeType() {
		return exchange_type;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public String getDataURL() {
		return dataURL;
	}

	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}

	public long getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(long exchangeId) {
		this.exchangeId = exchangeId;
	}

	public boolean isReceiveFinished() {
		return receiveFinished;
	}

	public void setReceiveFinished(boolean receiveFinished) {
		this.receiveFinished = receiveFinished;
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

	public int getSetYear() {
		return setYear;
	}

	public void setSetYear(int setYear) {
		this.setYear = setYear;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	/**
	 * 获取任务主录单位
	 */
	public List getDataOwners() {
		// Hands back the stored reference itself, so changes the caller makes to the list are seen
		// by this object.
		return dataOwners;
	}

	/**
	 * 设置任务主录单位
	 * @param dataOwners
	 */
	public void setDataOwners(List dataOwners) {
		// Keeps the very list passed in, without copying it; passing null clears the owners.
		this.dataOwners = dataOwners;
	}

}
