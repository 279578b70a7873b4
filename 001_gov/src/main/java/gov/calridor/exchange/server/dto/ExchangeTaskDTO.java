/*
 * Bundles a task's key with the keys of its route and of its send and receive pipelines into one
 * Serializable bean with plain accessors. It has no logic of its own.
 */
package gov.calridor.exchange.server.dto;

import java.io.Serializable;

/**
 *  该实体就是将业务任务的主键和交换线路的主键及流程策略组装在一起
 *
 */
public class ExchangeTaskDTO implements Serializable {
	
	/** 默认的序列化版本号 */
	private static final long serialVersionUID = 2574964114704968905L;
	/**
	 * Every key field is a primitive long, so a key that was never set reads as 0 rather than
	 * null.
	 */
	private long receivepipline;            //接收流程策略
	private long route;             //路由主键
	private String name;            //任务名称
	private long sendpipline;               //发送流程策略
	/**
	 * The task's own key, separate from the route and pipeline keys it is grouped with.
	 */
	private long id;                //任务的主键 

	public long getReceivepipline() {
		return receivepipline;
	}

	public void setReceivepipline(long receivepipline) {
		this.receivepipline = receivepipline;
	}

	public long getRoute() {
		return route;
	}

	public void setRoute(long route) {
		this.route = route;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSendpipline() {
		return sendpipline;
	}

	public void setSendpipline(long sendpipline) {
		this.sendpipline = sendpipline;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
