/*
 * Servlet that, on init, loads exchange settings from ThreadVariable.xml on the classpath into its
 * fields and then starts a StartCallBackThread configured with them. parseXmlToSysApp must run
 * first, because init converts the port and year strings with parseInt. If parsing fails or the
 * file has no exchange element, those strings stay null and parseInt throws.
 */
package gov.calridor.exchange.util;

import com.foundercy.pf.util.FileUtil;

import java.net.URL;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AutoStartThread extends HttpServlet {
	private String fileName = "ThreadVariable.xml";
	String exchangeIp;
	String exchangePort;
	String userCode;
	String password;
	String setYear;
	/**
	 * Stays empty unless the XML supplies a sysApp element.
	 */
	String sysApp = "";
	long threadTime = 60L;
	public void init() {
		this.parseXmlToSysApp(fileName);
        StartCallBackThread stcb = new StartCallBackThread();
		stcb.setExchangeIP(exchangeIp);
		stcb.setExchangePort(Integer.parseInt(exchangePort));
		stcb.setUserName(userCode);
		stcb.setUserPassword(password);
		stcb.setSetYear(Integer.parseInt(setYear));
		stcb.setSysApp(sysApp);
		stcb.setThreadTime(threadTime);
		stcb.start();
		
		System.out.println("Thread callBackThread start-------");
	}
	public void parseXmlToSysApp(String xmlPath) {
		URL urls = FileUtil.class.getClassLoader().getResource(xmlPath);
		try {
			SAXReader reader = new SAXReader();
			Document doc = reader.read(urls);
			Element rootEle = doc.getRootElement();
			// Every exchange element overwrites the same fields, so when there are several, the
			// last one wins.
			Iterator it = rootEle.elementIterator("exchange");
			while(it.hasNext()) {
				Element sysapp = (Element)it.next();
				this.exchangeIp = sysapp.element("exchangeIp").getTextTrim();
				this.exchangePort = sysapp.element("exchangePort").getTextTrim();
				this.userCode = sysapp.element("userCode").getTextTrim();
				// elementTextTrim gives null for a missing password element, while the
				// element(...).getTextTrim() lookups throw NullPointerException when their element
				// is absent.
				this.password = sysapp.elementTextTrim("password");
				this.setYear = sysapp.element("setYear").getTextTrim();
				if (sysapp.element("sysApp") != null && !sysapp.element("sysApp").equals("")){
					this.sysApp = sysapp.element("sysApp").getTextTrim();
				}
				threadTime = Long.parseLong(sysapp.element("threadSleepTime").getTextTrim());
			}
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}
}
