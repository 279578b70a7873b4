/*
 * Contract for the parameter bag passed to every IExchange call and to ExchangeBean: typed setters
 * and getters for connection, proxy, credential, file, task and business fields, plus generic put
 * and pop on string keys, a slot for an InputStream, and getUrlPath to render the request path.
 */
package gov.calridor.exchange.client;

import java.io.InputStream;

public interface IExchangeConfig {
	public abstract void setIP(String IP);

	public abstract String getExchangeIP();

	/**
	 * Ports and year are int here; ExchangeConfig keeps them as text and applies defaults when
	 * they are unset.
	 */
	public abstract void setPort(int port);

	public abstract int getExchangePort();

	public abstract void setAppCode(String code);

	public abstract String getAppCode();

	public abstract void setUserName(String userName);

	public abstract String getUserName();

	public abstract void setPassword(String password);

	public abstract String getPassword();

	public abstract void setProxyIP(String ip);

	public abstract String getProxyIP();

	public abstract void setProxyPort(int port);

	public abstract int getProxyPort();

	public abstract void setDataType(String datatype);

	public abstract String getDataType();

	public abstract void setDataSign(String datasign);

	public abstract String getDataSign();

	public abstract void setTaskName(String taskName);

	public abstract String getTaskName();

	public abstract void setFileName(String FileName);

	public abstract String getFileName();

	public abstract void setFilePath(String filePath);

	public abstract String getFilePath();

	/**
	 * ExchangeConfig keeps the stream apart from the string keys.
	 */
	public abstract void setStream(InputStream stream);

	public abstract InputStream getStream();

	public abstract void setServerPath(String serverPatch);

	public abstract String getServerPath();

	/**
	 * Counts only string keys, not the stream.
	 */
	public abstract int getCount();

	/**
	 * Generic access by key; in ExchangeConfig every typed accessor goes through these, and pop
	 * reads without removing.
	 */
	public abstract void put(String sKey, String sValue);

	public abstract String pop(String sKey);

	public abstract String getUrlPath();

	public abstract int getYear();

	public abstract void setYear(int setyear);

	public abstract void setReceiver(String receiver);

	public abstract String getReceiver();

	public abstract void setExcRemark(String excRemark);

	public abstract String getExcRemark();

	public abstract void setOldFileName(String oldfilename);

	public abstract String getOldFileName();

	public abstract String getBussinessId();

	public abstract void setBussinessId(String bussinessid);

	public abstract String getCallBackClassName();

	public abstract void setCallBackClassName(String callbackname);

	public abstract String getResponseFlag();

	public abstract void setResponseFlag(String responseflag);

	public abstract String getResponseRemark();

	public abstract void setResponseRemark(String responseremark);

	public abstract String getBusinessStatus();

	public abstract void setBusinessStatus(String businessstatus);

	public abstract void setStartDate(String startDate);
	
	public abstract String getStartDate();

	public abstract void setEndDate(String endDate);

	public abstract String getEndDate();
	
	public abstract String getSendQueueName();

	public abstract void setSendQueueName(String queueName);
}
