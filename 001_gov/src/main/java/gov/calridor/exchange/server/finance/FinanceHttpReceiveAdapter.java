/*
 * Serves HTTP requests that pick an action through the operation parameter, after checking the
 * user's credentials for the given year. Each request resolves the named task from
 * ExchangeTaskManager, finds the adapter of this same class in that task, and builds a per-app,
 * per-user folder under that adapter's configured dir. Uploads append to the stored file, so a
 * resumed transfer continues from the size the find operation reports. After each chunk, the file
 * is decoded through ComAndEnc into a temporary verify copy, which is checked and then deleted. On
 * complete, a clone of this servlet holding the uploaded file is handed, with route info, to the
 * task and run through the manager's executor.
 */
package gov.calridor.exchange.server.finance;

import gov.calridor.exchange.client.util.ComAndEnc;
import gov.calridor.exchange.client.util.PropertyUtil;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.server.base.HttpSendAdapter;
import gov.calridor.exchange.server.base.ReceiveAdapter;
import gov.calridor.exchange.server.base.RouteInfo;
import gov.calridor.exchange.server.bs.DataRouteInfo;
import gov.calridor.exchange.server.bs.ExchangeTaskManager;
import gov.calridor.exchange.server.bs.IDataExchange;
import gov.calridor.exchange.server.bs.RunableTask;
import gov.calridor.exchange.server.verify.IVerifyModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 用于接受财政数据交换门户系统传来的数据的接收适配器
 * 该适配器可以支持断点续传，即重新连接时，上次上传的文件可以接着上传，而不会从头开始
 * 该适配器支持用户权限的验证
 * 
 */
public class FinanceHttpReceiveAdapter extends HttpServlet implements ReceiveAdapter,Cloneable {

	private static Logger log = Logger.getLogger(FinanceHttpReceiveAdapter.class);
	
	private static final long serialVersionUID = 6111203614320315462L;
	
	/**
	 * Only stored and returned through the trigger-flag accessors; doPost never reads it.
	 */
	private long trigger_flag = 0;                                           //触发标记
	
	/**
	 * The copy that doPost parses is not this field but the property string of the matching
	 * adapter taken from the task.
	 */
	private String propertyInfo = "";                               //接收适配器的属性   
	
	/**
	 * Never set on the servlet instance itself; doPost uses a local variable of the same name, and
	 * only the clone made for complete gets a file here.
	 */
	private File uploadedFile = null;                                                  //完成上传之后要异步加载的文件
	
	/**
	 * Both services are looked up by bean name in init and stay null until the container has
	 * called init.
	 */
	private IDataExchange dataExchangeBO = null;
	
	private IVerifyModule verifyModule = null;
	
	public FinanceHttpReceiveAdapter(){
		super();
	}
	
	@Override
	public void init() throws ServletException {
		super.init();
		
		// Both bean names must be defined in the web application context, or getBean throws and
		// init fails.
		ApplicationContext beanFactory = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
		
		this.dataExchangeBO = (IDataExchange)beanFactory.getBean("exchange.DataExchangeService");
		this.verifyModule = (IVerifyModule)beanFactory.getBean("exchange.verifyModuleService");
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
		// GET is handled exactly like POST, so every operation can also be driven by query
		// parameters.
		doPost( request,  response);
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {

		RunableTask task = null;  //任务对象
		PrintWriter out = response.getWriter();
		response.setContentType("text/html");
		String fileName = request.getParameter("filename");
		String sendType = request.getParameter("operation");
		String sendUser = request.getParameter("username");
		String sendPassword = request.getParameter("password");
		String sendAppCode = request.getParameter("appcode");
		String setyear = request.getParameter("setyear");
		String sDataType = request.getParameter("datatype");
		String sDataEnCode = request.getParameter("datasign");
		String sTaskName = request.getParameter("taskname");  //数据交换方案名称
		String receiver = request.getParameter("receiver");   //接收单位代码
		String editorCode = request.getParameter("editorcode");
		String newPassword = request.getParameter("newPassword");	// 新密码
		String excRemark = request.getParameter("excRemark");	// 业务备注
		
		// A parameter decoded as ISO-8859-1 is turned back into its raw bytes and read again as
		// UTF-8, which recovers a name the client sent in UTF-8; a pure ASCII name comes through
		// unchanged.
		if(fileName != null){
			fileName = new String(fileName.getBytes("ISO-8859-1"), "UTF-8");
		}
		if(excRemark != null){
			excRemark = new String(excRemark.getBytes("ISO-8859-1"), "UTF-8");
		}
		
		// These five parameters are required for every operation, and a missing one stops the
		// request before any task or folder work is done.
		if (sendType == null || sendUser == null || sendPassword == null || sendAppCode == null || setyear == null) {
			log.error("上传字符串中缺少参数");
			out.print("<HTML><RESULT>ws_Error_300</RESULT></HTML>");
			return;
		}
		
		// This parse sits outside any try, so a non-numeric year throws NumberFormatException out
		// of doPost.
		int iSetyear = Integer.parseInt(setyear);
		
		// checkUser returns the whole response text; anything other than the OK envelope (compared
		// ignoring case) is sent to the client unchanged and ends the request.
		String userRight = this.dataExchangeBO.checkUser(sendUser, sendPassword, iSetyear);
		if (!userRight.equalsIgnoreCase("<HTML><RESULT>ws_OK</RESULT></HTML>")) {
			out.print(userRight);
			return;
		}

		String filePath = "";
				
		/**  任务初始化，并获得当前的Receive接口对象，读取存放文件的路径 */
		ExchangeTaskManager manager = ExchangeTaskManager.getInstance();
		ReceiveAdapter currentRa = null;
		try {
			// The task name is upper-cased before the lookup, so the case the client uses does not
			// matter.
			task = manager.getTask(sTaskName.toUpperCase());
			
			log.debug(sTaskName + "任务对象已创建完成");
			
			List receiveList = task.getReceiveAdapterList();
			// Takes the first adapter whose class name equals this servlet's, ignoring case; only
			// its property string is used.
			for (int i = 0; i < receiveList.size(); i++) {
				if (receiveList.get(i).getClass().getName().equalsIgnoreCase(this.getClass().getName())) {
					currentRa = (ReceiveAdapter) receiveList.get(i);
					break;
				}
			}
			if (currentRa == null) {
				log.error("在任务对象中查找接收适配器时没有找到与当前适配器相对应的");
				out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
				return;
			}
			String propertyStr = currentRa.getPropertyInfo();
			Map propertyMap = PropertyUtil.getPropertyMap(propertyStr);

			if (propertyMap == null) {
				log.error("接收适配器没有配置属性字符串");
				out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
				return;
			}
			// Gives {dir}{appcode}/{username}/, e.g. dir "/data/up/", appcode A1 and user u1 give
			// /data/up/A1/u1/; dir is joined as is, so it needs its own trailing separator.
			filePath = propertyMap.get("dir").toString().trim()+sendAppCode+"/"+sendUser+"/";
			//应用目录须在上传目录之内，查询、上传、完成的文件须在本用户的目录之内
			if (!HttpSendAdapter.isWithinDirectory(propertyMap.get("dir").toString().trim(), filePath)
					|| ("find".equalsIgnoreCase(sendType) || "upload".equalsIgnoreCase(sendType) || "complete".equalsIgnoreCase(sendType))
					&& !HttpSendAdapter.isWithinDirectory(filePath, filePath + fileName)) {
				// && binds tighter than ||, so the app folder must lie inside dir for every
				// operation, while the file-name check applies only to find, upload and complete.
				log.error("上传文件路径不合法：" + filePath + fileName);
				out.print("<HTML><RESULT>ws_Error_300</RESULT></HTML>");
				return;
			}
			boolean oexists;
			
			// The folder is created here for every operation that passes the checks above, so the
			// later branches can write into it.
			oexists = (new File(filePath)).isDirectory();	
			
			if (!oexists) {
				log.debug("没有创建上传文件夹");
				(new File(filePath)).mkdirs();
				log.debug("创建上传文件夹"+filePath+"完成");
			}
		} catch (Exception ex) {
			// Any exception during setup, such as an unknown task or a missing dir entry, is
			// logged and ends the request without writing a response body.
			log.error("接收适配器在任务初始化和读取存取路径时出错");
			ex.printStackTrace();
			return;
		}
		
		// checkuser and check need nothing beyond the authentication and setup already done, so
		// both simply answer OK.
		if("checkuser".equalsIgnoreCase(sendType)){   //验证用户是否正确
			
			out.print("<HTML><RESULT>ws_OK</RESULT></HTML>");
			
		}else if("check".equalsIgnoreCase(sendType)){
			
			out.print("<HTML><RESULT>ws_OK</RESULT></HTML>");
			
		}else if("getroutetime".equalsIgnoreCase(sendType)){   //获取路由时间
			
			try {
				out.print("<HTML><RESULT>"+this.dataExchangeBO.findRouteTime(iSetyear, sendUser)+"</RESULT></HTML>");
			} catch (SQLException e) {
				out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
			}
			
		}else if ("getroutelasttime".equalsIgnoreCase(sendType)) {//获取最新一条路由时间
			try {
				// Unlike getroutetime, this result is printed without the RESULT envelope, so the
				// service's string is the whole response.
				out.print(this.dataExchangeBO.findRouteLastTime(iSetyear));
			} catch (SQLException e) {
				out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
			}
			
		}else if("find".equalsIgnoreCase(sendType)){    //查询文件大小
			
			// File.length returns 0 for a file that does not exist, so a fresh upload reports 0
			// and a partial one reports the bytes already stored.
			File file = new File(filePath + fileName);
			out.print("<HTML><FILESIZE>"+ file.length() +"</FILESIZE></HTML>");
			out.close();
			log.debug("调用find接口结束");
			
		}else if("checkByDataType".equalsIgnoreCase(sendType)){     //查询数据类型的压缩码和加密码
			
			// If the lookup throws, the map stays empty; that case, a null map, and a missing or
			// empty entry all give "000" for the code.
			Map map = new HashMap();
			try {
				map = this.dataExchangeBO.findDataTypeAtt(sDataType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String compresscode = "";
			if(map != null){
				if(map.get("compresscode") != null && !map.get("compresscode").equals("")){
					compresscode = (String)map.get("compresscode");
				}else{
					compresscode = "000";
				}
			}else{
				compresscode = "000";
			}
			
			String encrptcode = "";
			if(map != null){
				if(map.get("encrptcode") != null && !map.get("encrptcode").equals("")){
					encrptcode = (String)map.get("encrptcode");
				}else{
					encrptcode = "000";
				}
			}else{
				encrptcode = "000";
			}
			
			// E.g. compresscode "002" with no encrptcode gives
			// <COMPRESSCODE>002</COMPRESSCODE><ENCRPTCODE>000</ENCRPTCODE>.
			out.print("<HTML><COMPRESSCODE>" + compresscode + "</COMPRESSCODE><ENCRPTCODE>" + encrptcode + "</ENCRPTCODE></HTML>");
			
			
			out.close();
			log.debug("调用checkByDataType接口结束");
			
		} else if("upload".equalsIgnoreCase(sendType)){                                   //上传文件
		
			//指明这是一个二进制的文件流
			response.setContentType("application/octet-stream");
			
			ServletInputStream sis = request.getInputStream();
			FileOutputStream fos = null;
			
			boolean oexists = (new File(filePath)).isDirectory();	
		
			if (!oexists) {
				log.debug("没有创建上传文件夹");
				(new File(filePath)).mkdirs();
				log.debug("创建上传文件夹"+filePath+"完成");
			}

			log.debug("开始上传文件，文件名为"+fileName);   
			
			int size = 0;                                                //系统中真正存放的文件的路径为{上传路径}{应用标识}/{用户名}/{文件名}
		
			// Append mode is what makes resuming work: each request adds its body to the bytes
			// already stored, so a client that resends bytes before the size reported by find
			// stores them twice.
			fos = new FileOutputStream(filePath + fileName, true);
			// The request body is copied in 8096-byte chunks until read returns -1 at the end of
			// the body.
			byte[] buf = new byte[8096];
			try {
				while ((size = sis.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
			} finally {
				fos.close();
			}
			
			//将压缩加密过的解压，解密
			FileInputStream fileStream = null;
			InputStream verifyStream = null;
			// A relative path, so it resolves against the server process's working directory, not
			// the upload folder.
			String verifyPath = "data\\verify\\";
			ComAndEnc comAndEnc = new ComAndEnc();
			FileOutputStream vfos = null;
			try{
				fileStream = new FileInputStream(filePath + fileName);
				// Runs after every upload request, so on a resumed transfer it decodes the whole
				// file stored so far, not just the newest chunk.
				verifyStream = comAndEnc.notComAndEnc(fileStream, "002", "002");
				boolean vexist;
				vexist = (new File(verifyPath)).isDirectory();	
			
				if (!vexist) {
					log.debug("没有创建上传文件夹");
					(new File(verifyPath)).mkdirs();
					log.debug("创建上传文件夹"+verifyPath+"完成");
				}
				
				int vsize = 0;                                                
			
				// Appending leaves nothing behind between requests because the finally block
				// deletes this file each time.
				vfos = new FileOutputStream(verifyPath + fileName, true);
				byte[] vbuf = new byte[8096];
				while ((vsize = verifyStream.read(vbuf)) != -1) {
					vfos.write(vbuf, 0, vsize);
				}

				vfos.close();
				
				//对文件作格式校验
				this.verifyModule.verify(sDataType, iSetyear, verifyPath+fileName);
			}catch(Exception e){
				// Decoding and verification failures are only printed; the stored upload stays as
				// it is and the client gets no error.
				e.printStackTrace();
			}finally{
				File verifyFile = new File(verifyPath + fileName);
				if(verifyFile.exists()){
					verifyFile.delete();
				}
				if(fos != null){
					fos.close();
				}
				if(vfos != null){
					vfos.close();
				}
				if(fileStream != null){
					fileStream.close();
				}
			}
			
			sis.close();
			log.debug("上传文件"+fileName+"已完成");

		} else if("complete".equalsIgnoreCase(sendType)){                            //完成上传
		
			// Unlike checkByDataType, a failed lookup or an unknown data type ends the request
			// here with an error response.
			Map map = new HashMap();
			try {
				map = this.dataExchangeBO.findDataTypeAtt(sDataType);     //根据数据类型得到数据类型属性
			} catch (Exception e) {
				e.printStackTrace();
				out.println("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
				return;
			}
			if (map == null) {
				log.error("调用complete接口，没有数据类型" + sDataType);
				out.println("<HTML><RESULT>ws_Error_300</RESULT></HTML>");
				return;
			}
			String exchange_type = "";
			// Null if the data type's attributes have no exchange_type entry; the value is passed
			// on unchanged.
			exchange_type = (String)map.get("exchange_type");           //获取数据类型的交换类型
			
			log.debug("调用complete接口文件名为：" + fileName);
			File uploadedFile = new File(filePath + fileName);    //本次请求的文件
			// Only existence is checked, not size, so the client calls complete after its last
			// upload chunk.
			if (uploadedFile.exists() == false) {
				log.error("调用complete接口，保存路径为"+filePath+"，传过来的文件名为"+fileName+"，该文件不存在");
				out.println("<HTML><RESULT>ws_Error_201</RESULT></HTML>");	
				return;
			}
			
			log.debug("上传的文件"+fileName+"的长度为： "+uploadedFile.length());
			
			// The receiving app is passed as the four-letter text "null", not as a null reference.
			String receivedApp = "null";

			DataRouteInfo info = new DataRouteInfo(sTaskName, 
												   	sendAppCode,
												   	sendUser,
												   	sendPassword,
												   	sDataType,
												   	sDataEnCode,
												   	iSetyear,
												   	editorCode,
													receivedApp,
													receiver,
													exchange_type,
													excRemark);
			info.setCallBackClassName(request.getParameter("callBackClassName"));
		
			try {
				
				log.debug("the cloned file name is " + fileName);
				
				log.debug("the cloned adepter's file name is " + fileName);
				// Object.clone makes a shallow copy, so the clone shares dataExchangeBO,
				// verifyModule and propertyInfo with the servlet and differs only in the uploaded
				// file set next.
				FinanceHttpReceiveAdapter activeAdapter = (FinanceHttpReceiveAdapter) clone();
				activeAdapter.uploadedFile = uploadedFile;
				// The adapter, service, file path and route info are all set on the task before it
				// is passed to execute.
				task.setActiveReceiveAdapter(activeAdapter);
				task.setDataExchangeBO(dataExchangeBO);
				log.info("Servlet:"+fileName+"------->" + sDataEnCode);
				task.setUploadedFile(filePath + fileName);
				task.setDataRouteInfo(info);
				ExchangeTaskManager.executor.execute(task);
				// The OK reply is written once execute has returned; if any step in this block
				// throws, the error is only logged and no reply is written.
				out.println("<HTML><RESULT>ws_OK</RESULT></HTML>");
				out.close();
			} catch (Exception ex) {
				log.error("运行任务线程时出错");
			}
			
		} else if("updatePassword".equalsIgnoreCase(sendType)){
			// An absent or empty new password writes nothing at all; otherwise the text true or
			// false is the whole response.
			if(newPassword != null && !newPassword.equals("")){
				try {
					boolean isOK = this.dataExchangeBO.changePwd(sendUser, sendPassword, newPassword);
					out.print(isOK);
				} catch (Exception e) {
					e.printStackTrace();
					out.print("false");
				}
			}
		} else {
			// Any other operation value, compared ignoring case, is rejected after setup has
			// already created the user folder.
			log.error("上传时的参数operation有错误，错误值为:"+sendType+" ");
			out.print("<HTML><RESULT>ws_Error_300</RESULT></HTML>");	
			return;
		}
	}
	
	/**
	 * 获得路由信息
	 */
	public RouteInfo getRouteInfo() {
		
		// Returns null; the route data for a completed upload travels in the DataRouteInfo built
		// by complete instead.
		return null;
	}
	
	/**
	 * 获得触发标识
	 */
	public long getTriggerFlag() {
		return trigger_flag;
	}
	
	/**
	 * 设置触发标识
	 */
	public void setTriggerFlag(long triggerFlag) {
		this.trigger_flag = triggerFlag;	
	}
	
	/**
	 * 获得适配器属性信息
	 */
	public String getPropertyInfo() {
		return this.propertyInfo;
	}
	
	/**
	 * 给适配器设置属性字符串
	 */
	public void setPropertyInfo(String propertyInfo) {
		this.propertyInfo = propertyInfo;	
	}	
	
	/**
	 * 获得上传到适配器中的文件，该文件将被异步加载程序加载
	 */
	public File getUploadedFile() throws ExchangeException {
		// Null when called on the servlet instance itself; it returns a file only on a clone made
		// during complete.
		return this.uploadedFile;
	}

	public Object clone() {
		
		try {
			// The class implements Cloneable, so Object.clone does not throw here and the null
			// branch is not expected to run.
			return super.clone();
		} catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
				return null;
		}
	}

}
