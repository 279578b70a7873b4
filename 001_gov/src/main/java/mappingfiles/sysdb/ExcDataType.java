/*
 * Serializable bean for one data type row: code and name, the sending subsystem, the compression,
 * encryption and exchange method codes, and the business year.
 */
package mappingfiles.sysdb;

import java.io.Serializable;

/**
 * 数据类型 EXC_DATA_TYPE（GeneralDAO.saveorUpdate 的 table_name）
 */
public class ExcDataType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String data_type_code; // 数据类型编码
	private String data_type_name; // 数据类型名称
	private String sender_system_code; // 智能路由子系统
	private String compresscode; // 压缩方式
	private String encrptcode; // 加密方式
	private String exchange_type; // 交换方式
	/**
	 * The year is a nullable Integer, so an unset year stays null rather than becoming 0, unlike
	 * the int year of ExcVerifyRelation.
	 */
	private Integer set_year; // 业务年度

	public String getData_type_code() {
		return data_type_code;
	}

	public void setData_type_code(String data_type_code) {
		this.data_type_code = data_type_code;
	}

	public String getData_type_name() {
		return data_type_name;
	}

	public void setData_type_name(String data_type_name) {
		this.data_type_name = data_type_name;
	}

	public String getSender_system_code() {
		return sender_system_code;
	}

	public void setSender_system_code(String sender_system_code) {
		this.sender_system_code = sender_system_code;
	}

	public String getCompresscode() {
		return compresscode;
	}

	public void setCompresscode(String compresscode) {
		this.compresscode = compresscode;
	}

	public String getEncrptcode() {
		return encrptcode;
	}

	public void setEncrptcode(String encrptcode) {
		this.encrptcode = encrptcode;
	}

	public String getExchange_type() {
		return exchange_type;
	}

	public void setExchange_type(String exchange_type) {
		this.exchange_type = exchange_type;
	}

	public Integer getSet_year() {
		return set_year;
	}

	public void setSet_year(Integer set_year) {
		this.set_year = set_year;
	}
}
