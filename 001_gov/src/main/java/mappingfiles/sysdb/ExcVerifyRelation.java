/*
 * Serializable bean for one link between a data type and a verification type, carrying its own id,
 * the business year and the position of that verification in the data type's order.
 */
package mappingfiles.sysdb;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 数据类型与校验类型的关联 EXC_VERIFY_RELATION
 */
public class ExcVerifyRelation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String verifyRelationId; // 主键id
	private String dataTypeCode; // 数据类型代码
	private String verifyTypeId; // 校验类型id
	/**
	 * Year and order are primitive ints, so an unset value reads as 0.
	 */
	private int setYear; // 业务年度
	private int orderNo; // 校验顺序号

	public String getVerifyRelationId() {
		return verifyRelationId;
	}

	public void setVerifyRelationId(String verifyRelationId) {
		this.verifyRelationId = verifyRelationId;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public String getVerifyTypeId() {
		return verifyTypeId;
	}

	public void setVerifyTypeId(String verifyTypeId) {
		this.verifyTypeId = verifyTypeId;
	}

	public int getSetYear() {
		return setYear;
	}

	public void setSetYear(int setYear) {
		this.setYear = setYear;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Only id, data type code and verify type id are printed; year and order are left out.
	 */
	public String toString() {
		return (new ToStringBuilder(this)).append("verifyRelationId", verifyRelationId)
				.append("dataTypeCode", dataTypeCode).append("verifyTypeId", verifyTypeId).toString();
	}
}
