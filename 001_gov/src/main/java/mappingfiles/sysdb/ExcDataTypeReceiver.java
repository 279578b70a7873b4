/*
 * Serializable bean linking one data type code to one receiving subsystem, with an enabled flag
 * and a business year.
 */
package mappingfiles.sysdb;

import java.io.Serializable;

/**
 * 数据类型的接收子系统 EXC_DATA_TYPE_RECEIVER（GeneralDAO.saveorUpdate 的 table_name）
 */
public class ExcDataTypeReceiver implements Serializable {
	private static final long serialVersionUID = 1L;

	private String data_type_code; // 数据类型编码
	private String receiver_system_code; // 接收子系统
	/**
	 * enabled and set_year are nullable Integers, so unset values stay null instead of 0.
	 */
	private Integer enabled; // 是否启用
	private Integer set_year; // 业务年度

	public String getData_type_code() {
		return data_type_code;
	}

	public void setData_type_code(String data_type_code) {
		this.data_type_code = data_type_code;
	}

	public String getReceiver_system_code() {
		return receiver_system_code;
	}

	public void setReceiver_system_code(String receiver_system_code) {
		this.receiver_system_code = receiver_system_code;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}

	public Integer getSet_year() {
		return set_year;
	}

	public void setSet_year(Integer set_year) {
		this.set_year = set_year;
	}
}
