/*
 * Registers files for data exchange and hands them out for download, keeping one record per
 * exchange in the database through an injected DAO. register() reads the "dir" property from
 * propertyInfo and sends a DataRouteInfo either to httpRegister, which writes one record per
 * passive receiver, or to defaultRegister, which writes a single record. Both store the file under
 * a dated subfolder of that directory through copyFile, and the file name is first checked with
 * isWithinDirectory. getDownFileList does the reverse: it looks up pending records and copies each
 * file, passed through the send pipeline, into a per-app, per-user folder. setDao and
 * setPropertyInfo must be called before registering.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.client.util.DateTime;
import gov.calridor.exchange.client.util.PropertyUtil;
import gov.calridor.exchange.server.base.ReceiverRouteInfo;
import gov.calridor.exchange.server.base.RouteInfo;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;
import gov.calridor.exchange.server.dao.DataExchangeDAO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: 注册信息接口实现类
 * </p>
 */
public class RouteBO implements IRoute {
	private static Logger log = Logger.getLogger(RouteBO.class);

	/**
	 * Set through setDao; every registration, lookup and status update goes through it.
	 */
	private DataExchangeDAO dao = null;

	// 配置路由参数信息
	protected String propertyInfo = "";

	public String[] register(RouteInfo routeInfo, InputStream input,
			String fileName, String guid, String taskName, SendAdapter sa)
			throws Exception {
		String[] exchangeId = null;
		if (propertyInfo == null) {
			log.error("route表没有配置属性字符串");
			throw new Exception("route表没有配置属性字符串");
		}

		// A missing "dir" key throws here, before the try, so that error reaches the caller as it
		// is and is not wrapped.
		Map map = PropertyUtil.getPropertyMap(propertyInfo);
		String routePath = map.get("dir").toString();

		try {
			// Any other RouteInfo type leaves exchangeId null, which the check below turns into an
			// error.
			if (routeInfo instanceof DataRouteInfo) {
				// 触发标志为0时按http客户端方式注册
				if (sa.getTriggerFlag() == SendAdapter.TRIGGER_CLIENT) {
					log.debug("进行http客户端方式的注册");
					exchangeId = httpRegister((DataRouteInfo) routeInfo, input,
							routePath, fileName, guid, taskName, sa);
				} else {
					exchangeId = defaultRegister(routeInfo, input, routePath,
							fileName, guid, taskName, sa);
				}
			}

			if (exchangeId == null) {
				throw new Exception("路由注册时发生错误");
			}

			return exchangeId;
		} catch (Exception ex) {
			log.error("路由注册时发生错误");
			ex.printStackTrace();
			throw new Exception("路由注册时发生错误");
		}
	}

	public String[] retrieveDataList(ReceiverRouteInfo info,
			SendPipeline sendPipeline, SendAdapter sendAdapter) throws Exception {
		String[] exchangeIdList = null;
		try {
			// Exceptions from getDownFileList are rethrown keeping only their message, so the
			// coded ws_Error texts it builds still reach the caller.
			exchangeIdList = this.getDownFileList(info, sendPipeline,
					sendAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}

		return exchangeIdList;
	}

	public SendAdapter[] retrieveSendAdapter(RunableTask task) {
		return null;
	}

	public int getTriggerFlag(RouteInfo info) {
		return 0;
	}

	/**
	 * 获得路由属性资料
	 */
	public String getPropertyInfo() {
		return propertyInfo;
	}

	/**
	 * 设置路由属性资料
	 */
	public void setPropertyInfo(String propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	/**
	 * 根据id获得文件名
	 * 
	 * @param exchangeId
	 * @return
	 */
	public String getFileName(String exchangeId) {
		String ret = "";
		try {
			// If the query throws SQLException, the empty string set above is returned.
			ret = dao.getExFileName(exchangeId);
		} catch (SQLException ex) {

		}
		return ret;
	}

	/**
	 * 一般注册
	 * 
	 * @param routeInfo
	 *            对应参数描述
	 * @param input
	 *            输入数据文件数据流
	 * @param sPath
	 *            正式目录属性设置
	 * @param fileName
	 *            文件名
	 * @return 注册编号
	 * @throws Exception
	 *             注册时出现异常
	 */
	public String[] defaultRegister(RouteInfo routeInfo, InputStream input,
			String sPath, String fileName, String guid, String taskName,
			SendAdapter sa) throws Exception {
		// Holds one id; it becomes null if the insert fails.
		String[] exchangeId = new String[1];

		String sendApp = routeInfo.getSendAppCode();
		String sendUser = routeInfo.getSendUserCode();
		int setyear = routeInfo.getSetyear();

		boolean fileExist = false;
		// A leading '*' means the file already exists in the dated folder under this name, so no
		// copy is made. For example, "*105_report.xml" is used as "105_report.xml" and recorded
		// with the name "report.xml".
		if (fileName.charAt(0) == '*') {
			fileExist = true;
			fileName = fileName.substring(1);
		}

		String sTime = DateTime.getDateTime("YYYY/MM/DD");
		// The date subfolder is added before the path check, so the check applies to the folder
		// the file is actually written to.
		sPath = sPath + sTime + "/";

		// Rejects names that resolve outside sPath, such as "../x".
		if (!isWithinDirectory(sPath, fileName)) {
			log.error("文件名不合法：" + fileName);
			throw new Exception("文件名不合法");
		}

		// 获得注册编号
		long id = dao.generateExchangeId();
		exchangeId[0] = new Long(id).toString();

		if (!fileExist) {
			// New files are stored as "<id>_<name>", which keeps names unique across registrations
			// on the same day.
			if (dao.insertExchangeData(id, sendApp, sendUser, sPath
					+ exchangeId[0] + "_" + fileName, guid, taskName, setyear,
					"", sa.getName(), fileName, "")) {
				log.debug("向EXC_EXCHANGE_INFO表中插入id为" + exchangeId[0] + "的记录");
			} else {
				exchangeId[0] = null;
			}
		} else {
			if (dao.insertExchangeData(id, sendApp, sendUser, sPath + fileName,
					guid, taskName, setyear, "", sa.getName(), fileName
							.substring(fileName.indexOf("_") + 1), "")) {
				log.debug("向EXC_EXCHANGE_INFO表中插入id为" + exchangeId[0] + "的记录");
			} else {
				exchangeId[0] = null;
			}
		}

		if (!fileExist) {
			// 将输入数据拷贝到正式目录
			copyFile(input, exchangeId[0] + "_" + fileName, sPath);

			log.debug("文件拷贝到正式目录完成，正式目录文件名为：" + exchangeId[0] + "_"
					+ fileName);
		}

		log.debug("数据库提交完成");

		return exchangeId;
	}

	/**
	 * 通过http客户端方式注册
	 * 
	 * @param routeInfo
	 *            对应参数描述
	 * @param input
	 *            输入数据文件数据流
	 * @param sPath
	 *            正式目录属性设置
	 * @param fileName
	 *            文件名
	 * @return 注册编号
	 * @throws Exception
	 *             注册时出现异常
	 */
	private String[] httpRegister(DataRouteInfo routeInfo, InputStream input,
			String sPath, String fileName, String guid, String taskName,
			SendAdapter sa) throws Exception {
		String[] exchangeId = null;

		String sendApp = routeInfo.getSendAppCode();
		String sendUser = routeInfo.getSendUserCode();
		String dataType = routeInfo.getDataType();
		String dataSign = routeInfo.getData_en_code();
		int setyear = routeInfo.getSetyear();
		String editorCode = routeInfo.getEditorCode();

		String sTime = DateTime.getDateTime("YYYY/MM/DD");
		sPath = sPath + sTime + "/";

		boolean fileExist = false;
		if (fileName.charAt(0) == '*') {
			fileExist = true;
			fileName = fileName.substring(1);
		}

		if (!isWithinDirectory(sPath, fileName)) {
			log.error("文件名不合法：" + fileName);
			throw new Exception("文件名不合法");
		}

		// 获得收件方的信息
		List list = dao.getReceiverInfo(sendApp, sendUser, dataType, dataSign,
				setyear, editorCode);
		if (list == null || list.size() == 0) {
			log.error("没有找到对应的收件人信息，请查看EXC_ROUTE_ADDRESS_LIST表");
			throw new Exception("没有找到对应的收件人信息，请查看EXC_ROUTE_ADDRESS_LIST表");
		}

		// Has one slot per receiver row; slots for skipped receivers stay null.
		exchangeId = new String[list.size()];
		// Index of the first receiver given an id. Its id names the single stored file, and every
		// record points to that file.
		int sign = -1;
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			String receiverApp = map.get("receiverApp") == null ? null : map
					.get("receiverApp").toString();
			String receiverCode = map.get("receiverCode").toString();

			// 收件人是客户端进行数据获得的
			if (receiverIsInitiative(receiverCode, taskName)) {
				continue;
			}

			// 获得注册编号
			long id = dao.generateExchangeId();
			exchangeId[i] = new Long(id).toString();

			// Example: with three receivers where the first is skipped and ids 105 and 106 are
			// generated, sign becomes 1, both records point to "105_<name>", and the result is
			// {null, "105", "106"}.
			if (sign == -1) {
				sign = i;
			}

			if (!fileExist) {
				if (dao
						.insertExchangeData(id, sendApp, sendUser, sPath
								+ exchangeId[sign] + "_" + fileName, guid,
								taskName, setyear, receiverApp, receiverCode,
								fileName, String.valueOf(dataType))) {
					log.debug("向EXC_EXCHANGE_INFO表中插入id为" + exchangeId[i]
							+ "的记录");
				} else {
					exchangeId[i] = null;
				}
			} else {
				if (dao.insertExchangeData(id, sendApp, sendUser, sPath
						+ fileName, guid, taskName, setyear, receiverApp,
						receiverCode, fileName
								.substring(fileName.indexOf("_") + 1),
						String.valueOf(dataType))) {
					log.debug("向EXC_EXCHANGE_INFO表中插入id为" + exchangeId[i]
							+ "的记录");
				} else {
					exchangeId[i] = null;
				}
			}
		}

		// If every receiver was skipped, sign stays -1 and no file is written, yet an array of
		// nulls is still returned, and register accepts it.
		if (sign != -1 && !fileExist) {
			// 将输入数据拷贝到正式目录
			copyFile(input, exchangeId[sign] + "_" + fileName, sPath);
			log.debug("文件拷贝到正式目录完成，正式目录文件名为：" + exchangeId[sign] + "_"
					+ fileName);
		}

		return exchangeId;
	}

	/**
	 * 将输入流写入目标文件
	 * 
	 * @param in
	 *            输入流
	 * @param fileName
	 *            文件名
	 * @param savePath
	 *            保存路径
	 * @throws Exception
	 *             出现异常
	 */
	private boolean copyFile(InputStream in, String fileName, String savePath)
			throws Exception {
		// Checked again here because getDownFileList calls this directly with names built from
		// database rows.
		if (!isWithinDirectory(savePath, fileName)) {
			log.error("文件名不合法：" + fileName);
			throw new Exception("文件名不合法");
		}
		boolean oexists = new File(savePath).isDirectory();
		if (!oexists) {
			log.debug("没有创建正式文件夹");

			new File(savePath).mkdirs();

			log.debug("创建正式文件夹" + savePath + "完成");
		}
		File outputFile = new File(savePath + fileName);
		// Any existing file at the target is deleted first, so the new content fully replaces it.
		if (outputFile.exists()) {
			outputFile.delete();
			outputFile = null;
			outputFile = new File(savePath + fileName);
		}
		try {
			FileOutputStream out = new FileOutputStream(outputFile);
			int size = 0;
			// Copies in 2048-byte chunks until read returns -1. The input stream is left open;
			// callers close it.
			byte[] buf = new byte[2048];
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException ex) {
			log.error("文件从正式目录拷贝到发送目录时没有找到文件");
			ex.printStackTrace();
			throw new Exception("文件从正式目录拷贝到发送目录时没有找到文件");
		} catch (Exception ex) {
			log.error("文件从正式目录拷贝到发送目录时出现错误");
			ex.printStackTrace();
			throw new Exception("文件从正式目录拷贝到发送目录时出现错误");
		}
	}

	/**
	 * 判断文件名对应的文件是否位于指定目录之内
	 */
	private static boolean isWithinDirectory(String basePath, String fileName)
			throws IOException {
		// Compares canonical paths so that ".." and links are resolved. The separator is added so
		// that "/data/xy" does not count as inside "/data/x". Example: base "/data/x" and name
		// "../y" give "/data/y", which is rejected.
		String base = new File(basePath).getCanonicalPath();
		String target = new File(basePath, fileName).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}

	/**
	 * 判断收件人是主动的还是被动的
	 * 
	 * @param receiverCode
	 *            收件人code
	 * @param taskName
	 *            任务名称
	 * @return true-主动 false-被动
	 */
	private boolean receiverIsInitiative(String receiverCode, String taskName) {
		boolean ret = false;
		// Looks up the task by name in the ExchangeTaskManager singleton; the task's send adapters
		// define which receivers are active.
		ExchangeTaskManager manage = ExchangeTaskManager.getInstance();
		RunableTask task = manage.getTask(taskName);

		List sendList = task.getSendAdapterList();
		for (int i = 0; i < sendList.size(); i++) {
			SendAdapter sa = (SendAdapter) sendList.get(i);
			Map map = PropertyUtil.getPropertyMap(sa.getPropertyInfo());
			// The scan stops at the first adapter with no "receiver" property, so adapters after
			// it are not checked.
			if (map.get("receiver") == null) {
				break;
			} else {
				if (receiverCode
						.equalsIgnoreCase(map.get("receiver").toString())) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 得到文件列表
	 */
	private String[] getDownFileList(ReceiverRouteInfo info,
			SendPipeline sendPipeline, SendAdapter sendAdapter)
			throws Exception {
		String userCode = info.getReceiveUserCode();
		int setyear = info.getSetyear();
		String taskName = info.getTaskName();
		String appCode = info.getReceiveAppCode();
		String dataTypeCode = info.getDataTypeCode();

		String sendPath = PropertyUtil.getPropertyMap(
				sendAdapter.getPropertyInfo()).get("dir").toString();
		// Downloads go to "<dir><appCode>/<userCode>/", so each receiving app and user has its own
		// folder.
		sendPath = sendPath + appCode + "/" + userCode + "/";

		int state = info.getState();

		String[] ret = null;
		try {
			List list = dao.findDownloadFiles(userCode, setyear, taskName,
					appCode, dataTypeCode, state);
			// The result follows the query order, with one local path per returned record.
			ret = new String[list.size()];

			boolean oexists = new File(sendPath).isDirectory();
			if (!oexists) {
				new File(sendPath).mkdirs();

				log.debug("创建下载文件夹" + sendPath + "完成");
			}

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String exchangeId = map.get("exchangeId").toString();
				String filePathName = map.get("filePathName").toString();
				String fileName = map.get("fileName").toString();

				File inputFile = new File(filePathName);
				// Each source file is opened through the send pipeline, and it is opened even when
				// the copy below is skipped; it is closed at the end of each loop pass.
				InputStream in = sendPipeline.dispose(inputFile);
				fileName = exchangeId + "_" + fileName;

				// 将已经拷贝好的文件再次拷贝时不拷贝
				if (!new File(sendPath + fileName).exists()) {
					boolean right = this.copyFile(in, fileName, sendPath);
					if (right) {
						ret[i] = sendPath + fileName;
					}
				} else {
					ret[i] = sendPath + fileName;
				}

				in.close();
			}
		} catch (FileNotFoundException fe) {
			log.error("取得文件列表后拷贝文件时找不到文件");
			throw new Exception("<HTML><RESULT>ws_Error_201</RESULT></HTML>");
		} catch (IOException ie) {
			log.error("取得文件列表后拷贝文件时出现IO错误");
			throw new Exception("<HTML><RESULT>ws_Error_200</RESULT></HTML>");
		} catch (Exception ex) {
			log.error("取得文件列表时发生错误");
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}

		return ret;
	}

	/*
	 * 发送完成后的修改状态信息
	 */
	public void sendComplete(String exchangeId, int state, String errorText)
			throws Exception {
		// Writes the result of a send (state and error text) to the record for that exchange id.
		dao.modifySendFlag(exchangeId, state, errorText);
	}

	/**
	 * @return 返回 dao。
	 */
	public DataExchangeDAO getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            要设置的 dao。
	 */
	public void setDao(DataExchangeDAO dao) {
		this.dao = dao;
	}
}
