package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.server.base.ReceivePipeline;
import gov.calridor.exchange.server.base.ReceiverRouteInfo;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:Data Exchange </p>
 */

public interface IDataExchange {
	/**
	 * 根据任务名得到数据类型
	 *
	 * @method 根据任务名得到数据类型
	 * @param fileName
	 * @param setYear
	 * @return
	 * @throws SQLException
	 */
	public Map findDataTypeAttByfileName(String fileName,String setYear)
			throws SQLException;

	/**
	 * 根据组名查找数据类型
	 *
	 * @param groupField
	 *            String
	 * @return Map
	 */
	public Map findDataTypeAtt(String groupField) throws Exception;

	/**
	 * Takes the same receiver info, pipeline and adapter as findData but returns an array of
	 * strings instead of a List.
	 */
	public String[] findMessage(ReceiverRouteInfo info, SendPipeline pipe,
			SendAdapter adapter) throws Exception;

	/**
	 * 权限检验
	 *
	 * @param editorCode
	 * @param pwd
	 * @return
	 */
	public String checkUser(String editorCode, String pwd,int set_year);

	/**
	 * 查找该数据类型一般更新时间
	 *
	 * @param set_year
	 * @param sendUser
	 * @return
	 * @throws SQLException
	 */
	public String findRouteTime(int set_year, String sendUser)
			throws SQLException;

	/**
	 * Unlike findRouteTime, this takes only the year and no sending user.
	 */
	public String findRouteLastTime(int set_year)
			throws SQLException;

	/**
	 *
	 * @param inf
	 *            DataRouteInfo
	 * @param f
	 *            File
	 * @param appCode
	 *            String
	 * @param digest
	 *            String
	 * @param filtername
	 *            String
	 * @param pipe
	 *            ReceivePipeline
	 * @param adapter
	 *            SendAdapter
	 * @throws ExchangeException
	 */
	public void saveData(DataRouteInfo inf, File f, String appCode,
			String digest, String filtername, ReceivePipeline pipe,
			SendAdapter adapter) throws ExchangeException;

	/**
	 *
	 * @param info
	 *            ReceiverRouteInfo
	 * @param pipe
	 *            SendPipeline
	 * @param adapter
	 *            SendAdapter
	 * @throws ExchangeException
	 */
	public List findData(ReceiverRouteInfo info, SendPipeline pipe,
			SendAdapter adapter) throws ExchangeException;

	/**
	 *
	 * @param info
	 *            ReceiverRouteInfo
	 * @param pipe
	 *            SendPipeline
	 * @param adapter
	 *            SendAdapter
	 * @return List
	 * @throws ExchangeException
	 */
	public List findDataType(ReceiverRouteInfo info, SendPipeline pipe,
			SendAdapter adapter) throws ExchangeException;

	/**
	 *
	 * @param fileName
	 *            String
	 * @param userCode
	 *            String
	 * @param appCode
	 *            String
	 * @param state
	 *            int
	 * @param errorPrompt
	 *            String
	 * @return boolean
	 * @throws ExchangeException
	 */
	public boolean downloadEnd(String fileName, String userCode,
			String appCode,int state,String errorPrompt) throws ExchangeException;

	/**
	 * Declares no checked exception, unlike downloadEnd, so implementations must handle their own
	 * failures.
	 */
	public void downloadStart(String fileName, String sendUser,
			String sendAppCode);

	/**
	 * Callers must handle both a false result and a thrown exception.
	 */
	public boolean changePwd(String strUserName, String strOldPassword,
			String strPassword) throws Exception;
}
