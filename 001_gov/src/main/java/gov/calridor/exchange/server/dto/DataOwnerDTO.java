/*
 * Serializable bean tying one exchange data record, by its key, to an owning organisation given as
 * type and code; the key has a setter only.
 */
package gov.calridor.exchange.server.dto;

import java.io.Serializable;

/**
 * 交换数据所属单位实体（EXC_DATA_OWNERS）
 */
public class DataOwnerDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	private long exchangeId;        //交换数据主键
	private String orgType;         //单位类型
	private String orgCode;         //单位编码

	public void setExchangeId(long exchangeId) {
		this.exchangeId = exchangeId;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
