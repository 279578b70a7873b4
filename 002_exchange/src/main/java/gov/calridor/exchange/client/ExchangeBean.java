/*
 * Reads exchange connection settings from the database into an IExchangeConfig and records each
 * send in the Exchange_Cache table. getExchangeInfo fills ip, port, user, password and app code
 * for the config's set year. sendCache with state 0 then inserts a row under a fresh id, and later
 * calls update that same row through the exchangeID field the bean keeps between calls.
 * getExchangeResult cuts a tagged value out of a reply text, and setFileName splits a full path
 * held in the config.
 */
package gov.calridor.exchange.client;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class ExchangeBean implements java.io.Serializable, Cloneable {
	private static final long serialVersionUID = 5396166398016217951L;
	private Logger log = Logger.getLogger(ExchangeBean.class);
	/**
	 * Id of the Exchange_Cache row written by the last state-0 sendCache; calls with any other
	 * state update this row, so one bean tracks one send at a time.
	 */
	private volatile long exchangeID;

	public ExchangeBean() {
	}

	/**
	 * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
	 * text goes into EXCHANGE_TIME.
	 */
	public static String getDateTime() {
		SimpleDateFormat aFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return aFormat.format(new Date());
	}

	/**
	 * Returns 1 when an Exchange_User row matches setyear, -1 when none does and 0 after logging
	 * any exception; only the first row is copied, by column position.
	 */
	public int getExchangeInfo(Connection con, IExchangeConfig AExchangeConfig) {
		int iResult = -1;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;

		try {
			String sSql = new StringBuffer(" Select WEBSERVICE_IP,WEBSERVICE_PORT,WEBSERVICE_URL, USER_CODE,ENCRYPT_CODE,APP_SYSTEM_CODE from Exchange_User ")
					.append(" Where Set_Year=?").toString();
			try {
				pstmt = con.prepareStatement(sSql);
				pstmt.setString(1, AExchangeConfig.pop("setyear"));
				rs = pstmt.executeQuery();
				if (rs.next()) {
					AExchangeConfig.put("exchangeip", rs.getString(1));
					AExchangeConfig.put("exchangeport", rs.getString(2));
					AExchangeConfig.put("username", rs.getString(4));
					AExchangeConfig.put("password", rs.getString(5));
					AExchangeConfig.put("appcode", rs.getString(6));
					iResult = 1;
				}
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			}
			return iResult;
		} catch (Exception ex) {
			log.error(new StringBuffer(
					"<Northwind>Mode_Finance方式得到Exchange_User异常")
					.append(ex.getMessage()).toString());
		}

		return 0;
	}

	/**
	 * With iState 0 this inserts a new row and remembers its id; with any other state it updates
	 * status and time of the remembered row, also setting GUID when aGuid is not empty. Returns 1
	 * on success and 0 after logging any exception, such as a non-numeric setyear.
	 */
	public int sendCache(Connection con, int iState,
			IExchangeConfig aExchangeConfig, String aGuid) {
		int iResult = -1;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;
		try {
			String sSql = "";
			try {
				if (iState == 0) {
					sSql = getExchangeCacheSQL("maxid");
					pstmt = con.prepareStatement(sSql);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						// Max(Exchange_ID)+1 gives the next id, e.g. 42 when the highest is 41; on
						// an empty table the sum is SQL NULL, which getLong reads as 0, so the id
						// falls back to 1.
						exchangeID = rs.getLong(1);
						if (exchangeID == 0) {
							exchangeID = 1;
						}
					} else {
						exchangeID = 1;
					}
					pstmt.close();
					sSql = getExchangeCacheSQL("insert");
					pstmt = con.prepareStatement(sSql);
					pstmt.setLong(1, exchangeID);
					pstmt.setString(2, new StringBuffer("Http://")
							.append(aExchangeConfig.pop("exchangeip"))
							.append(":")
							.append(aExchangeConfig.pop("exchangeport"))
							.append(aExchangeConfig.getUrlPath()).toString());
					pstmt.setString(3, aExchangeConfig.pop("username"));
					pstmt.setString(4, aExchangeConfig.pop("password"));
					pstmt.setString(5, aExchangeConfig.pop("operation"));
					pstmt.setString(6, aExchangeConfig.pop("filename"));
					pstmt.setString(7, aExchangeConfig.pop("appcode"));
					pstmt.setInt(8,
							Integer.parseInt(aExchangeConfig.pop("setyear")));
					pstmt.setString(9, aExchangeConfig.pop("datatype"));
					pstmt.setString(10, aExchangeConfig.pop("datasign"));
					pstmt.setString(11, aExchangeConfig.pop("taskname"));
					pstmt.setString(12, aExchangeConfig.pop("exchangeinfo"));
					pstmt.setString(13, getDateTime());
					pstmt.setInt(14, iState);
					pstmt.executeUpdate();
				} else {
					if (aGuid.equals("")) {
						sSql = getExchangeCacheSQL("update");
					} else {
						sSql = getExchangeCacheSQL("update_guid");
					}
					pstmt = con.prepareStatement(sSql);
					if (aGuid.equals("")) {
						pstmt.setInt(1, iState);
						pstmt.setString(2, getDateTime());
						pstmt.setLong(3, exchangeID);
					} else {
						pstmt.setInt(1, iState);
						pstmt.setString(2, getDateTime());
						pstmt.setString(3, aGuid);
						pstmt.setLong(4, exchangeID);
					}
					pstmt.executeUpdate();
				}
				iResult = 1;
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			}
			return iResult;
		} catch (Exception ex) {
			log.error(new StringBuffer(
					"<Northwind>Mode_Finance方式设置sendCache异常").append(ex.getMessage())
					.toString());
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Case-insensitive name to statement; any other name gives an empty string, and the
	 * placeholder order must match the setters in sendCache.
	 */
	public static String getExchangeCacheSQL(String AOperation) {
		String sResult = "";
		if (AOperation.equalsIgnoreCase("lock"))
			sResult = "Lock table Exchange_Cache in exclusive mode";
		if (AOperation.equalsIgnoreCase("maxid"))
			sResult = "Select Max(Exchange_ID)+1 from Exchange_Cache";
		if (AOperation.equalsIgnoreCase("insert"))
			sResult = "Insert Into "
					+ "Exchange_Cache ( Exchange_ID,EXCHANGE_URL,EXCHANGE_USER,EXCHANGE_PWD,OPERATION_NAME,"
					+ "FILE_NAME,APP_SYSTEM_CODE,SET_YEAR,DATA_TYPE_CODE,DATA_SIGN,TASK_NAME,EXCHANGE_INFO,EXCHANGE_TIME,SEND_STATUS"
					+ " ) Values (?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
		if (AOperation.equalsIgnoreCase("update"))
			sResult = "Update Exchange_Cache Set SEND_STATUS=?,EXCHANGE_TIME=? Where Exchange_ID=?";
		if (AOperation.equalsIgnoreCase("update_guid"))
			sResult = "Update Exchange_Cache Set SEND_STATUS=?,EXCHANGE_TIME=?,GUID=? Where Exchange_ID=?";

		return sResult;
	}

	/**
	 * Returns the text between <FLAG> and </FLAG>, with the flag upper-cased; e.g. reply <A>ok</A>
	 * and flag a give iBegin 0+1+2=3 and iEnd 5, so ok.
	 */
	public static String getExchangeResult(String sExchangeResult,
			String sHtmlFlag) {
		if (sExchangeResult.equals(""))
			return "";
		String aExchangeResult = sExchangeResult;
		String aHtmlFlag = sHtmlFlag.toUpperCase();
		int iBegin = aExchangeResult.indexOf(new StringBuffer("<")
				.append(aHtmlFlag).append(">").toString())
				+ aHtmlFlag.length() + 2;
		int iEnd = aExchangeResult.indexOf(new StringBuffer("</")
				.append(aHtmlFlag).append(">").toString());
		// An absent opening tag makes indexOf -1, so iBegin comes out as length+1.
		if (iBegin == aHtmlFlag.length() + 1 || iEnd < iBegin) // 返回文本中没有该标记
			return "";
		return aExchangeResult.substring(iBegin, iEnd);
	}

	/**
	 * Replaces the full path in filename with its last part and puts the directory in filepath;
	 * the path is read before filename is overwritten, and with no directory part getParent gives
	 * null.
	 */
	public static void setFileName(IExchangeConfig aExchangeConfig) {
		File sFile = new File(aExchangeConfig.pop("filename"));
		aExchangeConfig.put("filepath", sFile.getParent());
		aExchangeConfig.put("filename", sFile.getName());
	}
}
