/*
 * Serializable bean for one verification type: id, code, file extension, implementing class, name,
 * enabled state and remark.
 */
package mappingfiles.sysdb;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 数据校验类型 EXC_VERIFY_TYPE
 */
public class ExcVerifyType implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The constants are Integer 1 and 0, while the enabled field is a boolean; this class does not
	 * convert between them.
	 */
	public static final Integer ENABLED_TRUE = Integer.valueOf(1); // 启用
	public static final Integer ENABLED_FALSE = Integer.valueOf(0); // 停用

	private String verifyTypeId; // 主键id
	private String verifyTypeCode; // 校验类型代码
	private String fileExt; // 文件扩展名 .xml/.txt
	private String verifyImpl; // 校验实现类
	private String verifyName; // 校验类型名称
	private boolean enabled; // 是否启用
	private String remark; // 备注

	public String getVerifyTypeId() {
		return verifyTypeId;
	}

	public void setVerifyTypeId(String verifyTypeId) {
		this.verifyTypeId = verifyTypeId;
	}

	public String getVerifyTypeCode() {
		return verifyTypeCode;
	}

	public void setVerifyTypeCode(String verifyTypeCode) {
		this.verifyTypeCode = verifyTypeCode;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public String getVerifyImpl() {
		return verifyImpl;
	}

	public void setVerifyImpl(String verifyImpl) {
		this.verifyImpl = verifyImpl;
	}

	public String getVerifyName() {
		return verifyName;
	}

	public void setVerifyName(String verifyName) {
		this.verifyName = verifyName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Prints id, code and name only; extension, implementation class, enabled state and remark are
	 * left out.
	 */
	public String toString() {
		return (new ToStringBuilder(this)).append("verifyTypeId", verifyTypeId)
				.append("verifyTypeCode", verifyTypeCode).append("verifyName", verifyName).toString();
	}
}
