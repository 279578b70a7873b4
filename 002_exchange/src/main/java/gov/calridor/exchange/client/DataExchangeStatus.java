package gov.calridor.exchange.client;

/**
 * 业务文件交换状态标识定义
 * 
 */

public class DataExchangeStatus {

	/**
	 * 文件标识：未下载
	 */
	public static  int   CONST_SENDFLAG_UNDOWNLOAD = 0;

	/**
	 * 文件标识：下载中
	 */
	public static  int   CONST_SENDFLAG_DOWNLOADING = 1;

	/**
	 * 文件标识：已下载
	 */
	public static  int   CONST_SENDFLAG_DOWDLOADED = 2;

	/**
	 * 文件标识：下载失败
	 */
	public static  int   CONST_SENDFLAG_DOWNLOADFAILED = 3;

	/**
	 * 业务执行状态：未下载
	 */
	public static  int CONST_STATUS_UNDOWNLOAD = 0;

	/**
	 * 业务执行状态：下载完成
	 */
	public static  int CONST_STATUS_DONWLOADED = 1;

	/**
	 * 业务执行状态：对账成功
	 */
	public static  int CONST_STATUS_TRADESUCESS = 2;

	/**
	 * 业务执行状态：对账失败
	 */
	public static  int CONST_STATUS_TRADEFAIL = 3;

	/**
	 * 业务执行状态：实现类返回成功
	 */
	public static  int  CONST_STATUS_CLOSESUCESS = 4;

	/**
	 * 业务执行状态：实现类返回失败
	 */
	public static  int CONST_STATUS_CLOSEFAIL = 5;

	/**
	 * 业务执行状态：本地解析成功
	 */
	public static  int CONST_STATUS_PARSESUCESS = 6;

	/**
	 * 业务执行状态：本地解析失败
	 */
	public static  int CONST_STATUS_PARSFAIL = 7;
}
