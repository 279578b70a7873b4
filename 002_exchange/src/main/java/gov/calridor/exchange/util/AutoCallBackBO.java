/*
 * Reads the exchange connection settings from the shared parameter map of SessionUtil, copies them
 * onto a new StartCallBackThread and starts that thread. The injected GeneralDAO is kept in a
 * field with a getter and setter. init must run only after the parameters are loaded, because the
 * required port and year values are parsed as ints.
 */
package gov.calridor.exchange.util;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

public class AutoCallBackBO {
	
	private String exchangeIP;
	private int exchangePort;
	private String userName;
	private String userPassword;
	private int setYear;
	private String sysApp;
	/**
	 * Default interval. It is replaced only when EXCHANGE_AUTOCALLBACK_THREADTIME is set, and it
	 * is passed as is to StartCallBackThread.
	 */
	long threadTime = 60L;
	private GeneralDAO dao;
	public void setDao(GeneralDAO dao){
		this.dao = dao;
	}
	public GeneralDAO getDao(){
		return dao;
	}
	public void init() {
		// Optional parameter: when present, its toString() must parse as an int, or
		// NumberFormatException ends init before any thread exists.
		if (SessionUtil.getParaMap().get("EXCHANGE_AUTOCALLBACK_THREADTIME")!=null)
		    this.threadTime = Integer.parseInt(SessionUtil.getParaMap().get("EXCHANGE_AUTOCALLBACK_THREADTIME").toString());
		//服务器IP
		exchangeIP=(String)SessionUtil.getParaMap().get("PAY_EXCHANGE_IP");
		System.out.println(new StringBuffer("exchangeIP := ").append(exchangeIP).toString());
        //服务器端口
        exchangePort=Integer.parseInt((String)SessionUtil.getParaMap().get("PAY_EXCHANGE_PORT"));
        //服务器用户名
        userName=(String)SessionUtil.getParaMap().get("PAY_EXCHANGE_USER");
        //服务器用户密码
        userPassword=(String)SessionUtil.getParaMap().get("PAY_EXCHANGE_PASSWORD");
        //服务器设置年度
        setYear=Integer.parseInt((String)SessionUtil.getParaMap().get("COMPARE_YEAR"));
        //发送单位的应用系统
        sysApp=(String)SessionUtil.getParaMap().get("PAY_EXCHANGE_SENDAPP");
        
        StartCallBackThread stcb = new StartCallBackThread();
		stcb.setExchangeIP(exchangeIP);
		stcb.setExchangePort(exchangePort);
		stcb.setUserName(userName);
		stcb.setUserPassword(userPassword);
		stcb.setSetYear(setYear);
		stcb.setSysApp(sysApp);
		
		stcb.setThreadTime(threadTime);
		// Every setter runs before start(), so the values are in place before the new thread
		// begins.
		stcb.start();
		
		System.out.println("Thread callBackThread start-------");
	}
}
