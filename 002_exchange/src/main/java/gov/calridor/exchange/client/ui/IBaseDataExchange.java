package gov.calridor.exchange.client.ui;

import gov.calridor.exchange.exception.BaseDataExchangeException;

/**
 * 基础数据交换接口。
 * 
 */
public interface IBaseDataExchange {

	/** Web Service服务器接口状态：数据库异常 */
	public static final String ws_Error_DataBase = "ws_Error_500";

	/** Web Service服务器接口状态：表不存在 */
	public static final String ws_Error_TableNotExist = "ws_Error_501";

	/** Web Service服务器接口状态：服务器端解析XML格式异常 */
	public static final String ws_Error_XMLFormat = "ws_Error_300";

	/** Web Service服务器接口状态：服务器端文件解压缩失败 */
	public static final String ws_Error_FileDecompress = "ws_Error_203";

	/** Web Service服务器接口状态：服务器端读取文件失败 */
	public static final String ws_Error_FileIO = "ws_Error_200";

	/** Web Service服务器接口状态：服务器端文件不存在 */
	public static final String ws_Error_FileNotExist = "ws_Error_201";

	/** Web Service服务器接口状态：服务器端写文件失败 */
	public static final String ws_Error_FileWriteError = "ws_Error_202";

	/** Web Service服务器接口状态：没有数据发布 */
	public static final String ws_Error_NoDataExist = "ws_Error_102";

	/** Web Service服务器接口状态：未知异常 */
	public static final String ws_Error_Unknown = "ws_Error_0";

	/** Web Service服务器接口状态：用户名不存在 */
	public static final String ws_Error_UserNotExist = "ws_Error_100";

	/** Web Service服务器接口状态：密码错误 */
	public static final String ws_Error_WrongPassword = "ws_Error_101";

	/** Web Service服务器接口状态：交互成功 */
	public static final String ws_OK = "ws_OK";

	/**
	 * Web Service服务器是否可用
	 * 
	 * @return 是否可用
	 */
	public boolean isAvailable();

	/**
	 * 检查用户名和密码是否正确，判断用户类别
	 * 
	 * @param userName 数据平台登录用户
	 * @param password 数据平台登录口令
	 * @param userType 用户类型
	 */
	public boolean isFinancialUser(String userName, String password, int userType);

	/**
	 * 下载指定类型的数据。
	 * 
	 * @param userName 用户名
	 * @param password 密码
	 * @param dataType 类型ID
	 * @param ibCode 收入银行编码
	 * @param cbCode 清算银行编码
	 * @param pbCode 支付银行编码
	 * @return 二进制数据
	 */
	public byte[] downloadBaseData(String userName, String password, int dataType, String ibCode, String cbCode, String pbCode) throws BaseDataExchangeException;

	/**
	 * 上传指定类型的数据。
	 * 
	 * @param userName 用户名
	 * @param password 密码
	 * @param userType 用户类型
	 * @param dataType 类型ID
	 * @param pbCode 支付银行编码
	 * @param fileContent 发送内容的二进制数据
	 * @param remark 发送文件的备注信息
	 * @return String 状态码
	 */
	public String uploadBaseData(String userName, String password, int userType, String dataType, String pbCode, byte[] fileContent, String remark) throws BaseDataExchangeException;

	/**
	 * 获取基础表的数据信息
	 * 
	 * @param userName 用户名
	 * @param password 密码
	 * @param fbsType 类型
	 * @param tableCode 表编码
	 * @return String 发送接收情况数据
	 */
	public String getBaseTableInfo(String userName, String password, int fbsType, String tableCode) throws BaseDataExchangeException;

	/**
	 * 获取表字段信息
	 * 
	 * @param userName 用户名
	 * @param tableCode 表编码
	 * @return String 字段信息串 表编码#表字段信息@表编码#表字段信息...
	 */
	public String getBaseTableFieldInfo(String userName, String tableCode) throws BaseDataExchangeException;

	/**
	 * 获取基础表目前服务器版本号
	 * 
	 * @param userName
	 * @param password
	 * @return String 基础版本号
	 */
	public String getBaseTableVersion(String userName, String password) throws BaseDataExchangeException;

	/**
	 * 生成指定类型的初始化配置文件。
	 * 
	 * @param userName 用户名
	 * @param password 用户密码
	 * @param userType 用户类型
	 * @param dataType 类型ID
	 * @param recieverCode 银行编码
	 * @return 初始化配置内容
	 * @throws BaseDataExchangeException 基础数据交换异常
	 */
	public String generateInitXml(String userName, String password, int userType, String dataType, String recieverCode) throws BaseDataExchangeException;

	/**
	 * 下载指定类型的初始化配置文件。
	 * 
	 * @param userName 用户名
	 * @param password 用户密码
	 * @param userType 用户类型
	 * @param dataType 类型ID
	 * @param recieverCode 银行编码
	 * @return 二进制数据
	 * @throws BaseDataExchangeException 基础数据交换异常
	 */
	public byte[] downloadInitXml(String userName, String password, int userType, String dataType, String recieverCode) throws BaseDataExchangeException;
}
