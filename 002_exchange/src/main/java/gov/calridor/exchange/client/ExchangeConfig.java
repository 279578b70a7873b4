package gov.calridor.exchange.client;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExchangeConfig implements IExchangeConfig, java.io.Serializable,
		Cloneable {
	private static final long serialVersionUID = 2914107079556298010L;

	/**
	 * String key to String value; ExchangeBean reads and writes the same key names directly, so a
	 * renamed key must change on both sides.
	 */
	private Map keys = new HashMap();
	/**
	 * Held apart from keys so the stream is neither counted by getCount nor sent by getUrlPath.
	 */
	private Map filestream = new HashMap();
	private String sSeparate = "&";

	/* 常量设置类 */
	public ExchangeConfig() {

	}

	/* 得到已有关键数 */
	public int getCount() {
		return keys.size();
	}

	/* 添加关键字 */
	public void put(String sKey, String sValue) {
		keys.put(sKey, sValue);
	}

	/* 取得关键字对应的值 */
	public String pop(String sKey) {
		// Only reads: the entry stays in the map, so several callers can pop the same value, and a
		// missing key gives null.
		return (String) keys.get(sKey);
	}

	/* 取得请参数的串 */
	public String getUrlPath() {
		// Builds serverpath followed by key=value pairs joined with &, each value URL-encoded in
		// UTF-8; e.g. serverpath /svc? and username a b give /svc?username=a+b. Pair order follows
		// HashMap iteration, so it is not fixed.
		String sResult = "";
		
		Set set = keys.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String sKey = (String) it.next();
			String sValue = (String) keys.get(sKey);
			if (!sKey.equals("exchangeip") 
					&& !sKey.equals("exchangeport")
					&& !sKey.equals("serverpath") 
					&& !sKey.equals("proxyip")
					&& !sKey.equals("proxyport") 
					&& !sKey.equals("proxyuser")
					&& !sKey.equals("proxypwd") 
					&& !sKey.equals("filepath")
					&& !sKey.equals("localfilename")) {
				// If encoding the filename fails, the error is printed and the pair left out,
				// because continue follows the catch.
				if(sKey.equalsIgnoreCase("filename")){
					try {
						sResult = new StringBuffer(String.valueOf(sResult)).append(sKey)
								.append("=").append(URLEncoder.encode(sValue, "UTF-8"))
								.append(sSeparate).toString();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					continue;
				}
				
				// After appending, continue skips the general path below so responseRemark is not
				// added twice.
				if(sKey.equalsIgnoreCase("responseRemark")){
					try {
						sResult = new StringBuffer(String.valueOf(sResult)).append(sKey)
								.append("=").append(URLEncoder.encode(sValue, "UTF-8"))
								.append(sSeparate).toString();
						continue;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				try {
					// String.valueOf turns a null value into the text null before encoding.
					sValue = URLEncoder.encode(String.valueOf(sValue), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sResult = new StringBuffer(String.valueOf(sResult)).append(sKey)
				.append("=").append(sValue).append(sSeparate).toString();
			}
		}
		// Drops the trailing &; if no key qualified, sResult is empty and substring(0, -1) throws.
		// A missing serverpath becomes the text null.
		sResult = new StringBuffer(String.valueOf(pop("serverpath")))
				.append(sResult.substring(0, sResult.length() - 1)).toString();
		return sResult;
	}
	
	public void setIP(String ip) {
		put("exchangeip", ip);
	}
	
	public void setStream(InputStream stream){
		filestream.put("filestream", stream);
	}
	
	public  InputStream getStream() {
		return (InputStream) filestream.get("filestream");
	}

	public String getExchangeIP() {
		return pop("exchangeip");
	}

	public void setPort(int port) {
		put("exchangeport", new StringBuffer().append(port).toString());
	}

	/**
	 * Defaults to 80 when no port is set; non-numeric text throws NumberFormatException.
	 */
	public int getExchangePort() {
		String port = pop("exchangeport");
		if (port != null)
			return Integer.parseInt(port);
		else
			return 80;
	}

	public void setExchangePath(String path) {
		put("exchangepath", path);
	}

	public String getExchangePath() {
		return pop("exchangepath");
	}

	public void setAppCode(String code) {
		put("appcode", code);
	}

	public String getAppCode() {
		return pop("appcode");
	}

	public void setUserName(String userName) {
		put("username", userName);
	}

	public String getUserName() {
		return pop("username");
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public String getPassword() {
		return pop("password");
	}

	public void setProxyIP(String ip) {
		put("proxyip", ip);
	}

	public String getProxyIP() {
		return pop("proxyip");
	}

	public void setProxyPort(int port) {
		put("proxyport", new StringBuffer().append(port).toString());
	}

	/**
	 * Defaults to 8080 when no proxy port is set.
	 */
	public int getProxyPort() {
		String port = pop("proxyport");
		if (port != null)
			return Integer.parseInt(port);
		else
			return 8080;
	}

	public void setDataType(String datatype) {
		put("datatype", datatype);
	}

	public String getDataType() {
		return pop("datatype");
	}

	public void setDataSign(String datasign) {
		put("datasign", datasign);
	}

	public String getDataSign() {
		return pop("datasign");
	}

	public void setTaskName(String taskName) {
		put("taskname", taskName);
	}

	public String getTaskName() {
		return pop("taskname");
	}

	public void setFileName(String fileName) {
		put("filename", fileName);
	}

	public String getFileName() {
		return pop("filename");
	}

	public void setFilePath(String filePath) {
		put("filepath", filePath);
	}

	public String getFilePath() {
		return pop("filepath");
	}

	public void setServerPath(String serverPath) {
		put("serverpath", serverPath);
	}

	public String getServerPath() {
		return pop("serverpath");
	}

	/**
	 * Falls back to the current calendar year when setyear is unset; ExchangeBean pops setyear
	 * directly and gets no such default.
	 */
	public int getYear() {
		String year = pop("setyear");
		if (year != null)
			return Integer.parseInt(year);
		else
			return Calendar.getInstance().get(Calendar.YEAR);
	}

	public void setYear(int setYear) {
		put("setyear", new StringBuffer().append(setYear).toString());
	}

	public void setReceiver(String receiver) {
		put("receiver", receiver);
	}

	public String getReceiver() {
		return pop("receiver");
	}

	public void setExcRemark(String excRemark) {
		put("excRemark", excRemark);
	}

	public String getExcRemark() {
		return pop("excRemark");
	}

	public void setOldFileName(String oldFileName) {
		put("oldFileName", oldFileName);
	}

	public String getOldFileName() {
		return pop("oldFileName");
	}
	
	/**
	 * Stored under businessId, so getUrlPath sends the parameter under that key.
	 */
	public void setBussinessId(String bussinessId){
		put("businessId",bussinessId);
	}
	public String getBussinessId(){
		return pop("businessId");
	}
	public void setCallBackClassName(String callBackClassName){
		put("callBackClassName",callBackClassName);
	}
	public String getCallBackClassName(){
		return pop("callBackClassName");
	}
	public String getResponseFlag() {
		return pop("responseFlag");
	}
	
	public void setResponseFlag(String responseFlag){
		put("responseFlag",responseFlag);
	}
	public String getResponseRemark() {
		return pop("responseRemark");
	}
	
	public void setResponseRemark(String responseRemark){
		put("responseRemark",responseRemark);
	}
	public String getBusinessStatus() {
		return pop("businessStatus");
	}
	public void setBusinessStatus(String businessStatus){
		put("businessStatus",businessStatus);
	}
	
	public void setStartDate(String startDate) {
		put("startDate", startDate);
	}

	public String getStartDate() {
		return pop("startDate");
	}

	public void setEndDate(String endDate) {
		put("endDate", endDate);
	}

	public String getEndDate() {
		return pop("endDate");
	}
	
	public void setSendQueueName(String queueName) {
		put("queueName", queueName);
	}

	public String getSendQueueName() {
		return pop("queueName");
	}
}
