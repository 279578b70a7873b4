/*
 * Serves base-data table exchange between a central store and subsystems, turning DAO results into
 * XML and parsing uploaded XML back into records. Reads of version lists and field definitions go
 * to BaseDataExchangeDAO, and SQLException or HibernateException is rethrown as
 * BaseDataExchangeException with a table-specific message. Uploads and downloads first
 * authenticate through checkUserPassword and go on only when it returns ws_OK. Both then drive a
 * BaseDataXmlFactory: it is given table name, fields and records before buildXml, or fed parseXml
 * before its getters are read. The short overloads at the end map the client interface onto the
 * full methods, using the user code as the app code.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.interfaces.IBaseDataExchange;
import gov.calridor.exchange.server.dao.BaseDataExchangeDAO;
import gov.calridor.exchange.util.BaseDataXmlFactory;
import gov.calridor.exchange.util.ConstantsUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class BaseDataExchangeBO implements IBaseDataExchange{
		
	private static Logger		log		= Logger.getLogger(BaseDataExchangeBO.class);
	/**
	 * Injected through setBasedataDAO; every public method except the setter uses it directly or
	 * through another method, so it must be set before any call.
	 */
	private BaseDataExchangeDAO basedataDAO;
	/**
	 * Success token: compared case-insensitively with the DAO's login check result, and returned
	 * by sendBaseData on success.
	 */
	private static String       ws_OK	= "ws_OK"; 
	
	/**
	 * 获取基础数据表最新上传版本情报
	 * 
	 * @param tableName
	 * @return
	 * @throws BaseDataExchangeException
	 */
	public List getBaseTableVersion(String tableName,String appCode) throws BaseDataExchangeException {
		try {
			// The SQLException detail is only logged; the thrown exception carries just the table
			// name.
			return basedataDAO.getBaseTableVersion(tableName,appCode);
		} catch (SQLException e) {
			log.error("获取基础数据表[" + tableName + "]的最新上传版本情报错误！"
					+ e.getMessage());
			throw new BaseDataExchangeException("获取基础数据表[" + tableName
					+ "]的最新上传版本情报错误！");
		}
	}

	/**
	 * 获取某个子系统基础数据表最新上传版本情报
	 * 
	 * @param tableName
	 * @return
	 * @throws BaseDataExchangeException
	 */
	public List getAppTableVersion(String tableName, String appCode)
			throws BaseDataExchangeException {
		try {
			return basedataDAO.getAppTableVersion(tableName, appCode);
		} catch (SQLException e) {
			log.error("获取子系统[" + appCode + "]基础数据表[" + tableName
					+ "]的最新上传版本情报错误！" + e.getMessage());
			throw new BaseDataExchangeException("获取子系统[" + appCode + "]基础数据表[" + tableName
					+ "]的最新上传版本情报错误！");
		}
	}

	/**
	 * 获取基础数据表字段定义情报
	 * 
	 * @param tableName
	 * @return
	 * @throws BaseDataExchangeException
	 */
	public String getTableFieldsInfo(String tableName, String appCode)
			throws BaseDataExchangeException {
		String strTableInfo = "";
		try {
			// The factory gets the table name and then the field list before buildXml, which
			// serialises both into the returned string.
			BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
			factory.setTableName(tableName);
			List fieldsLst = basedataDAO.getTableFields(tableName, appCode);
			factory.setTableFields(fieldsLst);
			strTableInfo = factory.buildXml();
			log.info("TableFieldsInfo :" + strTableInfo);
			return strTableInfo;
		} catch (HibernateException e) {
			e.printStackTrace();
			log
					.error("获取基础数据表[" + tableName + "]字段定义情报错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException("获取基础数据表[" + tableName
					+ "]字段定义情报错误！");
		} catch (SQLException e) {
			e.printStackTrace();
			log
					.error("获取基础数据表[" + tableName + "]字段定义情报错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException("获取基础数据表[" + tableName
					+ "]字段定义情报错误！");
		} catch (BaseDataExchangeException e) {
			e.printStackTrace();
			log
					.error("构造基础数据表[" + tableName + "]字段定义情报错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException("获取基础数据表[" + tableName
					+ "]字段定义情报错误！");
		}
	}

	/**
	 * 接收某个应用上传的基础数据
	 * 
	 * @param tableName
	 * @param xmlData
	 * @return
	 * @throws BaseDataExchangeException
	 */
	public String sendBaseData(String userCode, String password, int setYear,
			String tableName, String appCode, byte[] xmlData,
			String clientLastVer) throws BaseDataExchangeException {
		try {
			// 验证用户权限
			String strUser = basedataDAO.checkUserPassword(userCode, password,
					setYear);
			if (!strUser.equalsIgnoreCase(ws_OK)) {
				throw new BaseDataExchangeException(strUser);
			}
			BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
			// parseXml must run before getRecordList, getTableName and getEndVersion, which read
			// what it parsed.
			factory.parseXml(xmlData);
			// Field definitions are looked up with the tableName argument, while saving and
			// versioning use the table name carried inside the XML.
			List fieldsLst = basedataDAO.getTableFields(tableName, appCode);
			List recordList = factory.getRecordList();
			// With a null or empty record list nothing is saved and the version is left as it was,
			// yet the call still returns ws_OK.
			if (recordList != null && !recordList.isEmpty()) {
				basedataDAO.saveBaseData(factory.getTableName(), recordList,fieldsLst);
				// The version is updated only after saveBaseData returns, so a save that throws
				// leaves the old version in place.
				basedataDAO.updateTableVersion(factory.getTableName(), factory
						.getEndVersion());
			}
			factory = null;
		} catch (HibernateException e) {
			e.printStackTrace();
			log
					.error("BaseDataEchangeBO.sendData()错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException("基础数据上传错误！");
		} catch (SQLException e) {
			e.printStackTrace();
			log
					.error("BaseDataEchangeBO.sendData()错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException("基础数据上传错误！");
		} catch (BaseDataExchangeException e) {
			e.printStackTrace();
			log
					.error("BaseDataEchangeBO.sendData()错误！"
							+ e.getMessage());
			throw new BaseDataExchangeException(e.getMessage());
		}
		return ws_OK;
	}

	/**
	 * 发送基础数据到某个应用
	 * 
	 * @param tableName,startVer
	 * @return Table Fields and table records
	 * @throws BaseDataExchangeException
	 */
	public String receiveBaseData(String userCode, String password, int setYear,
			String tableName, String appCode, String startVer)
			throws BaseDataExchangeException {
		String xmlData = "";
		try {
			String strUser = basedataDAO.checkUserPassword(userCode, password,
					setYear);
			if (!strUser.equalsIgnoreCase(ws_OK)) {
				throw new BaseDataExchangeException(strUser);
			}
			BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
			String endVer = "";
			String strFilter = "";

			// 检查子系统该基础数据表是否已经注册
			List appTableInfo = basedataDAO.getAppTableVersion(tableName,
					appCode);
			// Downloads are refused unless the subsystem has a row for this table; only the first
			// row is used.
			if (appTableInfo == null || appTableInfo.isEmpty()) {
				throw new BaseDataExchangeException("该子系统[" + appCode
						+ "]未定义下载同步基础数据表[" + tableName + "]！");
			}
			Map appTable = (Map) appTableInfo.get(0);
			// endVer from that row is passed on as the upper version and recorded afterwards, and
			// strFilter is handed to the record query.
			endVer = (String) appTable.get(ConstantsUtil.ATT_TABLE_ENDVER);
			strFilter = (String) appTable.get(ConstantsUtil.ATT_APP_FILTER);
			factory.setTableName(tableName);
			List fieldsList = basedataDAO.getAppFields(tableName, appCode);
			factory.setTableFields(fieldsList);

			// Records are fetched with the client's startVer, the registered endVer and the
			// filter, using the subsystem's field list from getAppFields rather than
			// getTableFields.
			List recordsList = basedataDAO.getBaseData(tableName, fieldsList,
					startVer, endVer, strFilter);
			factory.setRecordList(recordsList);

			// 更新应用基础表版本信息
			basedataDAO.updateAppTableVer(tableName, endVer, appCode);
			xmlData = factory.buildXml();
		} catch (Exception e) {
			e.printStackTrace();
			log
					.error("BaseDataExchangeBO.receiveBaseData()方法错误1"
							+ e.getMessage());
			throw new BaseDataExchangeException(e.getMessage());
		}
		return xmlData;
	}

	/**
	 * 客户端（IBaseDataExchange）调用的形式：不传应用标识，以用户编码作应用标识，
	 * 与客户端调用 getBaseTableVersion(表名, 用户编码) 的约定一致
	 */
	public String getTableFieldsInfo(String tableName) throws BaseDataExchangeException {
		return getTableFieldsInfo(tableName, null);
	}

	public String sendBaseData(String userName, String userPwd, int setYear,
			String tableName, byte[] tableData) throws BaseDataExchangeException {
		// The user name doubles as app code, and no client last version is passed.
		return sendBaseData(userName, userPwd, setYear, tableName, userName, tableData, null);
	}

	public String receiveBaseData(String userName, String userPwd, int setYear,
			String tableName, String startVer) throws BaseDataExchangeException {
		return receiveBaseData(userName, userPwd, setYear, tableName, userName, startVer);
	}

	public List receiveBaseDataList(String userName, String userPwd, int setYear,
			String tableName, String startVer) throws BaseDataExchangeException {
		List ret = new ArrayList();
		// The list always holds exactly one element, the XML string from receiveBaseData.
		ret.add(receiveBaseData(userName, userPwd, setYear, tableName, startVer));
		return ret;
	}

	public List getUserTables(String userName) throws BaseDataExchangeException {
		// A null table name is passed with the user name as app code; how null is treated is left
		// to the DAO.
		return getAppTableVersion(null, userName);
	}

	/**
	 * @param basedataDAO
	 *            the basedataDAO to set
	 */
	public void setBasedataDAO(BaseDataExchangeDAO basedataDAO) {
		this.basedataDAO = basedataDAO;
	}

	
}
