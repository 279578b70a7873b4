package gov.calridor.exchange.server;

import gov.calridor.exchange.server.base.HttpSendAdapter;
import gov.calridor.exchange.server.bs.DataExchangeBO;
import gov.calridor.exchange.server.bs.RunableTask;
import gov.calridor.exchange.server.finance.FinanceHttpSendAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Serves files from the exchange data area. operation=find returns a file's length, and
 * operation=download streams the file starting at the Range offset.
 */
public class DownExchangeDataServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private String propertyInfo ="";
  private boolean success = false;
  private String name ="";
  static private Logger log = Logger.getLogger(FinanceHttpSendAdapter.class);

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
    	// These fields belong to the servlet instance and are shared by all requests.
    	success = false;
    	RunableTask task = null;
    	response.setContentType("text/html");
    	String sendType = request.getParameter("operation");
      String fileName = request.getParameter("filename");
      
      DataExchangeBO bo = new DataExchangeBO();
		// filePath is empty, so fileName alone is the path that gets checked and opened. The base
		// directory comes from exchange.data.dir, defaulting to user.home plus "/.exchange-data".
		String filePath = "";
      //文件须在交换数据目录之内
      if (!HttpSendAdapter.isWithinDirectory(System.getProperty("exchange.data.dir", System.getProperty("user.home") + "/.exchange-data"), filePath + fileName)) {
      	log.error("文件名不合法：" + fileName);
      	response.getWriter().print("<HTML><RESULT>ws_Error_201</RESULT></HTML>");
      	return;
      }
      // An unknown or missing operation writes nothing but still marks success.
      if ("find".equalsIgnoreCase(sendType)) {
      	getFileLength(response,filePath,fileName);
      } else if ("download".equalsIgnoreCase(sendType)) {
    	  log.debug("开始下载文件" + fileName);
      	httpDown(request,response,filePath,fileName);
      } 
    success = true;
	}
	
	public void getFileLength(HttpServletResponse response,String filePath,String fileName) {
		try {
			PrintWriter out = response.getWriter();
			File file = new File(filePath + fileName);
			
			// File.length() returns 0 for a missing file, so a nonexistent file reports length 0.
			out.print(file.length());
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the file from the Range start to the end of the file. Error bodies are ws_Error_201
	 * for a missing file and ws_Error_200 for anything else.
	 */
	public void httpDown(HttpServletRequest request, HttpServletResponse response, String filePath, String fileName) {

		OutputStream outStream = null;
		RandomAccessFile rFile = null;
		try {
			String range = request.getHeader("RANGE");

			// 未指定RANGE时从头读取
			if (range == null)
				range = "bytes=0";
			// Only the start offset is used. "bytes=100-199" gives "100", "bytes=100" gives "100",
			// and the end value is ignored.
			int sBegin = range.indexOf("=");
			int sEnd = range.indexOf("-");
			String sPos;
			if (sEnd == -1)
				sPos = range.substring(sBegin + 1);
			else
				sPos = range.substring(sBegin + 1, sEnd);
			// A non-numeric offset throws NumberFormatException and produces ws_Error_200.
			long pos = new Long(sPos).longValue();
			response.setHeader("Content-Disposition", "attachment;filename=" + fileName);
			response.setContentType("application/octet-stream");
			// The partial-content status and range bounds are sent as custom headers for the
			// client to read.
			response.setHeader("ResponseCode", "206");
			response.setHeader("ResponseText", "HTTP/1.1 206 Partial Content");

			rFile = new RandomAccessFile(filePath + fileName, "r");
			long sendLength = rFile.length() - pos;
			
			// A start offset at or past the end of the file is only logged. The response still
			// goes out with this length.
			if(sendLength <= 0){
				log.error("文件名为：" +filePath + fileName);
				log.error("文件长度为：" + String.valueOf(rFile.length()));
				log.error("传入的range值为：" + range);
				log.error("计算出Content-Length为：" + String.valueOf(sendLength));
			}
			
			response.setHeader("Content-Length", new Long(sendLength).toString());
			response.setHeader("ContentRangeStart", new Long(pos).toString());
			// This is the file length, not the last byte index. For a 1000-byte file it is 1000.
			response.setHeader("ContentRangeEnd", new Long(rFile.length())
					.toString());

			rFile.seek(pos);
			byte buffer[] = new byte[1024];
			outStream = response.getOutputStream();
			for (int bytesRead; (bytesRead = rFile.read(buffer)) != -1;) {
				outStream.write(buffer, 0, bytesRead);
			}
			outStream.flush();
			outStream.close();
			// Nulling after close stops the finally block from closing the stream a second time.
			outStream = null;
			rFile.close();
			rFile = null;
			log.debug("客户端已收到文件" + fileName);
		} catch (FileNotFoundException ex) {
			response.resetBuffer();
			// reset() throws IllegalStateException once the response is committed. That exception
			// is caught only by the outer handler's catch.
			response.reset();
			response.setContentType("text/html");
			try {
				PrintWriter out = response.getWriter();
				out.print("<HTML><RESULT>ws_Error_201</RESULT></HTML>");
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			response.reset();
			response.setContentType("text/html");
			try {
				PrintWriter out = response.getWriter();
				out.print("<HTML><RESULT>ws_Error_200</RESULT></HTML>");
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} finally {
			try {
				if (rFile != null)
					rFile.close();
				if (outStream != null)
					outStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getPropertyInfo() {
		return propertyInfo;
	}

	public void setPropertyInfo(String propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
