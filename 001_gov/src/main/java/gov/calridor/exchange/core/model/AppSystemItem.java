/*
 * Serializable record for one application system that pairs each numeric status with a display
 * string. The setters for the enabled flag, the is-this flag and the mapping state derive that
 * text, and the full constructor goes through those setters. Text and number therefore match when
 * the setters are used, but assigning the public fields directly leaves the text as it was.
 */
package gov.calridor.exchange.core.model;

import java.io.Serializable;

/**
 * 应用系统对象Model
 * 
 */
public class AppSystemItem implements Serializable
{
	private static final long serialVersionUID = 1L;
  
  /**
   * 系统编码
   */
	public String appSystemCode;
  
  /**
   * 系统名称
   */
	public String appSystemName;
  
  /**
   * 是否启用
   */
	public int Enabled;
  
  /**
   * 是否启用的显示文本
   */
	public String enabledValue;
  
  /**
   * 是否是本系统
   */
	public int isThis;
  
  /**
   * 是否是本系统的显示文本
   */
	public String isThisValue;
  
  /**
   * 对照状态
   */
	public int mappingID;
  
  /**
   * 对照状态的显示文本
   */
	public String mappingIDValue;
  
  /**
   * 备注
   */
	public String remark;
	
	/**
	 * Uses setters rather than plain assignment so that the display texts are filled as well.
	 */
	public AppSystemItem(String appSystemCode, String appSystemName,int isThis, int Enabled,
			int mappingID, String remark) {
		setAppSystemCode(appSystemCode);
		setAppSystemName(appSystemName);
		setEnabled(Enabled);
		setIsThis(isThis);
		setMappingID(mappingID);
		setRemark(remark);
	}
  
  public AppSystemItem(){
    super();
  }

  /**
   * 获得系统编码
   */
	public String getAppSystemCode() {
		return appSystemCode;
	}

  /**
   * 获得系统名称
   */
	public String getAppSystemName() {
		return appSystemName;
	}

  /**
   * 获得是否启用
   */
	public int getEnabled() {
		return Enabled;
	}
 
  /**
   * 获得是否是本系统
   */
	public int getIsThis() {
		return isThis;
	}

  /**
   * 获得对照状态
   */
	public int getMappingID() {
		return mappingID;
	}

  /**
   * 获得备注
   */
	public String getRemark() {
		return remark;
	}

	/**
   * 设置系统编码
   */
	public void setAppSystemCode(String value) {
		this.appSystemCode = value;
	}

  /**
   * 设置系统名称
   */
	public void setAppSystemName(String value) {
		this.appSystemName = value;
	}

  /**
   * 设置是否启用
   */
	public void setEnabled(int value) {
		this.Enabled = value;
		// Only 1 and 0 get a label; any other value, e.g. 5, sets enabledValue to the empty
		// string.
		if (value == 1) {
			this.enabledValue = "是";
		} else if (value == 0) {
			this.enabledValue = "否";
		} else {
			this.enabledValue = "";
		}
	}

  /**
   * 设置是否是本系统
   */
	public void setIsThis(int value) {
		this.isThis = value;
		if (value == 1) {
			this.isThisValue = "是";
		} else if (value == 0) {
			this.isThisValue = "否";
		} else {
			this.isThisValue = "";
		}
	}

  /**
   * 设置对照状态
   */
	public void setMappingID(int value) {
		this.mappingID = value;
		// Values other than 0, 1 and 2 leave mappingIDValue as it was, which is null on a new
		// item.
		if (value == 0) {
			this.mappingIDValue = "无对照";
		} else if (value == 1) {
			this.mappingIDValue = "有对照，外码一致";
		} else if (value == 2) {
			this.mappingIDValue = "有对照，外码不一致";
		}
	}

  /**
   * 设置备注
   */
	public void setRemark(String value) {
		this.remark = value;
	}
 
	/**
	 *获取系统名称 
	 */
	public String toString(){
		// Returns the name alone, so an item with no name set returns null.
		return this.appSystemName;
	}
	
}
