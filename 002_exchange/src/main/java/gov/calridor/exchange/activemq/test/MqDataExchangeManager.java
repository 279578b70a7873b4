/*
 * Acts as a client-side facade over a remote data-exchange server: each public method writes the
 * call's parameters into the one IExchangeConfig held by the instance, then hands that config to
 * an IExchange (HTTPExchange unless replaced) to upload, list, download, confirm or cancel
 * exchanges. The upload paths buffer or decrypt the file stream, parse selected XML header fields
 * with XMLMain, and turn the owner codes into a data-sign string before sending. Because every
 * call writes into the same config object, any field a method does not set keeps the value left by
 * an earlier call, so calls on one instance must not overlap. Static helpers compress, encrypt and
 * reverse files through ComAndEnc, AES and ZLibMimeUtil, and the data-sync and SQL query methods
 * reach the server through UIExcDataSynOperation or a Hessian proxy instead of IExchange.
 */
package gov.calridor.exchange.activemq.test;

import com.caucho.hessian.client.HessianProxyFactory;
import com.foundercy.pf.util.EncryptUtil;

import gov.calridor.exchange.client.HTTPExchange;
import gov.calridor.exchange.activemq.custom.MessageSendManager;
import gov.calridor.exchange.client.DataExchangeStatus;
import gov.calridor.exchange.client.ExchangeConfig;
import gov.calridor.exchange.client.IExchange;
import gov.calridor.exchange.client.IExchangeConfig;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.interfaces.IExchangeGeneralDAO;
import gov.calridor.exchange.client.interfaces.UIExcDataSynOperation;
import gov.calridor.exchange.client.util.AES;
import gov.calridor.exchange.client.util.ComAndEnc;
import gov.calridor.exchange.client.util.ExchangeFileLogger;
import gov.calridor.exchange.client.util.XMLMain;
import gov.calridor.exchange.client.util.ZLibMimeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 
 *         数据交换客户端接口类，通过IExchange完成上传、下载及交易确认
 * 
 */

public class MqDataExchangeManager {

	/**
	 * Server path for upload-type requests; it ends in '?' and is written into the config as the
	 * server path before each upload, password change or send.
	 */
	private static final String UploadURL = "/systemframe/httpUpload?";

	/**
	 * Server path for download, listing, status and confirmation requests, set into the config by
	 * each of those methods before it calls the exchange.
	 */
	private static final String DownloadURL = "/systemframe/httpDownload?";

	/**
	 * Task name written into the config by the constructor and again by most operations; it is
	 * static and not final, so a change affects every instance.
	 */
	private static String TasKName = "FinanceTask";

	private static MqDataExchangeManager instance = null;

	/**
	 * One shared file logger used by the upload and download methods to record the start, steps
	 * and result of each transfer.
	 */
	private static Logger udfLog = ExchangeFileLogger.getExchangeFileLogger();

	/**
	 * Request state shared by every method of this instance; it is overwritten field by field on
	 * each call and never reset, so values such as the data sign, queue name or "completestate"
	 * can carry over into later calls.
	 */
	private IExchangeConfig exchangeConfig = new ExchangeConfig();

	/**
	 * Transport that performs the remote work; it defaults to HTTPExchange and can be swapped
	 * through setExchange, which every operation then uses.
	 */
	private IExchange exchange = new HTTPExchange();

	/**
	 * Data-sync helper; it is rebuilt from ClientConfig's IP and port on every data-sync call, so
	 * its previous value is never reused.
	 */
	private UIExcDataSynOperation excDataSyn;

	/**
	 * 
	 * 返回MqDataExchangeManager实例
	 * @param ipAddress
	 *            远程服务IP地址
	 * @param port
	 *            远程服务端口
	 * @return MqDataExchangeManager实例
	 */
	public static MqDataExchangeManager getInstance(String ipAddress, int port) {

		// Builds a new manager on every call, so two callers never share a config object through
		// this factory.
		return new MqDataExchangeManager(ipAddress, port);
	}

	/**
	 * Seeds the shared config with host, port and the fixed task name; later operations add the
	 * per-call fields on top of these.
	 */
	public MqDataExchangeManager(String ipAddress, int port) {

		exchangeConfig.setIP(ipAddress);

		exchangeConfig.setPort(port);

		exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);

	}

	/**
	 * Leaves host, port and task name unset in the config; queryData then sees whatever exchange
	 * IP the default ExchangeConfig reports and returns null if that is null.
	 */
	public MqDataExchangeManager() {

	}

	/**
	 * 返回MqDataExchangeManager实例
	 * @param exchangeServerURL
	 *            远程服务IP地址／端口
	 * @return MqDataExchangeManager实例
	 */
	public static MqDataExchangeManager getInstance(URL exchangeServerURL) {

		return new MqDataExchangeManager(exchangeServerURL.getHost(),
				exchangeServerURL.getPort());
	}

	/**
	 * 修改密码接口
	 * @param userCode
	 *            用户代码
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return boolean
	 * @throws Exception
	 */
	public boolean updatePassword(String userCode, String oldPassword,
			String newPassword) throws Exception {

		// Both passwords are validated before any encryption; null or empty input throws, so no
		// request is sent.
		if (oldPassword == null || oldPassword.equals("")) {

			throw new Exception("输入的原始密码不对！");
		}

		if (newPassword == null || newPassword.equals("")) {

			throw new Exception("输入的新密码格式不正确，请重新输入！");
		}

		// The limit counts bytes in the platform default charset before encryption; eleven Chinese
		// characters are 33 bytes in UTF-8 and are rejected, yet only 22 bytes in GBK and pass.
		if (newPassword.getBytes().length > 32) {

			throw new Exception("密码长度超出范围!");
		}

		// Both passwords are encrypted before they are stored; the old one goes in as the login
		// password and the new one travels as the extra "newPassword" entry.
		oldPassword = EncryptUtil.EncryptString(oldPassword);

		newPassword = EncryptUtil.EncryptString(newPassword);

		this.exchangeConfig.setTaskName(TasKName);

		this.exchangeConfig.setServerPath(MqDataExchangeManager.UploadURL);

		this.exchangeConfig.setUserName(userCode);

		this.exchangeConfig.setPassword(oldPassword);

		// The new password rides in the config's key/value map rather than a dedicated setter, and
		// it stays in the map after this call returns.
		this.exchangeConfig.put("newPassword", newPassword);

		this.exchangeConfig.setAppCode("");

		this.exchangeConfig.setDataType("");

		this.exchangeConfig.setYear(0);

		// App code, data type and year are blanked just above so that values left from an earlier
		// upload do not travel with the password change.
		return this.exchange.updatePassword(exchangeConfig);

	}

	/**
	 * 上传文件（双向文件交换）
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param fileName
	 *            上传的文件路径
	 * @param fileStream
	 *            文件流，当不为空时，优先执行
	 * @param isCryped
	 *            是否加密
	 * @param setYear
	 *            上传文件的年度
	 * @param excRemark
	 *            交换信息标识
	 * @param sendManager
	 *            消息发送管理器
	 * @return
	 */
	public String uploadFile(String userName, String password, String fileName,
			InputStream fileStream, boolean isCryped, int setYear,
			String excRemark, MessageSendManager sendManager) {
		udfLog.info(new StringBuffer("客户端开始上传文件 ").append(fileName)
				.toString());
		// The password is stored exactly as passed; unlike uploadFile1 and most other methods,
		// this overload does not run it through EncryptUtil.EncryptString.
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.UploadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(password);
		// This placeholder map is replaced by the header map returned by XMLMain below.
		Map dataMap = new HashMap();
		// 文件流为空时从文件路径读取
		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 将文件读入流").toString());
		// A caller-supplied stream wins over the path; if the file cannot be opened the exception
		// is only printed and fileStream stays null, so the unencrypted branch below then fails
		// with a NullPointerException on read.
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Encrypted input is passed through ComAndEnc.notComAndEnc with the same two arguments
		// every ComAndEnc call in this class uses; on failure the method stops and returns
		// "ws_Error_203" without contacting the server.
		if (isCryped) {

			try {
				// The stream returned here replaces the original and is what the header parser and
				// the upload both read.
				fileStream = gov.calridor.exchange.client.util.ComAndEnc
						.notComAndEnc(fileStream, "002", "002");
			} catch (Exception e) {
				e.printStackTrace();
				return "ws_Error_203";
			}

		} else {
			// Plain input is copied fully into memory, 1024 bytes per read, so the stream handed
			// on is a ByteArrayInputStream whose reset rewinds to the first byte after the headers
			// are parsed.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A read error above is only printed, so whatever bytes were copied before it are
			// still wrapped and uploaded.
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 解析文件头信息").toString());
		// Header values are pulled out by name; every key asked for here is looked up again below,
		// so a key added to the list also needs handling further down.
		XMLMain xmlMain = new XMLMain();
		dataMap = xmlMain.getHeaderArr(fileStream, new String[] { "dataType",
				"year", "sendApp", "receiver", "agencyCode", "admDivCode",
				"payBankCode", "clearBankCode", "businessId",
				"callBackClassName" });
		// reset rewinds the stream the parser consumed so the upload sends the whole content;
		// close on a ByteArrayInputStream has no effect, so the stream stays readable when it is
		// stored in the config afterwards.
		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		/**
		 * 得到DataOwners
		 */
		String sDataOwners = "";
		// When the header map is null or empty the data sign is not set at all, so the config
		// keeps whatever sign an earlier upload put there.
		if (dataMap != null && dataMap.size() > 0) {
			Iterator it = dataMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();

				// Only the four owner keys with non-empty values contribute; each adds a prefix,
				// the value and ';', and the order follows the map's key iteration, e.g.
				// agencyCode "A1" and admDivCode "R9" give "EN@A1;RG@R9;" or "RG@R9;EN@A1;".
				if (dataMap.get(key) != null && !dataMap.get(key).equals("")
						&& (key.toString().equals("agencyCode")
						|| key.toString().equals("admDivCode")
						|| key.toString().equals("payBankCode")
						|| key.toString().equals("clearBankCode"))) {
					if (key.toString().equals("agencyCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("EN@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("admDivCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("RG@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("payBankCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("PB@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("clearBankCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("CB@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
				}
			}

			// The finished string becomes the config's data sign; with no owner values it is the
			// empty string.
			this.exchangeConfig.setDataSign(sDataOwners);
		}

		if (excRemark == null) {
			excRemark = "";
		}
		this.exchangeConfig.setExcRemark(excRemark);
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		// These casts assume the header values are Strings; a missing key stores null for that
		// field.
		this.exchangeConfig.setAppCode((String) dataMap.get("sendApp"));
		this.exchangeConfig.setReceiver((String) dataMap.get("receiver"));
		this.exchangeConfig.setDataType((String) dataMap.get("dataType"));
		this.exchangeConfig.setFileName(fileName);
		// 从文件头取业务编号和回调类名
		String businessId = "";
		String callBackClassName = "";
		// Unlike the owner codes, a missing businessId or callBackClassName becomes an empty
		// string, so these two fields are always overwritten on every upload.
		if (dataMap.get("businessId") != null) {
			businessId = (String) dataMap.get("businessId");
		}
		if (dataMap.get("callBackClassName") != null) {
			callBackClassName = (String) dataMap.get("callBackClassName");
		}
		this.exchangeConfig.setBussinessId(businessId);
		this.exchangeConfig.setCallBackClassName(callBackClassName);
		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 上传文件").toString());
		// The upload goes through the exchange with the fully filled config, and its result string
		// is logged and returned unchanged.
		String result = this.exchange.uploadFile(exchangeConfig);
		udfLog.info(new StringBuffer("客户端完成上传文件 ").append(fileName)
				.append(" 返回结果：").append(result).toString());
		return result;
	}

	/**
	 * 上传文件（双向文件交换）到指定队列
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param fileName
	 *            上传的文件路径
	 * @param fileStream
	 *            文件流，当不为空时，优先执行
	 * @param isCryped
	 *            是否加密
	 * @param setYear
	 *            上传文件的年度
	 * @param excRemark
	 *            交换信息标识
	 * @param queuElementName
	 *            ActiveMqQueueName.xml中队列名所在的节点名
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String uploadFile1(String userName, String password, String fileName,
			InputStream fileStream, boolean isCryped, int setYear,
			String excRemark, String queuElementName) {
		udfLog.info(new StringBuffer("客户端开始上传文件 ").append(fileName)
				.toString());
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.UploadURL);
		this.exchangeConfig.setUserName(userName);
		// Same flow as the uploadFile overload above, except the password is encrypted first and a
		// target queue name is added from ActiveMqQueueName.xml.
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		Map dataMap = new HashMap();
		// 文件流为空时从文件路径读取
		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 将文件读入流").toString());
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isCryped) {

			try {
				// On decryption failure the method returns "ws_Error_203" before any header
				// parsing or queue lookup.
				fileStream = ComAndEnc.notComAndEnc(fileStream, "002", "002");
			} catch (Exception e) {
				e.printStackTrace();
				return "ws_Error_203";
			}

		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 解析文件头信息").toString());
		XMLMain xmlMain = new XMLMain();
		// The header parse reads the buffered stream to its end; the reset just after rewinds it
		// for the upload.
		dataMap = xmlMain.getHeaderArr(fileStream, new String[] { "dataType",
				"year", "sendApp", "receiver", "agencyCode", "admDivCode",
				"payBankCode", "clearBankCode", "businessId",
				"callBackClassName" });
		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		/**
		 * 得到DataOwners
		 */
		String sDataOwners = "";
		if (dataMap != null && dataMap.size() > 0) {
			Iterator it = dataMap.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();

				if (dataMap.get(key) != null && !dataMap.get(key).equals("")
						&& (key.toString().equals("agencyCode")
						|| key.toString().equals("admDivCode")
						|| key.toString().equals("payBankCode")
						|| key.toString().equals("clearBankCode"))) {
					if (key.toString().equals("agencyCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("EN@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("admDivCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("RG@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("payBankCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("PB@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
					if (key.toString().equals("clearBankCode")) {
						sDataOwners = new StringBuffer(String
								.valueOf(sDataOwners)).append("CB@").append(
								(String) dataMap.get(key)).append(";")
								.toString();
					}
				}
			}

			this.exchangeConfig.setDataSign(sDataOwners);
		}

		if (excRemark == null) {
			excRemark = "";
		}
		this.exchangeConfig.setExcRemark(excRemark);
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setAppCode((String) dataMap.get("sendApp"));
		this.exchangeConfig.setReceiver((String) dataMap.get("receiver"));
		this.exchangeConfig.setDataType((String) dataMap.get("dataType"));
		this.exchangeConfig.setFileName(fileName);

		// The queue name is read from the classpath file on every upload; if no Queue element
		// exists the name set here is null.
		this.exchangeConfig.setSendQueueName(parseXmlToSysApp(
				"ActiveMqQueueName.xml", queuElementName));
		// 从文件头取业务编号和回调类名
		String businessId = "";
		String callBackClassName = "";
		if (dataMap.get("businessId") != null) {
			businessId = (String) dataMap.get("businessId");
		}
		if (dataMap.get("callBackClassName") != null) {
			callBackClassName = (String) dataMap.get("callBackClassName");
		}

		this.exchangeConfig.setBussinessId(businessId);
		this.exchangeConfig.setCallBackClassName(callBackClassName);
		udfLog.info(new StringBuffer("客户上传文件 ").append(fileName)
				.append(" 上传文件").toString());
		String result = this.exchange.uploadFile(exchangeConfig);
		udfLog.info(new StringBuffer("客户端完成上传文件 ").append(fileName)
				.append(" 返回结果：").append(result).toString());
		return result;
	}

	/**
	 * 从类路径读取xml文件，返回最后一个Queue节点下名为elementQueueName的子节点文本
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String parseXmlToSysApp(String xmlPath, String elementQueueName) {
		// Stays null when the document has no Queue elements or cannot be parsed.
		String queueName = null;
		// The file is found through the class loader of FileUtil, so it must sit on that loader's
		// classpath.
		URL urls = com.foundercy.pf.util.FileUtil.class.getClassLoader()
				.getResource(xmlPath);
		try {
			SAXReader reader = new SAXReader();
			Document doc = reader.read(urls);
			Element rootEle = doc.getRootElement();
			// Every Queue element is visited and each overwrites queueName, so only the last one
			// counts; with two Queue elements whose child holds "q1" and "q2", the result is "q2".
			Iterator it = rootEle.elementIterator("Queue");
			while (it.hasNext()) {
				Element sysapp = (Element) it.next();
				// A Queue element lacking the named child makes element() return null, and the
				// getTextTrim call then throws a NullPointerException that the DocumentException
				// handler does not catch.
				queueName = sysapp.element(elementQueueName).getTextTrim();
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		// Parse errors are printed and fall through to this return with the value found so far.
		return queueName;
	}

	/**
	 * 旧上传接口，不执行上传，始终返回null
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param fileName
	 *            上传的文件路径
	 * @param fileStream
	 *            文件流
	 * @param isCryped
	 *            是否加密
	 * @param setYear
	 *            上传文件的年度
	 * @return null
	 */
	public String uploadFile(String userName, String password, String fileName,
			InputStream fileStream, boolean isCryped, int setYear) {
		String excRemark = "";
		// The parameters are not used and no config field is touched; callers, including
		// autoUpload, get null back.
		return null;
	}

	/**
	 * 点对点上传文件
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param fileName
	 *            上传的文件路径
	 * @param fileStream
	 *            文件流，当不为空时，优先执行
	 * @param isCryped
	 *            是否加密
	 * @param setYear
	 *            上传文件的年度
	 * @return
	 */

	public String pointUploadFile(String senderApp, String userName,
			String password, String fileName, InputStream fileStream,
			boolean isCryped, boolean isPoint, String receiverCode,
			String dataType, int setYear) {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.UploadURL);
		this.exchangeConfig.setUserName(userName);
		// Point-to-point upload takes sender, receiver and data type from the arguments instead of
		// parsing the file header, so no data sign, remark or business id is set here.
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		// 文件流为空时从文件路径读取
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isCryped) {

			try {
				fileStream = gov.calridor.exchange.client.util.ComAndEnc
						.notComAndEnc(fileStream, "002", "002");
			} catch (Exception e) {
				e.printStackTrace();
				return "ws_Error_203";
			}

		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

		// No header is parsed on this path; the reset and close only matter when a header read
		// would have advanced the stream, and for the in-memory copy they leave it at its start.
		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		// Any data sign, business id or callback class left from an earlier upload is still in the
		// config when this request is sent.
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setAppCode(senderApp);
		this.exchangeConfig.setReceiver(receiverCode);
		this.exchangeConfig.setDataType(dataType);
		this.exchangeConfig.setFileName(fileName);

		// Returns the exchange's result directly, with no logging on this path.
		return this.exchange.uploadFile(exchangeConfig);
	}

	/**
	 * 发送文件
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param fileName
	 *            上传的文件路径
	 * @param fileStream
	 *            文件流，当不为空时，优先执行
	 * @param isCryped
	 *            是否加密
	 * @param oldFileName
	 *            回发文件开头(**********_)
	 * @param setYear
	 *            上传文件的年度
	 * @param excRemark
	 *            交换信息标识
	 * @return
	 */
	public String sendMessage(String userName, String password,
			String fileName, InputStream fileStream, boolean isCryped,
			String oldFileName, int setYear, String excRemark) {

		Map dataMap = new HashMap();
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.UploadURL);
		this.exchangeConfig.setUserName(userName);
		// The password is encrypted, and the header list below omits businessId and
		// callBackClassName, so those config fields keep their previous values.
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		// 文件流为空时从文件路径读取
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (isCryped) {
			try {
				fileStream = gov.calridor.exchange.client.util.ComAndEnc
						.notComAndEnc(fileStream, "002", "002");
			} catch (Exception e) {
				e.printStackTrace();
				return "ws_Error_203";
			}
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

		XMLMain xmlMain = new XMLMain();
		// Only the type, year, sender, receiver and owner codes are read; the owner codes are
		// fetched but not turned into a data sign on this path.
		dataMap = xmlMain.getHeaderArr(fileStream, new String[] { "dataType",
				"year", "sendApp", "receiver", "agencyCode", "admDivCode",
				"payBankCode", "clearBankCode" });
		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		// excRemark is stored as passed, so a null remark is not replaced by an empty string as
		// the upload methods do.
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setExcRemark(excRemark);
		// The old file name is carried only by this method; other operations leave it in the
		// config for later calls.
		this.exchangeConfig.setOldFileName(oldFileName);
		this.exchangeConfig.setFileName(fileName);
		this.exchangeConfig.setAppCode((String) dataMap.get("sendApp"));
		this.exchangeConfig.setReceiver((String) dataMap.get("receiver"));
		this.exchangeConfig.setDataType((String) dataMap.get("dataType"));

		// The send goes through the same upload call as uploadFile, distinguished only by the
		// fields set above.
		return this.exchange.uploadFile(exchangeConfig);
	}

	/**
	 * 取得当前可下载文件列表
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            下载文件所属年度
	 * @return List
	 */
	public List getDownloadFileList(String userName, String password, int setYear,
			String appCode, int state) throws Exception {
		// Delegates with the four-character string "null", not a null reference, as the data type
		// code.
		return getDownloadFileList(userName, password, setYear, appCode, "null",
				state);
	}

	/**
	 * 取得当前可下载文件列表
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            下载文件所属年度
	 * @param dataTypeCode
	 *            文件类型
	 * @return List
	 */
	public List getDownloadFileList(String userName, String password, int setYear,
			String appCode, String dataTypeCode, int state) throws Exception {

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		// The integer state is stored as text under "completestate", e.g. state 1 becomes "1", and
		// remains in the config for later requests.
		this.exchangeConfig.put("completestate", new StringBuffer()
				.append(state).toString());

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		this.exchangeConfig.setDataType(dataTypeCode);

		// The task name is not set here, so the request carries the one from the constructor or
		// the last operation that set it.
		return this.exchange.getDownloadFileList(exchangeConfig);
	}

	/**
	 * 获得已下载文件信息列表
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            下载文件所属年度
	 * @param dataTypeCode
	 *            文件类型
	 * @param state
	 *            状态
	 * @return List
	 */
	public List getDownloadedFileList(String userName, String password,
			int setYear, String appCode, String dataTypeCode, int state)
			throws Exception {

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.put("completestate", new StringBuffer()
				.append(state).toString());

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		this.exchangeConfig.setDataType(dataTypeCode);

		// Identical setup to getDownloadFileList; only the exchange call differs.
		return this.exchange.getDownloadedFileList(exchangeConfig);
	}

	/**
	 * 取得下载任务数
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            下载文件所属年度
	 * @param state
	 *            状态
	 * @return List
	 */
	public List getDownloadTaskCount(String userName, String password,
			int setYear, String appCode, int state) throws Exception {

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.put("completestate", new StringBuffer()
				.append(state).toString());

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		// No data type is set, so the request carries whatever type the previous call left.
		return this.exchange.getDownloadTaskCount(exchangeConfig);
	}

	/**
	 * 获得指定文件的输入流
	 * @param userName
	 * @param password
	 * @param remoteFileName
	 * @param setYear
	 * @param appCode
	 * @return InputStream 文件流
	 */
	public InputStream getDisplayFileSream(String userName, String password,
			String remoteFileName, int setYear, String appCode) {

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.setUserName(userName);

		// The password is passed through unchanged, unlike the neighbouring download methods that
		// encrypt it.
		this.exchangeConfig.setPassword(password);

		this.exchangeConfig.setFileName(remoteFileName);

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		return this.exchange.getDisplayFileStream(exchangeConfig);

	}

	// *****************************上传下载调用接口*************************************
	/**
	 * 下载指定地址中的文件
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param destinationPath
	 *            文件下载目标目录
	 * @param setYear
	 *            上传文件的年度
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param isCrypted
	 *            是否进行压缩加密
	 * @return 下载结果
	 */
	public String downloadFiles(String userName, String password,
			String destinationPath, int setYear, String appCode, int state,
			boolean isCrypted) {

		udfLog.info(new StringBuffer("客户端开始下载文件 ").append(destinationPath)
				.toString());

		// Files go to the given local directory; the "completestate" entry filters which server
		// files are taken.
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.setFilePath(destinationPath);

		this.exchangeConfig.put("completestate", new StringBuffer()
				.append(state).toString());

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		// The type is forced to the string "null" so a type left from an earlier call does not
		// narrow this download.
		this.exchangeConfig.setDataType("null");

		// isCrypted is handed to the exchange, which decides how the downloaded data is decoded.
		String result = this.exchange.downloadFiles(exchangeConfig, isCrypted);

		udfLog.info(new StringBuffer("客户端完成下载文件 ").append(destinationPath)
				.append(" 返回结果：").append(result).toString());

		return result;
	}

	/**
	 * 按名称下载文件
	 * @param destinationPath
	 *            文件下载目标目录
	 * @param remoteFileName
	 *            需要下载文件名称（全名称）
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            上传文件的年度
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param isCrypted
	 *            是否进行压缩加密
	 * @return 下载结果
	 */
	public String downloadFile(String userName, String password,
			String destinationPath, String remoteFileName, int setYear,
			String appCode, boolean isCrypted) {

		udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName)
				.toString());

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.setFilePath(destinationPath);

		this.exchangeConfig.setFileName(remoteFileName);

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		// The remote name picks one file; "completestate" is not set here, so the value from an
		// earlier listing or download still travels with it.
		String result = this.exchange.downloadFile(exchangeConfig, isCrypted);

		udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName)
				.append(" 返回结果：").append(result).toString());

		return result;
	}

	/**
	 * 按名称下载文件(返回OutputStream)
	 * @param remoteFileName
	 *            需要下载文件名称（全名称）
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            上传文件的年度
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param isCrypted
	 *            是否进行压缩加密
	 * @return OutputStream
	 */
	public OutputStream downloadFileReturnStream(String userName,
			String password, String remoteFileName, int setYear,
			String appCode, boolean isCrypted) {

		udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName)
				.toString());

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.setFileName(remoteFileName);

		this.exchangeConfig.setUserName(userName);

		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		// The downloaded content comes back as an OutputStream from the exchange; the completion
		// log does not include the result.
		OutputStream result = this.exchange.downloadFileReturnStream(
				exchangeConfig, isCrypted);

		udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName)
				.toString());

		return result;
	}

	/**
	 * 按名称下载文件(返回InputStream)
	 * @param remoteFileName
	 *            需要下载文件名称（全名称）
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param setYear
	 *            上传文件的年度
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param isCrypted
	 *            是否进行压缩加密
	 * @return InputStream
	 */
	public InputStream downloadFileReturnInputStream(String userName,
			String password, String remoteFileName, int setYear,
			String appCode, boolean isCrypted) {

		udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName)
				.toString());

		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);

		this.exchangeConfig.setFileName(remoteFileName);

		this.exchangeConfig.setUserName(userName);

		// The password is not encrypted here, unlike downloadFileReturnStream, which otherwise
		// builds the same request.
		this.exchangeConfig.setPassword(password);

		this.exchangeConfig.setAppCode(appCode);

		this.exchangeConfig.setYear(setYear);

		InputStream result = this.exchange.downloadFileReturnInputStream(
				exchangeConfig, isCrypted);

		udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName)
				.toString());

		return result;
	}

	// ****************************************自动上传/下载***************************************************
	/**
	 * 对目录中的每个文件调用uploadFile，返回最后一次的结果
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param uploadingPath
	 *            上传的文件目录
	 * @param autoUploadInteval
	 *            自动上传的间隔时间（未使用）
	 * @param isCrypted
	 *            是否压缩加密（未使用）
	 */
	public String autoUpload(String userName, String password,
			String uploadingPath, int autoUploadInteval, boolean isCrypted) {

		String result = null;

		// A missing upload directory is created, so the listing below is empty rather than
		// failing.
		File dir = new File(uploadingPath);

		if (!dir.exists()) {

			dir.mkdirs();
		}

		// listFiles includes subdirectories as well as files; each entry's absolute path is passed
		// on.
		File[] files = dir.listFiles();

		for (int i = 0; i < files.length; i++) {

			// Each entry goes to the six-argument uploadFile with no stream, no decryption and
			// year 2006; result holds the last call's return, or null for an empty directory.
			result = this.uploadFile(userName, password, files[i]
					.getAbsolutePath(), null, false, 2006);

		}

		return result;
	}

	/**
	 * 下载文件后按间隔时间等待
	 * @param userName
	 *            用于验证的用户名
	 * @param password
	 *            用户密码
	 * @param destinationPath
	 *            文件下载目标目录
	 * @param setYear
	 *            上传文件的年度
	 * @param appCode
	 *            接收方客户端部门代码
	 * @param isCrypted
	 *            是否进行压缩加密
	 * @param autoDownloadInteval
	 *            自动下载的间隔时间 单位（分）
	 */
	public String autoDownload(String userName, String password,
			String destinationPath, int setYear, String appCode,
			boolean isCrypted, int state, int autoDownloadInteval) {

		// The interval is written into the static ClientConfig field, so every other user of that
		// field sees the new value.
		ClientConfig.AutoDownloadInteval = autoDownloadInteval;

		String result = "";

		result = this.downloadFiles(userName, password, destinationPath,
				setYear, appCode, state, isCrypted);

		try {
			// Minutes become milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000 ms; the trailing
			// long literal makes the final product a long.
			Thread.sleep(ClientConfig.AutoDownloadInteval * 60 * 1000L);
		} catch (InterruptedException e) {

		}

		// The download result is returned only after the sleep; an interrupt ends the wait early
		// and is swallowed.
		return result;
	}

	/**
	 * 压缩 加密文件
	 * @param file_url
	 *            源文件路径
	 * @param specifyFile_url
	 *            目标文件路径
	 */
	public static void comAndEncFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);
			// The source stream is replaced by the compressed and encrypted stream from ComAndEnc,
			// and that is what gets copied to the target.
			inputStream = gov.calridor.exchange.client.util.ComAndEnc.comAndEnc(
					inputStream, "002", "002");
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				// Both branches open the same FileOutputStream, which truncates an existing file,
				// so the target always ends up holding only the new output.
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];

			// Copies 2048 bytes per read until end of stream.
			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed; the target file may already exist and be
			// partly written.
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {

					inputStream.close();

				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩 加密文件流
	 * @param is
	 *            源文件流
	 */
	public static InputStream comAndEncFiles(InputStream is) {
		InputStream inputStream = null;
		try {
			// Returns the compressed and encrypted stream, or null if ComAndEnc throws, so callers
			// must check for null.
			inputStream = gov.calridor.exchange.client.util.ComAndEnc.comAndEnc(is,
					"002", "002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The input stream is not closed here; the caller keeps ownership of it.
		return inputStream;
	}

	/**
	 * 解压 解密文件
	 * @param file_url
	 *            源文件路径
	 * @param specifyFile_url
	 *            目标文件路径
	 */
	public static void notComAndEncFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);
			// notComAndEnc reverses comAndEnc when given the same two arguments, which is why
			// every call in this class passes the same pair.
			inputStream = gov.calridor.exchange.client.util.ComAndEnc.notComAndEnc(
					inputStream, "002", "002");
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];

			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压 解密文件流
	 * @param is
	 *            源文件流
	 */
	public static InputStream notComAndEncFiles(InputStream is) {
		InputStream in = null;
		try {
			in = gov.calridor.exchange.client.util.ComAndEnc.notComAndEnc(is, "002",
					"002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * 手动 加密文件
	 * @param file_url
	 *            源文件路径
	 * @param specifyFile_url
	 *            目标文件路径
	 */
	public void encryptedFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		AES ae = null;
		try {
			inputStream = new FileInputStream(file_url);
			ae = new AES();
			// The key string and both numeric arguments must match those in notEncryptedFile for
			// the file to be decrypted again.
			inputStream = ae.AES_Encrypt(inputStream, "AES_KEY_16_BYTES", 4, 4);
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];

			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {

					inputStream.close();

				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 手动 解密文件
	 * @param file_url
	 *            源文件路径
	 * @param specifyFile_url
	 *            目标文件路径
	 */
	public void notEncryptedFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		AES ae = null;
		try {
			inputStream = new FileInputStream(file_url);
			ae = new AES();
			// Decrypts with the same key and arguments that encryptedFile uses; the output file is
			// truncated and overwritten as in the other file helpers.
			inputStream = ae.AES_DeEncrypt(inputStream, "AES_KEY_16_BYTES", 4,
					4);
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];
			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩文件
	 * @param file_url
	 * @param specifyFile_url
	 */
	public void compressFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);
			ZLibMimeUtil zLibMimeUtil = new ZLibMimeUtil();
			// zLibEncode returns a new stream of compressed data that replaces the file stream and
			// is copied to the target.
			inputStream = zLibMimeUtil.zLibEncode(inputStream);
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];
			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压文件
	 * @param file_url
	 * @param specifyFile_url
	 */
	public void notCompressFile(String file_url, String specifyFile_url) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);
			ZLibMimeUtil zLibMimeUtil = new ZLibMimeUtil();
			// zLibDecode expects data produced by compressFile; a decode failure is printed and
			// may leave a partial target file.
			inputStream = zLibMimeUtil.zLibDecode(inputStream);
			File file = new File(specifyFile_url);
			// 判断文件是否存在，如不存在则创建新的文件
			if (!file.exists()) {
				file.createNewFile();
				outputStream = new FileOutputStream(file);
			} else {
				outputStream = new FileOutputStream(file);
			}
			int nReadCount = -1;

			byte[] byteArray = new byte[2048];
			while ((nReadCount = inputStream.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, nReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 数据同步
	/**
	 * 查询全部数据同步表
	 * @param is_syn
	 */
	public List findAllTable(boolean is_syn) {
		try {
			// Uses ClientConfig's global IP and port, not this instance's config, so these
			// data-sync calls can reach a different server from the exchange calls; any failure
			// yields null.
			this.excDataSyn = new UIExcDataSynOperation(
					ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			return this.excDataSyn.findAllTable(is_syn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取用户数据库表的数据
	 * @param tableSqlList
	 *            所有表一个查询SQL
	 * @param excMode
	 *            数据交换模式
	 * @param last_var
	 *            版本
	 * @return SQL 所有表被修改的sql语句
	 */
	@SuppressWarnings("unchecked")
	public String getExpUserTableSql(List tableSqlList, String excMode,
			String last_var) {
		try {
			this.excDataSyn = new UIExcDataSynOperation(
					ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			// Returns the generated SQL text, or null when construction or the call throws.
			return excDataSyn.getExpUserTableSql(tableSqlList, excMode,
					last_var);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存数据同步信息
	 * @param tables
	 *            同步的表
	 * @param last_ver
	 *            版本号
	 */
	public void insertDataSynMessage(List tables, String last_ver) {
		try {
			this.excDataSyn = new UIExcDataSynOperation(
					ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			// Errors are printed to the console and not rethrown, so the caller cannot tell
			// whether the sync message was saved.
			excDataSyn.insertDataExcMessage(tables, last_ver);
		} catch (Exception e) {
			System.out.println("数据同步保存同步信息异常：");
			e.printStackTrace();
		}
	}

	/**
	 * 查询数据，by sql
	 * @param sql
	 */
	@SuppressWarnings("unchecked")
	public List queryData(String sql) {
		// Without an exchange IP in the config no remote call is tried and null is returned.
		if (this.exchangeConfig.getExchangeIP() == null) {
			return null;
		}

		List resultList = null;
		String url = new StringBuffer("http://").append(
				this.exchangeConfig.getExchangeIP()).append(":").append(
				Integer.toString(this.exchangeConfig.getExchangePort()))
				.append("/systemframe/remote/exchangeDAOHttpInvoker")
				.toString();
		HessianProxyFactory factory = new HessianProxyFactory();
		IExchangeGeneralDAO exchangeGeneralDAO = null;
		try {
			// HessianProxyFactory.create builds a proxy for IExchangeGeneralDAO at that URL; only
			// MalformedURLException is caught, so errors from the remote call itself propagate to
			// the caller.
			exchangeGeneralDAO = (IExchangeGeneralDAO) factory.create(
					IExchangeGeneralDAO.class, url);
			resultList = exchangeGeneralDAO.findBySql(sql);

		} catch (MalformedURLException e) {

			e.printStackTrace();

		}
		// null when the URL was rejected, otherwise the list returned by findBySql.
		return resultList;

	}

	/**
	 * 
	 * 查询数据，by sql, params
	 * @param sql
	 * @param params
	 */
	@SuppressWarnings("unchecked")
	public List queryData(String sql, Object[] params) {
		if (this.exchangeConfig.getExchangeIP() == null) {
			return null;
		}

		List resultList = null;
		String url = new StringBuffer("http://").append(
				this.exchangeConfig.getExchangeIP()).append(":").append(
				Integer.toString(this.exchangeConfig.getExchangePort()))
				.append("/systemframe/remote/exchangeDAOHttpInvoker")
				.toString();
		HessianProxyFactory factory = new HessianProxyFactory();
		IExchangeGeneralDAO exchangeGeneralDAO = null;
		try {
			exchangeGeneralDAO = (IExchangeGeneralDAO) factory.create(
					IExchangeGeneralDAO.class, url);
			// Same as the single-argument query, but the parameters are passed alongside the SQL
			// to the remote findBySql.
			resultList = exchangeGeneralDAO.findBySql(sql, params);

		} catch (MalformedURLException e) {

			e.printStackTrace();

		}
		return resultList;

	}

	/**
	 * 返回exchange
	 */
	public IExchange getExchange() {
		return this.exchange;
	}

	/**
	 * 设置exchange
	 */
	public void setExchange(IExchange exchange) {
		// Every operation calls through this field or getExchange, so a replacement takes effect
		// on the next call.
		this.exchange = exchange;
	}

	public IExchangeConfig getExchangeConfig() {
		return exchangeConfig;
	}

	/**
	 * Replacing the config discards host, port and any fields set by earlier calls.
	 */
	public void setExchangeConfig(IExchangeConfig exchangeConfig) {
		this.exchangeConfig = exchangeConfig;
	}

	/**
	 * 按业务状态查询业务信息
	 * @param userName
	 * @param password
	 * @param setYear
	 *            业务年度
	 * @param status
	 * @return List
	 * @throws Exception
	 */
	public List findBusinessStatus(String userName, String password,
			int setYear, String status) throws Exception {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setBusinessStatus(status);
		// The app code comes from the static ClientConfig, not from an argument.
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		return this.getExchange().findBusinessStatus(this.exchangeConfig);
	}

	/**
	 * 按业务状态查询接收方的业务信息
	 * @param userName
	 * @param password
	 * @param setYear
	 *            业务年度
	 * @param status
	 * @return List
	 * @throws Exception
	 */
	public List findBusinessStatusByReceiver(String userName, String password,
			int setYear, String status) throws Exception {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setBusinessStatus(status);
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		// Same request as findBusinessStatus, sent to the receiver-side query.
		return this.getExchange().findBusinessStatusByReceiver(
				this.exchangeConfig);
	}

	/**
	 * 终止交易
	 */
	public void closeTransaction(String sendUserName, String password,
			String businessId, String dataType, int setYear) throws Exception {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		this.exchangeConfig.setUserName(sendUserName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setBussinessId(businessId);
		this.exchangeConfig.setDataType(dataType);
		this.exchangeConfig.setYear(setYear);
		// The server outcome is not returned; failures surface only as exceptions from the
		// exchange.
		this.getExchange().closeTransaction(this.exchangeConfig);
	}

	/**
	 * 确认交易
	 * @param receiverUser
	 *            用户名
	 * @param password
	 *            密码
	 * @param fileName
	 *            要做确认的文件名称
	 * @param businessId
	 *            要做确认的业务编号
	 * @param setYear
	 *            业务年度
	 * @param responseFlag
	 *            确认状态(0 业务操作成功 1 业务操作失败 2 业务数据解析失败)
	 * @param responseRemark
	 *            业务确认信息
	 */
	public void confirmTransaction(String receiverUser, String password,
			String fileName, String businessId, int setYear,
			String responseFlag, String responseRemark) throws Exception {
		// Caller codes "0", "1" and "2" are swapped for DataExchangeStatus constants and any other
		// value is sent unchanged; the checks run one after another on the updated value, so the
		// mapping holds only while the constants' string forms differ from the later codes.
		if ("0".equals(responseFlag)) {
			responseFlag = String
					.valueOf(DataExchangeStatus.CONST_STATUS_TRADESUCESS);
		}
		if ("1".equals(responseFlag)) {
			responseFlag = String
					.valueOf(DataExchangeStatus.CONST_STATUS_TRADEFAIL);
		}
		if ("2".equals(responseFlag)) {
			responseFlag = String
					.valueOf(DataExchangeStatus.CONST_STATUS_PARSFAIL);
		}
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		this.exchangeConfig.setUserName(receiverUser);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		// A null file name or remark becomes an empty string so the config never carries null in
		// these fields.
		if (fileName == null) {
			fileName = "";
		}
		this.exchangeConfig.setFileName(fileName);
		this.exchangeConfig.setBussinessId(businessId);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setResponseFlag(responseFlag);
		if (responseRemark == null) {
			responseRemark = "";
		}
		this.exchangeConfig.setResponseRemark(responseRemark);
		// Exceptions from the exchange propagate to the caller, unlike the confirmTransBy variants
		// that turn them into result codes.
		this.getExchange().confirmTransaction(this.exchangeConfig);

	}

	public String connect() {
		// Connects with whatever the shared config holds at the moment, so host and port must have
		// been set by the constructor or setExchangeConfig.
		return exchange.connect(exchangeConfig);
	}

	/**
	 * 通过文件名确认交易
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param appCode
	 *            应用代码（未使用，取ClientConfig.AppCode）
	 * @param fileName
	 *            要确认的文件名
	 * @param status
	 *            确认状态
	 * @param setYear
	 *            设置交易年度
	 * @param remark
	 *            备注
	 */
	public String confirmTransByFile(String userName, String password,
			String appCode, String fileName, int status, int setYear,
			String remark) {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		if (fileName == null) {
			fileName = "";
		}
		this.exchangeConfig.setFileName(fileName);
		// The business id is cleared so that confirmation is matched by file name alone; the
		// status integer is sent as its decimal text.
		this.exchangeConfig.setBussinessId("");
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setResponseFlag(String.valueOf(status));
		if (remark == null) {
			remark = "";
		}
		this.exchangeConfig.setResponseRemark(remark);
		try {
			this.getExchange().confirmTransaction(this.exchangeConfig);
			// Success and failure become the strings "ws_OK" and "ws_Error_903"; the exception is
			// printed, not rethrown.
			return "ws_OK";
		} catch (Exception e) {
			e.printStackTrace();
			return "ws_Error_903";
		}
	}

	/***
	 * 根据BusinessId确认交易
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param appCode
	 *            应用代码（未使用，取ClientConfig.AppCode）
	 * @param businessId
	 *            业务编号
	 * @param status
	 *            返回状态
	 * @param setYear
	 *            设置交易年度
	 * @param remark
	 *            备注
	 */
	public String confirmTransByBusinessId(String userName, String password,
			String appCode, String businessId, int status, int setYear,
			String remark) {
		this.exchangeConfig.setTaskName(MqDataExchangeManager.TasKName);
		this.exchangeConfig.setServerPath(MqDataExchangeManager.DownloadURL);
		this.exchangeConfig.setAppCode(ClientConfig.AppCode);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		// The file name is cleared so the confirmation is matched by business id alone.
		this.exchangeConfig.setFileName("");
		this.exchangeConfig.setBussinessId(businessId);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setResponseFlag(String.valueOf(status));
		if (remark == null) {
			remark = "";
		}
		this.exchangeConfig.setResponseRemark(remark);
		try {
			this.getExchange().confirmTransaction(this.exchangeConfig);
			return "ws_OK";
		} catch (Exception e) {
			e.printStackTrace();
			return "ws_Error_903";
		}
	}

	/**
	 * 测试
	 * @param arg
	 */
	public static void main(String[] arg) {
		// Builds a manager for port 9002 on the local host and sends one XML file unencrypted for
		// year 2007, printing "ok" when the call returns.
		MqDataExchangeManager manager = new MqDataExchangeManager("localhost", 9002);

		manager.sendMessage("999999999", "1", "f:\\306.xml", null, false,
				"8870_998002001.xml", 2007, "");

		System.out.println("ok------------");
	}

}
