/*
 * Serializable bean for one component configuration row: id, name, numeric enabled flag,
 * implementing class name, property string, remark and trigger flag, filled through setters.
 */
package gov.calridor.exchange.server.dto;

import java.io.Serializable;

/**
 * 任务组成部分（接收/发送管道、路由、接收/发送适配器）的配置实体，
 * 对应 EXC_RECEIVE_PIPLINE、EXC_SEND_PIPLINE、EXC_ROUTE、EXC_RECEIVE_ADAPTER、EXC_SEND_ADAPTER 表的一行
 */
public class ComponentDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id and remark can be set, but this class gives no getter to read them back.
	 */
	private long id;                //主键
	private String name;            //名称
	private long enabled;           //是否启用，1为启用
	private String classname;       //实现类名
	private String property;        //属性字符串，如 dir#路径;
	private String remark;          //备注
	private long trigger_flag;      //触发标记（仅适配器）

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getEnabled() {
		return enabled;
	}

	public void setEnabled(long enabled) {
		this.enabled = enabled;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getTrigger_flag() {
		return trigger_flag;
	}

	public void setTrigger_flag(long trigger_flag) {
		this.trigger_flag = trigger_flag;
	}
}
