/*
 * Servlet whose init hook looks up the autoCallBackBO server bean and calls its init, which starts
 * the callback thread.
 */
package gov.calridor.exchange.util;

import com.foundercy.pf.util.sessionmanager.SessionUtil;

import javax.servlet.http.HttpServlet;

public class AutoStartServlet extends HttpServlet {
	public void init(){
		AutoCallBackBO autoCallBack = (AutoCallBackBO)SessionUtil.getServerBean("autoCallBackBO");
		System.out.println("AutoStartServlet start-------"); 
		autoCallBack.init();
	}
}
