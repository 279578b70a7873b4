/*
 * Declares what a receive adapter exposes: its route info, the uploaded file, a trigger flag
 * valued TRIGGER_CLIENT or TRIGGER_SERVER, property text, and a public clone for copying.
 */
package gov.calridor.exchange.server.base;

import gov.calridor.exchange.client.exception.ExchangeException;

import java.io.File;

/**
 * 接收适配器
 * 实现输入转送规范
 */
public interface ReceiveAdapter {

	/**触发标记*/
	public final static long TRIGGER_CLIENT = 0;
	public final static long TRIGGER_SERVER = 1;

	
	RouteInfo getRouteInfo();

	/**
	 * 获取上传的文件
	 * @return File 
	 */
	File getUploadedFile() throws ExchangeException;

	long getTriggerFlag();

	void setTriggerFlag(long triggerFlag);

	String getPropertyInfo();

	void setPropertyInfo(String propertyInfo);


	/**
	 * 使得自身可以被复制
	 */
	public Object clone();
}
