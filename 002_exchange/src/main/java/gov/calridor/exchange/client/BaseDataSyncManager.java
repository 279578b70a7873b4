/*
 * Synchronizes base-data tables between the local database and a remote exchange center reached
 * through a Hessian proxy. Each getInstance call builds a new instance. Its init reads the remote
 * port from a classpath properties file and sets bConnectSuccess according to whether the proxy
 * was created. Callers must set userCode and password, directly or through getBaseData or
 * getBaseDataList, before any upload or download, because checkParameter rejects empty values.
 * Uploads compare the remote start version with the local one from BasedataSyncDAO and send XML
 * built by BaseDataXmlFactory in batches. Downloads return the XML the remote service produces
 * from a start version.
 */
package gov.calridor.exchange.client;

import com.caucho.hessian.client.HessianProxyFactory;

import gov.calridor.exchange.client.bs.BasedataSyncDAO;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.interfaces.IBaseDataExchange;
import gov.calridor.exchange.util.BaseDataXmlFactory;
import gov.calridor.exchange.util.ConstantsUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class BaseDataSyncManager {
	/**
	 * Reflects only whether the Hessian proxy was created from the URL, and setBConnectSuccess can
	 * overwrite it.
	 */
	private boolean bConnectSuccess = false;

	private static BaseDataSyncManager m_instance = null;

	private static final String SyncServerURL = "/systemframe/remote/basedataExchange";

	private static Logger log=Logger.getLogger(BaseDataSyncManager.class);

	private IBaseDataExchange exchangeData = null;

	private String userCode = null;

	private String password = null;

	private String appCode = null;

	/**
	 * Defaults to the current calendar year when the instance is built, and is sent with every
	 * upload and download call.
	 */
	private int setYear = Calendar.getInstance().get(Calendar.YEAR);

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSetYear(int setYear) {
		this.setYear = setYear;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * The port passed in is replaced inside init by the value from basedata_port.properties.
	 */
	private BaseDataSyncManager(String ipAddress, int port) {
		init(ipAddress, port);
	}

	private void init(String ipAddress, int port) {
		// 端口以本地配置文件中的为准
		port = getBaseDataPort();
		log.info("获取基础端口="+port);
		String url = "http://" + ipAddress + ":" + port + SyncServerURL;
		log.info("基础数据下载url=" + url);
		HessianProxyFactory factory = new HessianProxyFactory();
		try {
			// On MalformedURLException exchangeData stays null and bConnectSuccess false, which
			// isBConnectSuccess reports to callers.
			exchangeData = (IBaseDataExchange) factory.create(
					IBaseDataExchange.class, url);
			bConnectSuccess = true;
		} catch (MalformedURLException e) {
			bConnectSuccess = false;
			log.error("远程基础数据同步接口没有建立,检查IP地址和端口:" + e.getMessage());
		}
	}
	
	 /**
	  * Loads basedata_port.properties from the classpath and parses the value of key
	  * BASE_EXCHANGE_IP as an int; IO errors are printed and leave the result at 0.
	  */
	 private int getBaseDataPort(){
	        InputStream in = null;
	        Properties props = new Properties();
	        int baseExchangePort = 0;
	        
	        try
	        {
	            in = this.getClass().getClassLoader().getResourceAsStream("basedata_port.properties");
	            props.load(in);
	            baseExchangePort =Integer.parseInt(props.getProperty("BASE_EXCHANGE_IP"));
	        }
	        catch (FileNotFoundException e) {
	            e.printStackTrace();
	            System.out.println("没有找到本地文件");
	        } catch (IOException e) {
	            e.printStackTrace();
	            System.out.println("读本地配置文件失败");
	        }
	        return baseExchangePort;
	    }


	/**
	 * Builds the proxy from the complete URL as given, without the port lookup that init performs.
	 */
	private BaseDataSyncManager(URL syncServerURL) {
		HessianProxyFactory factory = new HessianProxyFactory();
		try {
			exchangeData = (IBaseDataExchange) factory.create(
					IBaseDataExchange.class, syncServerURL.toString());
			bConnectSuccess = true;
		} catch (MalformedURLException e) {
			bConnectSuccess = false;
			log.error("远程基础数据同步接口没有建立,检查IP地址和端口:" + e.getMessage());
		}
	}

	public static BaseDataSyncManager getInstance(String ipAddress,
			int port) {
		return new BaseDataSyncManager(ipAddress, port);
	}

	/**
	 * Only the host and port of the URL are passed on; init drops its path for SyncServerURL and
	 * replaces the port with the configured one.
	 */
	public static BaseDataSyncManager getInstance(URL syncServerURL) {
		return new BaseDataSyncManager(syncServerURL.getHost(), syncServerURL
				.getPort());
	}

	/**
	 * 取得交换中心服务器上表对应的最新版本号
	 * 
	 * @param tableName
	 *            表名称
	 * @param userCode
	 *            用户编码
	 * @return "表名,版本号;" 形式拼接的字符串
	 * @throws ExchangeException
	 */
	public String getTableVersion(String tableName, String userCode)
			throws ExchangeException {
		String tableVersions = "";
		try {
			Map verMap;
			String sTable = "";
			String sVer = "";
			List versionLst = exchangeData.getBaseTableVersion(tableName,
					userCode);
			// When the remote side reports no versions, the result is the empty string.
			if (versionLst == null || versionLst.isEmpty()) {
				return tableVersions;
			}
			for (int i = 0; i < versionLst.size(); i++) {
				verMap = (Map) versionLst.get(i);
				sTable = (String) verMap.get(ConstantsUtil.ATT_TABLE_NAME);
				// A missing start version is written as empty, so that entry looks like "T1,;".
				if (verMap.get(ConstantsUtil.ATT_TABLE_STARTVER) == null) {
					sVer = "";
				} else {
					sVer = (String) verMap
							.get(ConstantsUtil.ATT_TABLE_STARTVER);
				}
				// Example: rows T1 with version v3 and T2 with no version give "T1,v3;T2,;".
				tableVersions = tableVersions + sTable + "," + sVer + ";";
			}
		} catch (Exception e) {
			// Any failure, including a bad cast or a remote error, becomes this generic message,
			// so the original cause is not passed on.
			throw new ExchangeException("交换中心服务出现错误！");
		}
		return tableVersions;
	}

	/**
	 * Asks the remote side for every table of userCode by passing a null table name, then uploads
	 * each one in turn with its remote start version.
	 */
	public void uploadBaseData() throws ExchangeException {
		String tableName = "";
		String remoteVersion = "";
		Map versionMap;
		try {
			checkParameter();
			List versionLst = exchangeData
					.getBaseTableVersion(null, userCode);
			if (versionLst == null || versionLst.isEmpty()) {
				return;
			}
			for (int i = 0; i < versionLst.size(); i++) {
				versionMap = (Map) versionLst.get(i);
				tableName = (String) versionMap
						.get(ConstantsUtil.ATT_TABLE_NAME);
				remoteVersion = (String) versionMap
						.get(ConstantsUtil.ATT_TABLE_STARTVER);
				uploadBaseData(tableName, remoteVersion);
			}
		} catch (BaseDataExchangeException e) {
			throw new ExchangeException(e.getMessage());
		}
	}

	public void uploadBaseData(String tableName, String remoteVersion)
			throws ExchangeException {
		if (tableName == null || "".equals(tableName)) {
			log
					.error("调用uploadBaseData(String tableName,String remoteVersion)方法参数tableName不能为空");
			throw new ExchangeException("基础数据表名不能为空！");
		}
		if (remoteVersion == null) {
			// An empty remote version sorts before any non-empty local version in the compare
			// below, so all local data is taken as newer.
			remoteVersion = "";
		}
		checkParameter();
		BasedataSyncDAO baseDataDao = new BasedataSyncDAO();
		String localVersion = null;
		try {
			localVersion = baseDataDao.findLocalTableVersion(tableName);
			if (localVersion == null)
				localVersion = "";
		} catch (SQLException e) {
			log.error("获取本地基础数据表[" + tableName + "]最新更新版本错误:"
					+ e.getMessage());
			throw new ExchangeException("本地数据库访问错误，请检查本地数据库连接配置！");
		}
		// Versions are compared as case-insensitive strings, and data is uploaded only when the
		// remote version sorts before the local one; for example, remote "v09" and local "v10"
		// give a negative result and trigger the upload, while equal versions skip it.
		int iCompare = remoteVersion.compareToIgnoreCase(localVersion);
		if (iCompare < 0) {
			try {
				String fieldXml = exchangeData.getTableFieldsInfo(tableName);
				BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
				factory.parseXml(fieldXml);
				List fieldsLst = factory.getTableFields();
				// Records are read using the field list parsed from the remote table layout, with
				// the remote and local versions as bounds.
				List recordLst = baseDataDao.findBaseData(fieldsLst, tableName,
						remoteVersion, localVersion);
				factory.setTableName(tableName);
				factory.setStartVersion(remoteVersion);
				factory.setEndVersion(localVersion);
				// 每批最多发送500条记录
				int n = recordLst.size();
				int m = 500;
				n = n / m + 1;
				for (int j = 0; j < n; j++) {
					List skipList = new ArrayList();
					// Each record is taken from the head of recordLst and then removed, so the
					// list is consumed; the size check ends the last batch early.
					for (int i = 0; (recordLst.size() != 0) && (i < m); i++) {
						Map recordMap = (Map) recordLst.get(0);
						skipList.add(recordMap);
						recordLst.remove(0);
					}
					factory.setRecordList(skipList);
					String buildXml = factory.buildXml();
					// The XML is encoded as GB2312 before sending, and characters outside that
					// charset are replaced.
					byte[] xmlData = buildXml.getBytes("GB2312");
					// Each batch is a separate remote call, so a failure partway through leaves
					// the earlier batches already sent.
					exchangeData.sendBaseData(userCode, password, setYear,
							tableName, xmlData);
					skipList = null;
				}
			} catch (Exception e) {
				log.error("上传基础数据表[" + tableName + "]错误," + e.getMessage());
				throw new ExchangeException("上传基础数据表[" + tableName + "]错误,"
						+ e.getMessage());
			}
			log.info("上传基础数据表[" + tableName + "]成功，版本号[" + localVersion + "]！");
		} else {
			log.info("本次需要没有上传的同步基础数据");
		}
	}

	/**
	 * Looks up the remote start version of one table, then delegates; an empty version list means
	 * the exchange center does not define the table for this user.
	 */
	public void uploadBaseData(String tableName) throws ExchangeException {
		String remoteVersion = "";
		try {
			List versionLst = exchangeData.getBaseTableVersion(tableName,
					userCode);
			if (versionLst == null || versionLst.isEmpty()) {
				throw new ExchangeException("不是交换中心定义的基础数据同步表");
			}
			Map versionMap = (Map) versionLst.get(0);
			remoteVersion = (String) versionMap
					.get(ConstantsUtil.ATT_TABLE_STARTVER);
			if (remoteVersion == null)
				remoteVersion = "";
		} catch (BaseDataExchangeException e) {
			// A remote lookup error is only printed, which leaves remoteVersion empty, and the
			// upload still goes ahead from the start.
			e.printStackTrace();
		}

		uploadBaseData(tableName, remoteVersion);
	}

	/**
	 * userCode is checked before password, and each is rejected when null or empty.
	 */
	private void checkParameter() throws ExchangeException {
		if (userCode == null || "".equals(userCode)) {
			log.error("用户编码为空");
			throw new ExchangeException("请设置用户编码");
		}
		if (password == null || "".equals(password)) {
			log.error("用户密码为空");
			throw new ExchangeException("请设置用户密码");
		}
	}

	/**
	 * Uses its own arguments rather than the fields, skips checkParameter, and reports the outcome
	 * as a status string instead of throwing: ws_OK, or ws_Error_901 on any exception.
	 */
	public String sendBaseData(String userCode, String password, int setYear,
			String tableName, String xmlData) {
		String sResult = "ws_OK";
		try {
			exchangeData.sendBaseData(userCode, password, setYear, tableName,
					xmlData.getBytes("GB2312"));
		} catch (Exception ex2) {
			log
					.error("<Sample-ExchangeClient2.0>无法通过[WebService]发送基础数据到交换中心，Exception="
							+ ex2.getMessage());
			sResult = "ws_Error_901";
		}
		return sResult;
	}

	public String getBaseData(String userCode, String password, int setYear,
			String tableName, String appCode, String startVer)
			throws ExchangeException {
		return getBaseData(userCode, password, setYear, tableName, startVer);
	}

	public String getBaseData(String userCode, String password, int setYear,
			String tableName, String startVer) throws ExchangeException {
		// The credentials and year are stored in the instance fields, so later calls on this
		// instance keep using them.
		setUserCode(userCode);
		setPassword(password);
		setSetYear(setYear);
		return downloadBaseData(tableName, startVer);
	}

	public List getBaseDataList(String userCode, String password, int setYear,
			String tableName, String startVer) throws ExchangeException {
		setUserCode(userCode);
		setPassword(password);
		setSetYear(setYear);
		return downloadBaseDataList(tableName, startVer);
	}

	public List downloadBaseDataList(String tableName, String startVer)
			throws ExchangeException {
		List xmlDataList = null;
		// Credentials are checked before the table name.
		checkParameter();
		if (tableName == null || "".equals(tableName)) {
			throw new ExchangeException("请输入下载同步基础数据表名");
		}
		try {
			xmlDataList = exchangeData.receiveBaseDataList(userCode, password,
					setYear, tableName, startVer);
		} catch (BaseDataExchangeException e) {
			throw new ExchangeException(e.getMessage());
		}
		return xmlDataList;
	}

	public String downloadBaseData(String tableName, String startVer)
			throws ExchangeException {
		String xmlData = "";
		checkParameter();
		if (tableName == null || "".equals(tableName)) {
			throw new ExchangeException("请输入下载同步基础数据表名");
		}
		try {
			xmlData = exchangeData.receiveBaseData(userCode, password, setYear,
					tableName, startVer);
			log.info("xmlData output:" + xmlData);
		} catch (BaseDataExchangeException e) {
			throw new ExchangeException(e.getMessage());
		}
		return xmlData;
	}

	public String downloadBaseData(String tableName) throws ExchangeException {
		// The start version is the local table version, or an empty string when none is recorded,
		// so the remote side never receives null from this path.
		checkParameter();
		String startVer = null;
		BasedataSyncDAO baseDataDao = new BasedataSyncDAO();
		try {
			startVer = baseDataDao.findLocalTableVersion(tableName);
			if (startVer == null)
				startVer = "";
		} catch (SQLException e) {
			log.error("获取本地基础数据表[" + tableName + "]最新更新版本错误:"
					+ e.getMessage());
			throw new ExchangeException("本地数据库访问错误，请检查本地数据库连接配置！");
		}
		return downloadBaseData(tableName, startVer);
	}

	public boolean isBConnectSuccess() {
		return bConnectSuccess;
	}

	public void setBConnectSuccess(boolean connectSuccess) {
		bConnectSuccess = connectSuccess;
	}

	/**
	 * Returns an empty list when the remote call fails, so an empty result can mean either no
	 * tables or an error.
	 */
	public List getUserTables(String userCode) {
		try {
			return exchangeData.getUserTables(userCode);
		} catch (BaseDataExchangeException e) {
			log.error("获取用户同步表列表出错！" + e.getMessage());
			return new ArrayList();
		}
	}
}
