package gov.calridor.exchange.server;

import gov.calridor.exchange.server.bs.ExchangeTaskManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Exists to create the task manager when the servlet is initialized.
 */
public class AutoTriggerServlet extends HttpServlet {

	private static final long serialVersionUID = 5924124573304721343L;

	static private Logger log = Logger.getLogger(AutoTriggerServlet.class);
	
	 public void init()
	  throws ServletException
	  {
	    try{
	    	// Called only for its side effect of creating the singleton.
	    	ExchangeTaskManager.getInstance();	//初始化任务
	    }
	    catch(Exception ex)
	    {
	        // Failures are logged but not rethrown, so the servlet still finishes initialization
	        // without running tasks.
	        log.error("初始化任务时出错");
	        ex.printStackTrace();
	    }
	  }
	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// GET is handled exactly like POST.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException  { 
	}
}
