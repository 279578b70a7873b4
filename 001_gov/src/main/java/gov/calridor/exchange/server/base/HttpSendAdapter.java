/*
 * Serves a servlet endpoint where an exchange client, after a user check, lists pending data,
 * fetches files and reports completion, and gets back short HTML-like result strings such as ws_OK
 * or ws_Error_300. init takes the data exchange service from the Spring web context. doPost then
 * finds the send adapter of the named task whose class matches this servlet, copies its property
 * info, and dispatches on the operation parameter. File operations are checked with
 * isWithinDirectory against the route's dir property and stream bytes through downloadStart. List
 * operations format service rows through retrieveData or retrieveDataType. success and
 * propertyInfo live on the single servlet instance, so each request overwrites them.
 */
package gov.calridor.exchange.server.base;

import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.client.util.PropertyUtil;
import gov.calridor.exchange.server.bs.ExchangeTaskManager;
import gov.calridor.exchange.server.bs.IDataExchange;
import gov.calridor.exchange.server.bs.RunableTask;
import gov.calridor.exchange.server.finance.FinanceHttpSendAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * http发送数据适配器
 */
public class HttpSendAdapter extends HttpServlet implements SendAdapter {
	private static final long serialVersionUID = 6417011466190352375L;

	private static Logger log = Logger.getLogger(FinanceHttpSendAdapter.class);

	/**
	 * 触发标记，以两位标记做一个控制标志 0:表示客户端手动触发，1：表示服务程序自动触发
	 */
	private long triggerFlag = TRIGGER_CLIENT;

	/**
	 * 属性信息，可扩展为更为详细的信息
	 */
	private String propertyInfo = "";

	/**
	 * 本次发送是否成功
	 */
	private boolean success = false;

	/**
	 * 适配器名称，可被修改，为窗口上显示使用
	 */
	private String name = "";
	
	/**
	 * Set in init and used by doPost, retrieveData and retrieveDataType; it stays null until the
	 * container has called init.
	 */
	protected IDataExchange dataExchangeBO = null;

	public HttpSendAdapter(){
		super();
	}

	/**
	 * The container calls init before serving requests, so the service lookup here is done before
	 * doPost runs.
	 */
	public void init() throws ServletException{
		super.init();		
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
        dataExchangeBO = (IDataExchange) ctx.getBean("exchange.DataExchangeService");
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

		doPost(request, response);
	}

	/**
	 * Clears success, re-decodes two parameters, checks parameters and the user, then runs one
	 * operation. success becomes true after any operation value that does not return early,
	 * including a value matching no branch.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        //设置初始变量 
        this.success = false;
        // 设置动态网页的MIME类型
        response.setContentType("text/html");
        //前台提交参数	
    	String fileName = request.getParameter("filename");
    	String sendType = request.getParameter("operation");
    	String sendUserCode = request.getParameter("username");
    	String sendPassword = request.getParameter("password");
    	String sendAppCode = request.getParameter("appcode");
    	String setyear = request.getParameter("setyear");    	
    	String dataTypeCode = request.getParameter("datatype"); 
    	String sTaskName = request.getParameter("taskname");  
    	String completeState = request.getParameter("completestate"); 
    	String errorPrompt = request.getParameter("errorprompt"); 
    	//将中文编码固定转换成UTF-8
    	if(fileName!=null)
    		fileName = new String(fileName.getBytes("ISO-8859-1"),"UTF-8");
    	// As with fileName just above, the characters are turned back into ISO-8859-1 bytes and
    	// decoded again as UTF-8 so Chinese text survives; other parameters keep their first
    	// decoding.
    	if(errorPrompt!=null)
    		errorPrompt = new String(errorPrompt.getBytes("ISO-8859-1"),"UTF-8");
    	
        // filename, datatype, completestate and errorprompt may be absent at this point; a missing
        // required parameter gets ws_Error_300 from the else branch. A non-numeric setyear throws
        // NumberFormatException out of doPost.
        if (sendType != null && sendUserCode != null && sTaskName != null && sendPassword != null
                && sendAppCode != null && setyear != null) {
			int iSetyear = Integer.parseInt(setyear);
			// Any checkUser result other than the OK string, compared ignoring case, is echoed to
			// the client verbatim and ends the request.
			String result = dataExchangeBO.checkUser(sendUserCode, sendPassword, iSetyear);
            if (!result.equalsIgnoreCase("<HTML><RESULT>ws_OK</RESULT></HTML>")) {
            	PrintWriter out = response.getWriter();
            	out.print(result);
                return;
            }
            
            //从任务配置中找到当前发送适配器并读取其属性信息
            String filePath = "";
            SendAdapter currentSA = null;
            RunableTask task = null;
            try {
                ExchangeTaskManager manager = ExchangeTaskManager.getInstance();
                task = manager.getTask(sTaskName);
                List sendList = task.getSendAdapterList();
                // Takes the first adapter whose runtime class name equals this servlet's, ignoring
                // case; an instance of a subclass does not match.
                for (int i = 0; i < sendList.size(); i++) {
                    //找到当前发送适配器，取出需要的设置信息
                    if (sendList.get(i).getClass().getName().equalsIgnoreCase(this.getClass().getName())) {
                        currentSA = (SendAdapter) sendList.get(i);
                        break;
                    }
                }
                if (currentSA == null) {
                	PrintWriter out = response.getWriter();
                	log.error("在任务对象中查找发送适配器时没有找到与当前适配器相对应的");
                	out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
                    return;
                }
                this.propertyInfo = currentSA.getPropertyInfo();

            } catch (Exception ex) {
                // Any failure here, for example a null task from getTask, is logged and the
                // request ends with an empty body.
                log.error("发送适配器在任务初始化和读取存取路径时出错.");
                ex.printStackTrace();
                return;
            }

            //查找、显示、下载的文件须在任务的路由目录之内
            if (("find".equalsIgnoreCase(sendType) || "display".equalsIgnoreCase(sendType) || "download".equalsIgnoreCase(sendType))
                    && !isWithinDirectory(PropertyUtil.getPropertyMap(task.getRoute().getPropertyInfo()).get("dir").toString(), filePath + fileName)) {
                // Reached when the canonical fileName is not below the route's dir; getfilelist,
                // complete and getDataType do not run this check.
                log.error("文件名不合法：" + fileName);
                response.getWriter().print("<HTML><RESULT>ws_Error_201</RESULT></HTML>");
                return;
            }

            if ("find".equalsIgnoreCase(sendType)) { //查找
                PrintWriter out = response.getWriter();
                File file;
                try {
                    file = new File(filePath + fileName);
                    // File.length gives 0 for a file that does not exist, so a missing file is
                    // reported as size 0.
                    out.print("<HTML><FILESIZE>" + file.length() + "</FILESIZE></HTML>");
                } catch (Exception ex) {
                    out.print("<HTML><RESULT>ws_Error_200</RESULT></HTML>");
                }
            } else if ("getfilelist".equalsIgnoreCase(sendType)) { //获得文件列表
                PrintWriter out = response.getWriter();
                StringBuffer strId = new StringBuffer();       
                
                gov.calridor.exchange.server.base.ReceiverRouteInfo info = new gov.calridor.exchange.server.base.ReceiverRouteInfo(sTaskName, sendAppCode, sendUserCode, sendPassword, dataTypeCode, iSetyear);
                if (completeState==null)
                	completeState="0"; //设置默认值
                // completestate defaults to 0; a non-numeric value throws here, before the try,
                // and escapes doPost.
                info.setState(Integer.parseInt(completeState));
                try{
                	String[] fileNameList = retrieveData(info,task);
                	if(fileNameList==null || fileNameList.length==0)
                	{
                		 out.print("<HTML><RESULT>ws_Error_102</RESULT></HTML>");
                		 return;
                	}
                	else
                	{
                		strId.append("<HTML><FILELIST>");
                		for (int i = 0; i < fileNameList.length; i++) {
                			strId.append(fileNameList[i] + ";");
                		}                		
                 		strId.append("</FILELIST></HTML>");
                		log.debug("取得文件列表完成");

                		// Each entry ends with ';' and the whole wrapper is URL-encoded: rows a
                		// and b give <HTML><FILELIST>a;b;</FILELIST></HTML> before encoding.
                		out.print(URLEncoder.encode(strId.toString(), "UTF-8"));//以UTF-8方式编码
                	}
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
                }
            } else if ("display".equalsIgnoreCase(sendType)) { //显示
                log.debug("开始获取文件" + fileName);
                
                System.out.println("fileName=" + fileName);
                System.out.println("filePath=" + filePath);
                try {
                    // display streams the file without notifying the service, unlike download.
                    downloadStart(request, response, filePath, fileName);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    PrintWriter out = response.getWriter();
                    out.print("<HTML><RESULT>ws_Error_200</RESULT></HTML>");
                }
            } else if ("download".equalsIgnoreCase(sendType)) { //下载文件
                log.debug("开始下载文件" + fileName);
                try {
                    // The service is told of the start before any byte is sent, so a failed
                    // transfer still leaves this call made.
                    dataExchangeBO.downloadStart(fileName, sendUserCode, sendAppCode);
                    downloadStart(request, response, filePath, fileName);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    PrintWriter out = response.getWriter();
                    out.print("<HTML><RESULT>ws_Error_200</RESULT></HTML>");
                }
            } else if ("complete".equalsIgnoreCase(sendType)) { //文件下载完成后的操作
            	// Here fileName is a ';'-separated list, and each name is closed with the same
            	// completestate and errorprompt.
            	List nameList = getNameArray(fileName);
            	for(int i=0; i<nameList.size();i++)
            	{
            		String fname = nameList.get(i).toString();
            		try {
						// A false return or ExchangeException stops at the first failing name with
						// ws_Error_500, and a missing or non-numeric completestate gives
						// ws_Error_300; names already processed stay done. An IOException is only
						// printed and the loop goes on.
						if (!dataExchangeBO.downloadEnd(fname, sendUserCode, sendAppCode, Integer.parseInt(completeState), errorPrompt))
	                    {
	                    	log.error("文件下载完成后修改数据库标识位send_flag出错");
	                    	PrintWriter out = response.getWriter();	                    	
	                        out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
	                        return;
	                    }
					} catch (NumberFormatException e) {
						e.printStackTrace();
						response.getWriter().print("<HTML><RESULT>ws_Error_300</RESULT></HTML>");
						return;
					} catch (ExchangeException e) {
						e.printStackTrace();
						response.getWriter().print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
                    log.debug("下载文件" + fname + "的操作过程结束");
            	}
                  
                PrintWriter out = response.getWriter();
                out.print("<HTML><RESULT>ws_OK</RESULT></HTML>");
            }
            else if ("getDataType".equalsIgnoreCase(sendType)) { //获取数据类型
                PrintWriter out = response.getWriter();
                StringBuffer strId = new StringBuffer();       
                
                gov.calridor.exchange.server.base.ReceiverRouteInfo info = new gov.calridor.exchange.server.base.ReceiverRouteInfo(sTaskName, sendAppCode, sendUserCode, sendPassword, dataTypeCode, iSetyear);
                if (completeState==null)
                	completeState="0"; //设置默认值
                info.setState(Integer.parseInt(completeState));
                try{
                	// Same flow and output format as getfilelist, with rows from retrieveDataType.
                	String[] fileNameList = retrieveDataType(info,task);
                	if(fileNameList==null || fileNameList.length==0)
                	{
                		 out.print("<HTML><RESULT>ws_Error_102</RESULT></HTML>");
                		 return;
                	}
                	else
                	{
                		strId.append("<HTML><FILELIST>");
                		for (int i = 0; i < fileNameList.length; i++) {
                			strId.append(fileNameList[i] + ";");
                		}                		
                 		strId.append("</FILELIST></HTML>");
                		log.debug("取得文件列表完成");

                		out.print(URLEncoder.encode(strId.toString(), "UTF-8"));//以UTF-8方式编码
                	}
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
                }
            }

            //设置成功标志，由上位调用确认
            this.success = true;
        } else {
            //参数传递错误
            PrintWriter out = response.getWriter();
            out.print("<HTML><RESULT>ws_Error_300</RESULT></HTML>");
        }		
	}
	
	/** path 是否在目录 dir 之内 */
	public static boolean isWithinDirectory(String dir, String path) throws IOException {
		// Both paths are made canonical, which resolves '..' and symbolic links, and dir gets a
		// trailing separator so /data/in2 does not pass for /data/in. With dir /data/in,
		// /data/in/../out/a becomes /data/out/a and fails, and dir itself also fails.
		return new File(path).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
	}

	/**
	 * Only pieces followed by ';' are returned: "a;b;" gives [a, b], "a;b" gives [a], and a string
	 * with no ';' gives an empty list. An empty piece between two separators is kept as an empty
	 * string.
	 */
	protected static ArrayList getNameArray(String names)
	{
		ArrayList ret = new ArrayList();
		int pos = names.indexOf(";");
		int i=1;
		while(pos!=-1)
		{
			ret.add(names.substring(0, pos));
			names = names.substring(pos+1);
			pos = names.indexOf(";");
			i++;
		}
		return ret;
	}

	/**
	 * Sends the file from the Range start offset to its end in 1024-byte chunks, after setting the
	 * length and range headers.
	 */
	public void downloadStart(HttpServletRequest request, HttpServletResponse response, String filePath, String fileName)
			throws IOException {
		OutputStream outStream = null;
		RandomAccessFile rFile = null;
		try {
			String range = request.getHeader("RANGE");
			if (range == null) {
				range = "bytes=0";
			}
			// The start is the text between '=' and the first '-', or everything after '=' when
			// there is no '-'. "bytes=100-200" gives 100 and the end is ignored, so the rest of
			// the file is always sent; no header gives 0.
			int sBegin = range.indexOf("=");
			int sEnd = range.indexOf("-");
			String sPos;
			if (sEnd == -1) {
				sPos = range.substring(sBegin + 1);
			} else {
				sPos = range.substring(sBegin + 1, sEnd);
			}
			long pos = new Long(sPos).longValue();

			//设置传送头
			response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
			response.setContentType("application/octet-stream");
			//下面两行用于分块的处理
			response.setHeader("ResponseCode", "206");
			response.setHeader("ResponseText", "HTTP/1.1 206 Partial Content");

			//读入文件的大小

			rFile = new RandomAccessFile(filePath + fileName, "r");

			//求出真正需要传送的传送尺寸
			long sendLength = rFile.length() - pos;

			//传送尺寸异常时输出诊断信息
			if (sendLength <= 0) {
				log.error("文件名为：" + filePath + fileName);
				log.error("文件长度为：" + String.valueOf(rFile.length()));
				log.error("传入的range值为：" + range);
				log.error("计算出Content-Length为：" + String.valueOf(sendLength));
			}
			
			response.setHeader("Content-Length", new Long(sendLength).toString());
			response.setHeader("ContentRangeStart", new Long(pos).toString());
			response.setHeader("ContentRangeEnd", new Long(rFile.length()).toString());
			
			rFile.seek(pos);
			byte b[] = new byte[1024];
			int c;
			outStream = response.getOutputStream();
			while ((c = rFile.read(b)) != -1) {
				outStream.write(b, 0, c);
			}
			outStream.flush();
			outStream.close();
			// Nulling each reference after closing tells the finally block which resource still
			// needs closing when the copy is interrupted.
			outStream = null;
			rFile.close();
			rFile = null;
			log.debug("客户端已收到文件" + fileName);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				;
			}
			if (rFile != null) {
				rFile.close();
			}
		}
	}

	public long getTriggerFlag() {
		return triggerFlag;
	}

	/**
	 * 向客户端发送数据
	 * @param out InputStream 要发送的数据
	 * @param fileName String 文件名，可能用作临时文件名
	 * @return 发送成功后，返回成功标志，true:成功，false:失败
	 * @throws Exception
	 */
	public boolean sendData(InputStream out, String fileName) throws Exception {
		return false;
	}


	public void setTriggerFlag(long triggerFlag) {
		this.triggerFlag = triggerFlag;
	}

	public String getPropertyInfo() {
		return propertyInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getName() {
		return name;
	}
	public void setPropertyInfo(String propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Each row map becomes one string of space-separated key=value pairs in fixed order, with null
	 * text as empty and null file_size as 0. A row with only user_name u1 gives "user_name=u1
	 * data_url= data_type_name= upload_time= file_size=0 exc_remark= ". file_size must be a Long
	 * and the rest Strings, or the cast throws.
	 */
	public String[] retrieveData(ReceiverRouteInfo info, RunableTask task) throws Exception {
		List list = dataExchangeBO.findData(info, task.getSendPipeline(), this);
		String[] ret = null;
		ret = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			java.util.Map map = (java.util.Map) list.get(i);
			String user_name = (String) map.get("user_name");
			if(user_name==null)
				user_name = "";
			ret[i] = "user_name="+user_name+" ";

			String data_url = (String) map.get("data_url");
			if(data_url==null)
				data_url = "";
			ret[i] += "data_url="+data_url+" ";

			String data_type_name = (String) map.get("data_type_name");
			if(data_type_name==null)
				data_type_name = "";
			ret[i] += "data_type_name="+data_type_name+" ";
			
			String upload_time = (String) map.get("upload_time");
			if(upload_time==null)
				upload_time = "";
			ret[i] += "upload_time="+upload_time+" ";
			
			
			Long file_size = (Long) map.get("file_size");
			if(file_size==null)
				file_size = new Long(0);
			ret[i] += "file_size="+file_size.longValue()+" ";
		
			String exc_remark = (String) map.get("exc_remark");
			if(exc_remark==null)
				exc_remark = "";
			ret[i] += "exc_remark="+exc_remark+" ";
		}
		return ret;		
	}

	/**
	 * Same pattern for data_type_code, data_type_name and count; count must be a String and has no
	 * trailing space, e.g. "data_type_code=01 data_type_name=x count=3".
	 */
	public String[] retrieveDataType(ReceiverRouteInfo info, RunableTask task)
			throws Exception {
		List list = dataExchangeBO.findDataType(info, task.getSendPipeline(), this);
		String[] ret = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			java.util.Map map = (java.util.Map) list.get(i);
			String data_type_code = (String) map.get("data_type_code");
			if(data_type_code==null)
				data_type_code = "";
			ret[i] = "data_type_code="+data_type_code+" ";

			String data_type_name = (String) map.get("data_type_name");
			if(data_type_name==null)
				data_type_name = "";
			ret[i] += "data_type_name="+data_type_name+" ";

			String count = (String) map.get("count");
			if(count==null)
				count = "";
			ret[i] += "count="+count;
		}
		return ret;		
	}
}
