package gov.calridor.exchange.client;

/**
 * Progress of one transfer. finished divided by total gives the share done, and the classes here
 * start total at 1 so that ratio never divides by zero.
 */
public interface IProgress {
	
	/**
	 * 返回总值
	 * @return long
	 */
	long getTotal();
	/**
	 * 返回其它提示信息
	 * @return String
	 */
	String getMessage();
	/**
	 * 返回完成值
	 * @return long
	 */
	long getFinished();		
	/**
	 * 返回文件名
	 * @return String
	 */
	String getObjectName();
	/**
	 * 设置总值
	 */
	void setTotal(long totalSize);
	/**
	 * 设置提示信息
	 */
	void setMessage(String message);
	/**
	 * 设置完成值
	 */
	void setFinished(long currentPos);
	/**
	 * 设置文件名
	 */
	void setObjectName(String objectName);
}
