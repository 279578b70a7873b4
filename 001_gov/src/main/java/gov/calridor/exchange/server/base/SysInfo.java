/*
 * Holds shared constants: the system config file name, JDBC driver class names for four databases
 * with numeric codes 1 to 4 in the same order, and the session key for a logged-in user.
 */
package gov.calridor.exchange.server.base;

/**系统信息的常量定义*/
public interface SysInfo {
	/**系统设置*/
	public final static String SYSTEM_CONFIG_FILE ="SystemConfig.xml";

	public final static String DB2_CLASS_NAME = "COM.ibm.db2.jdbc.app.DB2Driver";
	public final static String ORACLE_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";
	public final static String MSSQL_CLASS_NAME = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	public final static String SYBASE_CLASS_NAME = "com.sybase.jdbc2.jdbc.SybDriver";


	public final static int DB_DB2 = 1;
	public final static int DB_ORACLE = 2;
	public final static int DB_MSSQL = 3;
	public final static int DB_SYBASE = 4;


	/**用户登陆会话变量*/
	public final static String USER_LOGON = "gLogin";

}
