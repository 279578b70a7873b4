/*
 * Holds one routing rule's fields as a mutable bean with plain accessors. No matching, lookup or
 * validation takes place here, so all values are read and written exactly as callers give them.
 */
package gov.calridor.exchange.server.dto;

/**
 *   功能描述：路由规则表实体
 */
public class RouteRuleDTO {
	
	private String dataTypeCode;  //发送数据类型
	private String receiveAppCode;        //接收应用标识
	private String receiveOrgTypeCode;    //接收单位类型
	private String sendAppCode;       //发送应用标识
	/**
	 * Int with no allowed range defined in this class; it is 0 until setSendMode is called.
	 */
	private int sendMode;                 //发送方式
	private String sendOrgTypeCode;       //发送单位类型
	
	/**
	 * Leaves all string fields null and sendMode at 0, so callers build a rule by setting its
	 * fields one by one.
	 */
	public RouteRuleDTO(){
	}
	
	public String getDataTypeCode() {
		return dataTypeCode;
	}
	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}
	public String getReceiveAppCode() {
		return receiveAppCode;
	}
	public void setReceiveAppCode(String receiveAppCode) {
		this.receiveAppCode = receiveAppCode;
	}
	public String getReceiveOrgTypeCode() {
		return receiveOrgTypeCode;
	}
	public void setReceiveOrgTypeCode(String receiveOrgTypeCode) {
		this.receiveOrgTypeCode = receiveOrgTypeCode;
	}
	public String getSendAppCode() {
		return sendAppCode;
	}
	public void setSendAppCode(String sendAppCode) {
		this.sendAppCode = sendAppCode;
	}
	public int getSendMode() {
		return sendMode;
	}
	public void setSendMode(int sendMode) {
		this.sendMode = sendMode;
	}
	public String getSendOrgTypeCode() {
		return sendOrgTypeCode;
	}
	public void setSendOrgTypeCode(String sendOrgTypeCode) {
		this.sendOrgTypeCode = sendOrgTypeCode;
	}

}
