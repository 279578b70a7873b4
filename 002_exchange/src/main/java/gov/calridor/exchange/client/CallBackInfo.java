/*
 * Holds the callback details for one exchanged file: file name, business id, year, data type,
 * business status, remark and the name of an implementing class. It is a plain Serializable bean,
 * filled through either the seven-argument constructor or the setters, and no value is checked or
 * converted.
 */
package gov.calridor.exchange.client;

import java.io.Serializable;

/**
 * 回调对象的实体
 */

public class CallBackInfo implements Serializable {
	//文件名称
	private  String fileName ;
	//业务标识
	private  String bussinessId;
	//所属年度
	private  int setYear;
	//交易数据类型
	private  String dataType;
	//回调信息
	 private  String businessStatus;
	//备注
	 private  String businessRemark;
	//实现类名称
	private String className;
	
	/**
	 * Leaves every String field null and setYear at 0 until the setters are called.
	 */
	public CallBackInfo(){
		
	}
	/**
	 * Stores each argument as given, in field order, with no null or range checks.
	 */
	public CallBackInfo(String fileName,String bussinessId,int setYear,String dataType,String businessStatus,String businessRemark,String className){
		this.fileName=fileName;
		this.bussinessId=bussinessId;
		this.setYear=setYear;
		this.dataType=dataType;
		this.businessStatus=businessStatus;
		this.businessRemark=businessRemark;
		this.className=className;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileName() {
		return fileName;
	}
	public String getBussinessId() {
		return bussinessId;
	}
	public void setBussinessId(String bussinessId) {
		this.bussinessId = bussinessId;
	}
	public int getSetYear() {
		return setYear;
	}
	public void setSetYear(int setYear) {
		this.setYear = setYear;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getBusinessStatus() {
		return businessStatus;
	}
	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}
	public String getBusinessRemark() {
		return businessRemark;
	}
	public void setBusinessRemark(String businessRemark) {
		this.businessRemark = businessRemark;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
}
