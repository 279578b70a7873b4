package gov.calridor.exchange.client;

import com.caucho.hessian.client.HessianProxyFactory;
import com.foundercy.pf.util.EncryptUtil;
import com.foundercy.pf.util.FileUtil;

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
 * <p>
 * Title:实际操作数据交换(数管)相关业务数据交换客户端管理类
 * </p>
 *
 **/
public class DataExchangeManager {
	private static final String UploadURL = "/systemframe/httpUpload?";
	private static final String DownloadURL = "/systemframe/httpDownload?";// 规范路径地址
	private static String TasKName = "FinanceTask";
    /** 接口实例句柄 */
	private static DataExchangeManager instance = null;
    /** 日志输出句柄 */
    private static Logger udfLog = ExchangeFileLogger.getExchangeFileLogger();
	/**
	 * This one config object is reused by every call, and each call overwrites only the fields it
	 * sets. Values left by an earlier call stay in place, such as completestate, newPassword,
	 * responseFlag or the data sign.
	 */
	private IExchangeConfig exchangeConfig = new ExchangeConfig();
	private IExchange exchange = new HTTPExchange();
	private UIExcDataSynOperation excDataSyn;

	/**
	 * @description 工厂方法,用于获取实例句柄
	 * @scope public
	 * @param ipAddr
	 *            服务器的IP地址
	 * @param port
	 *            服务器端口
	 * @return DataExchangeManager 实例句柄
	 *
	 */
    public static DataExchangeManager getInstance(String ipAddr, int port){
        // Builds a fresh manager on every call; nothing is cached between calls.
        return new DataExchangeManager(ipAddr, port);
    }

	/**
	 * @description 初始化参数
	 * @scope public
	 * @param ipAddr
	 *            服务器的IP地址
	 * @param port
	 *            服务器端口
	 *
	 */
	public DataExchangeManager(String ipAddr, int port) {
		this.exchangeConfig.setIP(ipAddr);
		this.exchangeConfig.setPort(port);
		this.exchangeConfig.setTaskName(TasKName);
	}

	/**
	 * Leaves IP, port and task name unset on the config. Callers must set them, or supply a config
	 * through setExchangeConfig.
	 */
	public DataExchangeManager() {

	}

    /**
     * @description  工厂方法, 初始化参数,url
     * @scope public
     * @param exchangeServerURL 服务器地址
     * @return DataExchangeManager 实例句柄
     */
     public static DataExchangeManager getInstance(URL exchangeServerURL){
     	// java.net.URL.getPort() returns -1 when the URL has no explicit port, and that -1 is
     	// passed through as the port.
     	return new DataExchangeManager(exchangeServerURL.getHost(), exchangeServerURL.getPort());
     }

	public boolean updatePassword(String userCode, String oldPass, String newPass) throws Exception {
		if (oldPass == null || oldPass.equals("")) {
			throw new Exception("输入的原始密码不对！");
		} else if (newPass == null || newPass.equals("")) {
			throw new Exception("输入的新密码格式不正确，请重新输入！");
		} else if (newPass.getBytes().length > 32) {
			throw new Exception("密码长度超出范围!");
		}

		// Both passwords are encoded only after the checks. The old one goes in the normal
		// password slot and the new one under the "newPassword" key.
		oldPass = EncryptUtil.EncryptString(oldPass);
		newPass = EncryptUtil.EncryptString(newPass);

		this.exchangeConfig.setTaskName(TasKName);
		this.exchangeConfig.setServerPath(UploadURL);
		this.exchangeConfig.setUserName(userCode);
		this.exchangeConfig.setPassword(oldPass);
		this.exchangeConfig.put("newPassword", newPass);

		// Blanks the app code, data type and year so values left by earlier calls on the shared
		// config are not sent with the password change.
		this.exchangeConfig.setAppCode("");
		this.exchangeConfig.setDataType("");
		this.exchangeConfig.setYear(0);
		return exchange.updatePassword(this.exchangeConfig);

	}

	/**
	 * @description 实际上传文件
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param fileName
	 *            本地上传文件名称
	 * @param fileStream
	 *            本地上传文件流
	 * @param isCryped
	 *            是否加密
	 * @param setYear
	 *            年度
	 * @param excRemark
	 *            业务备注
	 * @return String 返回上传结果
	 */
	public String uploadFile(String userName, String password, String fileName, InputStream fileStream,
			boolean isCryped, int setYear, String excRemark) {
        udfLog.info(new StringBuffer("客户端开始上传文件 ").append(fileName).toString());

		this.exchangeConfig.setTaskName(TasKName);
		this.exchangeConfig.setServerPath(UploadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		Map dataMap = new HashMap();

        udfLog.info(new StringBuffer("客户上传文件 ").append(fileName).append(" 将文件读入流").toString());


		// With no stream given, the file is opened by name, and a missing file returns
		// ws_Error_FileNotExist.
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
				return IExchangeConstant.ws_Error_FileNotExist;
			}

		}

		if (isCryped) {
			try {
				// A stream that fails to decode returns ws_Error_FileDecompress before anything is
				// sent.
				fileStream = ComAndEnc.notComAndEnc(fileStream, "002", "002");
			}
			catch(Exception e){e.printStackTrace(); return IExchangeConstant.ws_Error_FileDecompress;}
		} else {
			// The whole file is buffered in memory as a ByteArrayInputStream. Its reset() returns
			// to the start, so the header can be parsed first and the full content uploaded
			// afterwards.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			try {
				// An IOException part-way through is only printed, and the bytes read up to that
				// point are kept and uploaded.
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

        udfLog.info(new StringBuffer("客户上传文件 ").append(fileName).append(" 解析文件头信息").toString());


//		 解析文件头信息
		XMLMain XMLMain1 = new XMLMain();
		 dataMap=XMLMain1.getHeaderArr(
				 fileStream
				,new String[]{"dataType","year","sendApp","receiver","agencyCode","admDivCode"
                            ,"payBankCode","clearBankCode","businessId","callBackClassName"});


		try {
			// The header parse consumed the stream, so this rewinds it so the upload sends the
			// file from its first byte.
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// Closing a ByteArrayInputStream has no effect, so the stream handed to setStream
				// below can still be read.
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		String dataTypeCode = (String)dataMap.get("dataType");
		// The lookup element name is "dataType" plus the header code. For example, data type 12
		// reads element dataType12 from ActiveMqQueueName.xml.
		String orgTypeCode = parseXmlToSysApp("ActiveMqQueueName.xml", "dataType"+dataTypeCode);
		 // A lookup that fails before any part is read returns just "@". That case is rejected
		 // here before the split below.
		 if("@".equals(orgTypeCode)){
			 return "没有对应的数据类型";
		 }
		 // Builds a tag list such as "EN@001;RG@110000;" from the non-empty owner codes. The order
		 // follows HashMap iteration, not the order of the header names.
		 String sDataOwners="";
		 if (dataMap!=null&&dataMap.size()>0)
		 {
		       // 对该Map进行遍历
		       Iterator it = dataMap.keySet().iterator();
		       while(it.hasNext())
		       {
		           Object key = it.next();
		           if (dataMap.get(key)!=null&&!dataMap.get(key).equals(""))
		           {
		               if (key.toString().equals("agencyCode")||key.toString().equals("admDivCode")||
		               	       key.toString().equals("payBankCode")||key.toString().equals("clearBankCode"))
		               {
		               	if (key.toString().equals("agencyCode"))
		                       sDataOwners+="EN" + "@" + (String)dataMap.get(key)+";";
		               	if (key.toString().equals("admDivCode"))
		               		sDataOwners+="RG" + "@" + (String)dataMap.get(key)+";";
		               	if (key.toString().equals("payBankCode"))
		               		sDataOwners+="PB" + "@" + (String)dataMap.get(key)+";";
		               	if (key.toString().equals("clearBankCode"))
		               		sDataOwners+="CB" + "@" + (String)dataMap.get(key)+";";
		               }
		           }
		       }
		       // Set only when the header map is non-empty. Otherwise the data sign from an
		       // earlier call on this config remains.
		       this.exchangeConfig.setDataSign(sDataOwners);
		 }

		// A null remark is sent as an empty string.
		if (excRemark == null)
			excRemark = "";
		this.exchangeConfig.setExcRemark(excRemark);

		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setAppCode((String) dataMap.get("sendApp"));
		this.exchangeConfig.setReceiver((String) dataMap.get("receiver"));
		this.exchangeConfig.setDataType((String) dataMap.get("dataType"));
		this.exchangeConfig.setFileName(fileName);

		// orgTypeCode has the form "<queue template>@<header field name>". The header value of
		// that field replaces the field name inside the template. For example, template
		// "EXC.admDivCode" with admDivCode 110000 becomes "EXC.110000". replaceAll reads the field
		// name as a regex, and the names used here are plain words.
		String[] orgType = orgTypeCode.split("@");
		String orgType_0 = orgType[0];
		String orgType_1 = orgType[1];
		if(orgType_1.equals("payBankCode")){
			// For payBankCode the substituted text is the first three characters, a dot, then the
			// full code. For example, 102100099996 becomes "102.102100099996". A code shorter than
			// three characters throws StringIndexOutOfBoundsException.
			String queue=((String) dataMap.get(orgType_1)).subSequence(0, 3) +"."+(String) dataMap.get(orgType_1);
			this.exchangeConfig.setSendQueueName(orgType_0.replaceAll(orgType_1, queue));
		}else{
			this.exchangeConfig.setSendQueueName(orgType_0.replaceAll(orgType_1,(String) dataMap.get(orgType_1)));
		}

        String businessId="";
        String callBackClassName="";
        // businessId and callBackClassName default to empty strings when absent from the header.
        if(dataMap.get("businessId")!=null){
            businessId= (String)dataMap.get("businessId");
        }
        if(dataMap.get("callBackClassName")!=null){
            callBackClassName= (String)dataMap.get("callBackClassName");
        }
        this.exchangeConfig.setBussinessId(businessId);
        this.exchangeConfig.setCallBackClassName(callBackClassName);
        udfLog.info(new StringBuffer("客户上传文件 ").append(fileName).append(" 上传文件").toString());

		String result = this.exchange.uploadFile(this.exchangeConfig);
        udfLog.info(new StringBuffer("客户端完成上传文件 ").append(fileName).append(" 返回结果：").append(result).toString());

		return result;
	}
	/**
	 * 主要用来从XML文件中读取数据类型对应
	 * @param xmlPath
	 * @param dataTypeCode
	 * @return  队列名称（XXX.XXX.XXX）+ “@” + 接收队列类型
	 */
	public String parseXmlToSysApp(String xmlPath, String dataTypeCode){
		  // Reads the XML resource from the classpath via FileUtil's class loader. typeModule
		  // lists comma-separated child names whose texts are joined with dots. For example,
		  // "a,b,c" with texts X, Y, Z gives "X.Y.Z".
		  String queueName = "";
		  URL urls = FileUtil.class.getClassLoader().getResource(xmlPath);
		  SAXReader reader = new SAXReader();
		  Document doc;
		  Element rootEle;
		  Element sysApp;
		  String moduleType;
		  String type[];
		  String orgTypeCode = "";
		  try {
			  doc = reader.read(urls);
			  rootEle = doc.getRootElement();
			  moduleType = rootEle.element("typeModule").getTextTrim();
			  type = moduleType.split(",");
			  sysApp = rootEle.element(dataTypeCode);
			  for(int i =0;i<type.length;i++){
				  if(i == type.length-1){
					  queueName+=sysApp.element(type[i]).getTextTrim();
				  }else{
					  queueName+=sysApp.element(type[i]).getTextTrim()+".";
				  }
			  }
			  orgTypeCode=sysApp.element("receiveQueueType").getTextTrim();
		  }catch (Exception e) {
			  e.printStackTrace();
		  }
		  // Any exception is printed and whatever was built so far is returned. A failure before
		  // the first append yields "@".
		  return queueName + "@" + orgTypeCode;

	}
	public String uploadFile(String userName, String password, String fileName, InputStream fileStream,
			boolean isCryped, int setYear) {
		String excRemark = "";// 默认上传时备注为空
		return uploadFile(userName, password, fileName, fileStream, isCryped, setYear, excRemark);
	} 
	
	/**
	 * @description 上传文件
	 * @param senderApp
	 *            发送方应用代码
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param fileName
	 *            本地上传文件名称
	 * @param fileStream
	 *            本地上传文件流
	 * @param isCryped
	 *            是否加密
	 * @param receiverCode
	 *            接收方应用代码
	 * @param dataType
	 *            数据类型代码
	 * @param setYear
	 *            年度
	 * @return String 返回上传结果
	 */
	public String pointUploadFile(String senderApp, String userName, String password, String fileName, InputStream fileStream,
			boolean isCryped, boolean isPoint, String receiverCode, String dataType, int setYear) {

		this.exchangeConfig.setTaskName(TasKName);
		this.exchangeConfig.setServerPath(UploadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
				return IExchangeConstant.ws_Error_FileNotExist;
			}

		}

		if (isCryped) {
			try {
				fileStream = ComAndEnc.notComAndEnc(fileStream, "002", "002");
			}
			catch(Exception e){e.printStackTrace(); return IExchangeConstant.ws_Error_FileDecompress;}
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}

		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}

		// No header is parsed here. Sender, receiver and data type come from the arguments, and
		// neither queue name nor data sign is set on the config.
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setAppCode(senderApp);
		this.exchangeConfig.setReceiver(receiverCode);
		this.exchangeConfig.setDataType(dataType);
		this.exchangeConfig.setFileName(fileName);

		return this.exchange.uploadFile(this.exchangeConfig);
	}    

	/**
	 * 发送报文
	 * @param userName
	 * @param password
	 * @param fileName
	 * @param fileStream
	 * @param isCryped
	 * @param oldFileName
	 * @param setYear
	 * @param excRemark
	 * @return
	 */
	public String sendMessage(String userName, String password, String fileName, InputStream fileStream,
			boolean isCryped, String oldFileName,int setYear, String excRemark) {
		Map dataMap = new HashMap();
		this.exchangeConfig.setTaskName(TasKName);
		this.exchangeConfig.setServerPath(UploadURL);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		
		if (fileStream == null) {
			try {
				fileStream = new FileInputStream(fileName);
			} catch (Exception e) {
				e.printStackTrace();
				return IExchangeConstant.ws_Error_FileNotExist;
			}

		}

		if (isCryped) {
			try {
				fileStream = ComAndEnc.notComAndEnc(fileStream, "002", "002");
			}
			catch(Exception e){e.printStackTrace(); return IExchangeConstant.ws_Error_FileDecompress;}
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			try {
				while ((bytesRead = fileStream.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = new ByteArrayInputStream(out.toByteArray());
		}
		XMLMain XMLMain1 = new XMLMain();		
		 // The header supplies sender, receiver and data type. Unlike uploadFile, no queue name or
		 // data sign is derived.
		 dataMap=XMLMain1.getHeaderArr(
				 fileStream
				,new String[]{"dataType","year","sendApp","receiver","agencyCode","admDivCode"
				               ,"payBankCode","clearBankCode"});		
		
		try {
			fileStream.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				fileStream.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}		
		
		this.exchangeConfig.setStream(fileStream);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setExcRemark(excRemark);
		// The earlier file name is carried with the message alongside the new file name.
		this.exchangeConfig.setOldFileName(oldFileName);	
		
		this.exchangeConfig.setFileName(fileName);
		this.exchangeConfig.setAppCode((String)dataMap.get("sendApp"));
		this.exchangeConfig.setReceiver((String)dataMap.get("receiver"));
		this.exchangeConfig.setDataType((String)dataMap.get("dataType"));
		
		return this.exchange.uploadFile(this.exchangeConfig);
	}    	

	/**
	 * @description 获取可下载文件列表
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param setYear
	 *            年度
	 * @param appCode
	 *            应用代码
	 * @param state
	 *            下载标示
	 * @return List 返回文件列表
	 */
	public List getDownloadFileList(String userName, String password, int setYear, String appCode,
			int state) throws Exception {

		// Passes the four-letter string "null", not a null reference, as the data type code.
		return getDownloadFileList(userName, password, setYear, appCode, "null",state);

	}

	/**
	 * @description 获取可下载文件列表
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param dataTypeCode
	 *            数据类型代码
	 * @param setYear
	 *            年度
	 * @return List 返回文件列表
	 */
	public List getDownloadFileList(String userName, String password, int setYear, String appCode, String dataTypeCode,
			int state) throws Exception {

		this.exchangeConfig.setServerPath(DownloadURL);
		// The state travels as a string under "completestate" and stays on the shared config for
		// later calls.
		this.exchangeConfig.put("completestate", state + "");
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setDataType(dataTypeCode);

		return this.exchange.getDownloadFileList(this.exchangeConfig);

	}

	/**
	 * @description 获取已下载文件
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param dataTypeCode
	 *            数据类型代码
	 * @param setYear
	 *            年度
	 * @return List 返回文件列表
	 */
	public List getDownloadedFileList(String userName, String password, int setYear, String appCode,
			String dataTypeCode, int state) throws Exception {

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.put("completestate", state + "");
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);
		this.exchangeConfig.setDataType(dataTypeCode);

		return this.exchange.getDownloadedFileList(this.exchangeConfig);

	}

	public List getDownloadTaskCount(String userName, String password, int setYear, String appCode, int state)
			throws Exception {
		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.put("completestate", state + "");
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);

		return this.exchange.getDownloadTaskCount(this.exchangeConfig);
	}

	public InputStream getDisplayFileSream(String userName, String password, String remoteFileName, int setYear,
			String appCode) {

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.setUserName(userName);
		// Unlike the other calls here, the password is set as given, without EncryptUtil.
		this.exchangeConfig.setPassword(password);
		this.exchangeConfig.setFileName(remoteFileName);
		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);
		return this.exchange.getDisplayFileStream(this.exchangeConfig);
	}

	/**
	 * @description 实际下载文件
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param destinationPath
	 *            保存文件夹路径
	 * @param setYear
	 *            年度
	 * @param appCode
	 *            应用代码
	 * @param state
	 *            下载标示
	 * @return String 返回下载结果
	 */
	public String downloadFiles(String userName, String password, String destinationPath, int setYear, String appCode, int state,
			boolean isCrypted) {

        udfLog.info(new StringBuffer("客户端开始下载文件 ").append(destinationPath).toString());

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.setFilePath(destinationPath);
		this.exchangeConfig.put("completestate", state + "");
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);
		// The data type is the literal string "null", matching the overload without a data type
		// code.
		this.exchangeConfig.setDataType("null");

		String result = this.exchange.downloadFiles(this.exchangeConfig, isCrypted);

        udfLog.info(new StringBuffer("客户端完成下载文件 ").append(destinationPath).append(" 返回结果：").append(result).toString());

		return result;
	}

	/**
	 * 下载单一文件
	 * 
	 * @param userName
	 *            操作用户名
	 * @param password
	 *            用户密码（明文）
	 * @param destinationPath
	 *            保存文件夹路径
	 * @param remoteFileName
	 *            下载远程文件名称
	 * @param setYear
	 *            年度
	 * @return String 返回下载结果
	 */
	public String downloadFile(String userName, String password, String destinationPath, String remoteFileName,
			int setYear, String appCode, boolean isCrypted) {

        udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName).toString());

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.setFilePath(destinationPath);
		this.exchangeConfig.setFileName(remoteFileName);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);
		// Sets response flag "1" on the shared config. It remains for later calls that do not set
		// their own.
		this.exchangeConfig.setResponseFlag("1");

		String result = this.exchange.downloadFile(this.exchangeConfig, isCrypted);

        udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName).append(" 返回结果：").append(result).toString());

		return result;
	}

	public OutputStream downloadFileReturnStream(String userName, String password, String remoteFileName, int setYear,
			String appCode, boolean isCrypted) {

        udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName).toString());

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.setFileName(remoteFileName);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);

		OutputStream result = this.exchange.downloadFileReturnStream(this.exchangeConfig, isCrypted);

        udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName).toString());

		return result;
	}

	public InputStream downloadFileReturnInputStream(String userName, String password, String remoteFileName,
			int setYear, String appCode, boolean isCrypted) {

        udfLog.info(new StringBuffer("客户端开始下载文件 ").append(remoteFileName).toString());

		this.exchangeConfig.setServerPath(DownloadURL);
		this.exchangeConfig.setFileName(remoteFileName);
		this.exchangeConfig.setUserName(userName);
		this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
		this.exchangeConfig.setAppCode(appCode);
		this.exchangeConfig.setYear(setYear);

		InputStream result = this.exchange.downloadFileReturnInputStream(this.exchangeConfig, isCrypted);

        udfLog.info(new StringBuffer("客户端完成下载文件 ").append(remoteFileName).toString());

		return result;
	}

	/**
	 * @description 上传指定目录下的所有文件
	 * @scope public
	 *
	 * @param
	 *            userName 操作用户名
	 * @param
	 *            password 用户密码（明文）
	 * @param
	 *            uploadingPath 当前文件存放文件路径地址
	 * @param
	 *            autoUploadInteval 自动上传间隔
	 * @param
	 *            isCrypted 是否加密
	 * @return String 返回最后一个文件的上传结果
	 */
	public String autoUpload(String userName, String password, String uploadingPath,
			int autoUploadInteval, boolean isCrypted) {

		String result = null;
		File dir = new File(uploadingPath);
		if (!dir.exists()) {
			// A missing directory is created, so a first run uploads nothing and returns null.
			dir.mkdirs();
		}

		File[] files = dir.listFiles();
		// listFiles also returns subdirectories, and each entry is passed to uploadFile. Only the
		// last entry's result is returned, and null when the directory is empty.
		for ( int i = 0 ; i < files.length ; i++ ) {
			result = uploadFile(userName, password, files[i].getAbsolutePath(), null, isCrypted, ClientConfig.SetYear);
		}

		return result;
	}

	/**
	 * @description 客户端下载自动化
	 * @scope public
	 *
	 * @param
	 *            userName 操作用户名
	 * @param
	 *            password 用户密码（明文）
	 * @param
	 *            destinationPath 保存文件夹路径
	 * @param
	 *            setYear 年度
	 * @param
	 *            appCode 当前终端应用代码
	 * @param
	 *            isCrypted 是否加密
	 * @param
	 *            state 下载标示
	 * @param
	 *            autoDownloadInteval 自动下载间隔
	 * @return String 返回下载结果
	 */
	public String autoDownload(String userName, String password, String destinationPath, int setYear, String appCode,
			boolean isCrypted, int state, int autoDownloadInteval) {

		// Stored in the global ClientConfig, so the new interval is visible to every other user of
		// ClientConfig.
		ClientConfig.AutoDownloadInteval = autoDownloadInteval;

		String result = downloadFiles(userName, password, destinationPath, setYear, appCode, state, isCrypted);

		try {
			// The interval is in minutes. The L makes the last multiplication long, so 5 gives
			// 300000 ms. This blocks the caller after the download, and an interrupt ends the wait
			// silently.
			Thread.sleep(ClientConfig.AutoDownloadInteval * 60 * 1000L);

		} catch (InterruptedException e) {
		}

		return result;
	}

	public static void comAndEncFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);
			inputStream = ComAndEnc.comAndEnc(inputStream, "002", "002");

			// FileOutputStream truncates an existing target, so both branches overwrite it. The
			// parent directory must already exist.
			File file = new File(specifyFile_url);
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
			// Errors are printed, not thrown, so a failed run can leave a partial or empty output
			// file.
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public static InputStream comAndEncFiles(InputStream is) {

		InputStream inputStream = null;
		try {
			// Returns null when the conversion fails.
			inputStream = ComAndEnc.comAndEnc(is, "002", "002");
		} catch (Exception e) { 
			e.printStackTrace();
		}

		return inputStream;

	}

	public static void notComAndEncFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			inputStream = new FileInputStream(file_url);
			inputStream = ComAndEnc.notComAndEnc(inputStream, "002", "002");

			File file = new File(specifyFile_url);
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
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public static InputStream notComAndEncFiles(InputStream is) {
		InputStream in = null;
		try {
			in = ComAndEnc.notComAndEnc(is, "002", "002");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return in;

	}

	public void encryptedFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		AES ae = null;

		try {
			inputStream = new FileInputStream(file_url);
			ae = new AES();
			// Uses the same key and numeric arguments as notEncryptedFile.
			inputStream = ae.AES_Encrypt(inputStream, "AES_KEY_16_BYTES", 4, 4);

			File file = new File(specifyFile_url);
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
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public void notEncryptedFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		AES ae = null;

		try {
			inputStream = new FileInputStream(file_url);
			ae = new AES();
			inputStream = ae.AES_DeEncrypt(inputStream, "AES_KEY_16_BYTES", 4, 4);

			File file = new File(specifyFile_url);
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
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public void compressFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);

			ZLibMimeUtil ZLibMimeUtil1 = new ZLibMimeUtil();
			// Pairs with zLibDecode in notCompressFile.
			inputStream = ZLibMimeUtil1.zLibEncode(inputStream);

			File file = new File(specifyFile_url);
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
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public void notCompressFile(String file_url, String specifyFile_url) {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file_url);

			ZLibMimeUtil ZLibMimeUtil1 = new ZLibMimeUtil();
			inputStream = ZLibMimeUtil1.zLibDecode(inputStream);

			File file = new File(specifyFile_url);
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
				if (inputStream != null)
					inputStream.close();
				if (outputStream != null)
					outputStream.close();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}

	}

	public List findAllTable(boolean is_syn) {
		try {
			// Each call builds a new UIExcDataSynOperation from the global ClientConfig address,
			// not from this manager's config. Any failure returns null.
			excDataSyn = new UIExcDataSynOperation(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			return excDataSyn.findAllTable(is_syn);
		} catch (Exception e) {

			e.getStackTrace();
			return null;
		}

	}

	public String getExpUserTableSql(List tableSqlList, String excMode, String last_var) {

		try {
			excDataSyn = new UIExcDataSynOperation(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			return excDataSyn.getExpUserTableSql(tableSqlList, excMode, last_var);
		} catch (Exception e) {

			e.getStackTrace();
			return null;
		}
	}

	/**
	 *
	 * @param tables
	 *            List
	 * @param last_ver
	 *            String
	 */

	public void insertDataSynMessage(List tables, String last_ver) {
		try {
			excDataSyn = new UIExcDataSynOperation(ClientConfig.ExchangeIP, ClientConfig.ExchangePort);
			// A failure is printed and not rethrown, so the caller cannot tell whether the sync
			// message was saved.
			excDataSyn.insertDataExcMessage(tables, last_ver);
		} catch (Exception e) {
			System.out.println("数据同步保存同步信息异常：");
			e.printStackTrace();
		}
	}

	public List queryData(String sql) {
		// Returns null without contacting anything when no exchange IP is configured.
		if (exchangeConfig.getExchangeIP() == null) {
			return null;
		} else {
			List resultList = null;
			String url = "http://" + exchangeConfig.getExchangeIP() + ":"
					+ Integer.toString(exchangeConfig.getExchangePort()) + "/systemframe/remote/exchangeDAOHttpInvoker";
			HessianProxyFactory factory = new HessianProxyFactory();
			IExchangeGeneralDAO exchangeGeneralDAO = null;
			try {
				// Overloading is enabled so the remote side can tell findBySql(sql) apart from
				// findBySql(sql, params).
				factory.setOverloadEnabled(true);
				exchangeGeneralDAO = (IExchangeGeneralDAO) factory.create(IExchangeGeneralDAO.class, url);
				resultList = exchangeGeneralDAO.findBySql(sql);
				return resultList;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

		}
	}

	public List queryData(String sql, Object[] params) {
		if (exchangeConfig.getExchangeIP() == null) {
			return null;
		} else {
			List resultList = null;
			String url = "http://" + exchangeConfig.getExchangeIP() + ":"
					+ Integer.toString(exchangeConfig.getExchangePort()) + "/systemframe/remote/exchangeDAOHttpInvoker";
			HessianProxyFactory factory = new HessianProxyFactory();
			IExchangeGeneralDAO exchangeGeneralDAO = null;
			try {
				factory.setOverloadEnabled(true);
				exchangeGeneralDAO = (IExchangeGeneralDAO) factory.create(IExchangeGeneralDAO.class, url);
				resultList = exchangeGeneralDAO.findBySql(sql, params);
				return resultList;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}

		}
	}

	/**
	 * @return Returns the exchange.
	 */
	public IExchange getExchange() {
		return exchange;
	}

	/**
	 * @param exchange
	 *            The exchange to set.
	 */
	public void setExchange(IExchange exchange) {
		this.exchange = exchange;
	}

	public IExchangeConfig getExchangeConfig() {
		return exchangeConfig;
	}

	public void setExchangeConfig(IExchangeConfig exchangeConfig) {
		this.exchangeConfig = exchangeConfig;
	}

    /**
     * 根据业务状态查询业务信息
     * @param userName  操作人员用户名
     * @param password  操作人员密码
     * @param setYear   操作年度
     * @param businessStatus  业务状态
     * @return  返回查询结果
     * @throws Exception
     */
    public List findBusinessStatus(String userName,
    							   String password,
    							   int setYear,
    							   String businessStatus) throws Exception {
    	this.exchangeConfig.setTaskName(TasKName);
    	this.exchangeConfig.setServerPath(DownloadURL);
    	this.exchangeConfig.setUserName(userName);
    	this.exchangeConfig.setYear(setYear);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        this.exchangeConfig.setBusinessStatus(businessStatus);
        // The app code comes from the global ClientConfig, not from an argument.
        this.exchangeConfig.setAppCode(ClientConfig.AppCode);

    	return this.getExchange().findBusinessStatus(this.exchangeConfig);
    }

    /**
     * 根据业务状态查询业务信息（按接收方）
     * @param userName  操作人员用户名
     * @param password  操作人员密码
     * @param setYear   操作年度
     * @param businessStatus  业务状态
     * @return  返回查询结果
     * @throws Exception
     */
    public List findBusinessStatusByReceiver(String userName,
    										 String password,
    										 int setYear,
    										 String businessStatus) throws Exception {
    	this.exchangeConfig.setTaskName(TasKName);
    	this.exchangeConfig.setServerPath(DownloadURL);
    	this.exchangeConfig.setUserName(userName);
    	this.exchangeConfig.setYear(setYear);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        this.exchangeConfig.setBusinessStatus(businessStatus);
        this.exchangeConfig.setAppCode(ClientConfig.AppCode);

    	return this.getExchange().findBusinessStatusByReceiver(this.exchangeConfig);
    }


    /**
     * 根据业务id关闭当前交易
     */
    public void closeTransaction(String sendUserCode,
    							String password,
                                 String businessId,
                                 String dataTypeCode,
                                 int setYear
                                ) throws Exception {
    	this.exchangeConfig.setTaskName(TasKName);
    	this.exchangeConfig.setServerPath(DownloadURL);
        this.exchangeConfig.setAppCode(ClientConfig.AppCode);

        this.exchangeConfig.setUserName(sendUserCode);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        this.exchangeConfig.setBussinessId(businessId);
        this.exchangeConfig.setDataType(dataTypeCode);
        this.exchangeConfig.setYear(setYear);
    	this.getExchange().closeTransaction(this.exchangeConfig);
    }

    public void confirmTransaction(String receiverUser
    							   , String password
                                   , String fileName
                                   , String businessId
                                   , int setYear
                                   , String responseFlag
                                   , String responseRemark
    ) throws Exception {
        // 将回复标志转换为交换状态码

        if(responseFlag.equals("0")){
            // Maps reply flags "0", "1" and "2" to exchange status codes. Any other value is sent
            // unchanged. responseFlag must not be null.
            responseFlag = String.valueOf(DataExchangeStatus.CONST_STATUS_TRADESUCESS);
        }
        else if(responseFlag.equals("1")){
            responseFlag = String.valueOf(DataExchangeStatus.CONST_STATUS_TRADEFAIL);
        }
        else if(responseFlag.equals("2")){
            responseFlag = String.valueOf(DataExchangeStatus.CONST_STATUS_PARSFAIL);
        }

    	this.exchangeConfig.setTaskName(TasKName);
    	this.exchangeConfig.setServerPath(DownloadURL);
        this.exchangeConfig.setAppCode(ClientConfig.AppCode);

        this.exchangeConfig.setUserName(receiverUser);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        if (fileName == null)
        	fileName = "";
        this.exchangeConfig.setFileName(fileName);
        this.exchangeConfig.setBussinessId(businessId);
        this.exchangeConfig.setYear(setYear);
        this.exchangeConfig.setResponseFlag(responseFlag);

        if (responseRemark == null)
        	responseRemark = "";
        this.exchangeConfig.setResponseRemark(responseRemark);
    	this.getExchange().confirmTransaction(this.exchangeConfig);
    }

    public String connect() {
        // Only the server path is set. User, password and address are whatever earlier calls or
        // the constructor left on the config.
        this.exchangeConfig.setServerPath(UploadURL);
        return this.exchange.connect(this.exchangeConfig);
    }

    public String confirmTransByFile(String userName
            , String password
            , String appCode
            , String fileName
            , int status
            , int setYear
            , String remark) {

        this.exchangeConfig.setTaskName(TasKName);
        this.exchangeConfig.setServerPath(DownloadURL);
        this.exchangeConfig.setAppCode(appCode);

        this.exchangeConfig.setUserName(userName);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        if (fileName == null)
        	fileName = "";
        this.exchangeConfig.setFileName(fileName);
        // Identifies the transaction by file name alone, so the business id is blanked. Any
        // failure returns ws_Error_Complete instead of throwing.
        this.exchangeConfig.setBussinessId("");
        this.exchangeConfig.setYear(setYear);
        this.exchangeConfig.setResponseFlag(String.valueOf(status));

        if (remark == null)
        	remark = "";
        this.exchangeConfig.setResponseRemark(remark);

        try {
            this.getExchange().confirmTransaction(this.exchangeConfig);
            return IExchangeConstant.ws_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return IExchangeConstant.ws_Error_Complete;
        }

    }

    /**
     * 确认业务完成
     */
    public String confirmTransByBusinessId(String userName
                                           , String password
                                           , String appCode
                                           , String businessId
                                           , int status
                                           , int setYear
                                           , String remark
    ) {
        this.exchangeConfig.setTaskName(TasKName);
        this.exchangeConfig.setServerPath(DownloadURL);
        this.exchangeConfig.setAppCode(appCode);

        this.exchangeConfig.setUserName(userName);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));

        /**文件名为空 */
        this.exchangeConfig.setFileName("");
        this.exchangeConfig.setBussinessId(businessId);
        this.exchangeConfig.setYear(setYear);
        this.exchangeConfig.setResponseFlag(String.valueOf(status));

        if (remark == null)
        	remark = "";
        this.exchangeConfig.setResponseRemark(remark);

        try {
            this.getExchange().confirmTransaction(this.exchangeConfig);
            return IExchangeConstant.ws_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return IExchangeConstant.ws_Error_Complete;
        }

    }


    public List findBusinessStatus(String userName
                                   , String password
                                   , String senderApp
                                   , int setYear
                                   , String dataType
                                   , String businessId
                                   , String startDate
                                   , String endDate
    ) throws Exception {

        this.exchangeConfig.setTaskName(TasKName);
        this.exchangeConfig.setServerPath(DownloadURL);

        this.exchangeConfig.setAppCode(senderApp);
        this.exchangeConfig.setUserName(userName);
        this.exchangeConfig.setPassword(EncryptUtil.EncryptString(password));
        this.exchangeConfig.setYear(setYear);

        // Null filters are sent as empty strings.
        if (dataType == null)
        	dataType = "";
        this.exchangeConfig.setDataType(dataType);

        if (businessId == null)
        	businessId = "";
        this.exchangeConfig.setBussinessId(businessId);

        if (startDate == null)
        	startDate = "";
        this.exchangeConfig.setStartDate(startDate);

        if (endDate == null)
        	endDate = "";
        this.exchangeConfig.setEndDate(endDate);
        return this.exchange.findBusinessStatu(this.exchangeConfig);
    }           
    
    public static void main(String[] arg){
    	DataExchangeManager manager = new DataExchangeManager("localhost", 9002);
        manager.sendMessage("999999999", "1", "f:\\306.xml", null, false, "8870_998002001.xml",2007, "");
        System.out.println("ok------------");
    }
}
