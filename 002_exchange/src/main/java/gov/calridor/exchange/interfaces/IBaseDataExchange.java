package gov.calridor.exchange.interfaces;

import gov.calridor.exchange.exception.BaseDataExchangeException;

import java.util.List;

/**
 * 为基础数据共享交换提供调用接口。
 */
public interface IBaseDataExchange {

	/**
	 * 检测各基础数据表版本，返回影响用户权限的表版本号。
	 * 
	 * @param userName
	 *            String 用户名
	 * @param userPwd
	 *            String 用户访问密码
	 * @return List
	 * @throws BaseDataExchangeException
	 */
	public List getBaseTableVersion(String userName, String userPwd)
			throws BaseDataExchangeException;

	/**
	 * 获得WebService服务端指定表的结构信息。
	 * 
	 * @param tableName
	 *            String
	 * @return String
	 * @throws BaseDataExchangeException
	 */
	public String getTableFieldsInfo(String tableName)
			throws BaseDataExchangeException;

	/**
	 * 由WebService服务端提供基础表数据接收服务。
	 * 
	 * @param userName
	 *            String
	 * @param userPwd
	 *            String
	 * @param setYear
	 *            int
	 * @param tableName
	 *            String
	 * @param tableData
	 *            byte[]
	 * @return String
	 * @throws BaseDataExchangeException
	 */
	public String sendBaseData(String userName, String userPwd,
			int setYear, String tableName, byte[] tableData)
			throws BaseDataExchangeException;

	/**
	 * 由WebService服务端根据條件获取基础数据。
	 * 
	 * @param userName
	 *            String
	 * @param userPwd
	 *            String
	 * @param setYear
	 *            int
	 * @param tableName
	 *            String
	 * @param condition
	 *            String
	 * @return String
	 * @throws BaseDataExchangeException
	 */
	public String receiveBaseData(String userName, String userPwd,
			int setYear, String tableName, String condition)
			throws BaseDataExchangeException;

	/**
	 * 由WebService服务端根据条件获取基础数据列表。
	 * 
	 * @param userName
	 *            String
	 * @param userPwd
	 *            String
	 * @param setYear
	 *            int
	 * @param tableName
	 *            String
	 * @param condition
	 *            String
	 * @return List
	 * @throws BaseDataExchangeException
	 */
	public List receiveBaseDataList(String userName, String userPwd,
			int setYear, String tableName, String condition)
			throws BaseDataExchangeException;

	/**
	 * 获取基础数据表名称，包括数据表中文名称。
	 * 
	 * @param userName
	 *            String 用户名
	 * @return List集合。
	 * @throws BaseDataExchangeException
	 */
	public List getUserTables(String userName) throws BaseDataExchangeException;

}
