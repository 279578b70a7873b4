/*
 * Status codes returned as strings, grouped by range: 100s for user and data rights, 200s for file
 * handling, 300s for call parameters, 500 for the database and 900s for client-side failures, plus
 * ws_OK for success and two access-mode names.
 */
package gov.calridor.exchange.client;

public interface IExchangeConstant {
	/**
	 * Only ws_OK among the status codes lacks the ws_Error_ prefix, so a prefix test separates
	 * success from every error code.
	 */
	public static final String ws_OK = "ws_OK";
	public static final String ws_Error_Unknown = "ws_Error_0"; // 未知错误的传输
	public static final String ws_Error_UserNotExist = "ws_Error_100"; // 用户不存在
	public static final String ws_Error_WrongPassword = "ws_Error_101"; // 密码不对
	public static final String ws_Error_NoDataExist = "ws_Error_102"; // 已无数据可以传输
	public static final String ws_Error_NoTableRight = "ws_Error_103"; // 用户对该数据没有权利

	public static final String ws_Error_FileIO = "ws_Error_200"; // 文件io错误
	public static final String ws_Error_FileNotExist = "ws_Error_201"; // 文件名不存在
	public static final String ws_Error_FileWriteError = "ws_Error_202"; // 写文件错误
	public static final String ws_Error_FileDecompress = "ws_Error_203"; // 文件解压缩错误
	public static final String ws_Error_FileDuplicateUpload = "ws_Error_204"; // 重复上载文件错误

	public static final String ws_Error_DataBase = "ws_Error_500"; // 数据库错误

	public static final String ws_Error_Parameter = "ws_Error_300"; // 用户调用参数错误
	public static final String ws_Error_NotSendRole = "ws_Error_301"; // 不能发送给接收单位

	public static final String ws_Error_NoConnect = "ws_Error_900"; // 客户端没连接成功
	public static final String ws_Error_Exchange = "ws_Error_901"; // 上报失败
	public static final String ws_Error_Complete = "ws_Error_903"; // 完成失败

	/**
	 * Mode_Finance also names the access mode in ExchangeBean's log texts.
	 */
	public static final String Mode_Finance = "Mode_Finance"; // 财政方式访问
	public static final String Mode_Public = "Mode_Public"; // 单位方式访问
}
