/*
 * Declares the base-data exchange operations a client calls with a user code and password:
 * checking availability, moving table files and init XML in both directions, and querying table
 * versions, table info and field info. Most operations report failures by throwing
 * BaseDataExchangeException. The string constants are result codes, with ws_OK for success and
 * ws_Error codes for failures.
 */
package gov.calridor.exchange.client.ui;

import gov.calridor.exchange.exception.BaseDataExchangeException;

public interface IBaseDataExchange2
{
	public boolean isAvailable();
    public byte[] downloadBaseData(String userCode,String password,
			int tableType,String tableName,String tableVersion, String fileName) throws BaseDataExchangeException;
    public String uploadBaseData(String userCode,String password,
			int tableType,String tableName, String tableVersion,
			byte[] fileData, String fileName) throws BaseDataExchangeException;
    public String generateInitXml(String userCode,String password,
			int tableType,String tableName, String tableVersion) throws BaseDataExchangeException;
    public String getBaseTableVersion(String userCode,String password) throws BaseDataExchangeException;
    
    public String getBaseTableInfo(String userCode,String password,
    		int tableType,String tableName) throws BaseDataExchangeException;

    public String getBaseTableFieldInfo(String userCode,String password) throws BaseDataExchangeException;
    
	public byte[] downloadInitXml(String userCode,String password,
			int tableType,String tableName, String tableVersion) throws BaseDataExchangeException ;

	public boolean isFinancialUser(String userCode,String password, int tableType);

	/**
	 * The error codes are grouped by hundreds: 100s for user and data lookup, 200s for file
	 * handling, 300 for XML format, 500s for database and table errors, and 0 for an unknown
	 * failure.
	 */
	public final String ws_OK = "ws_OK";
	public final String ws_Error_UserNotExist = "ws_Error_100";
	public final String ws_Error_WrongPassword = "ws_Error_101";
	public final String ws_Error_Unknown = "ws_Error_0";
	public final String ws_Error_NoDataExist = "ws_Error_102";

	public final String ws_Error_XMLFormat = "ws_Error_300";
	public final String ws_Error_FileNotExist = "ws_Error_201";
	public final String ws_Error_FileWriteError = "ws_Error_202";
	public final String ws_Error_FileDecompress = "ws_Error_203";
	public final String ws_Error_FileIO = "ws_Error_200";
	public final String ws_Error_DataBase="ws_Error_500";
	public final String ws_Error_TableNotExist="ws_Error_501";
}
