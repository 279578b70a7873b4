/*
 * Stores and routes exchanged files and authenticates exchange users on the server, handing all
 * persistence to DataExchangeDAO. saveData is the upload path: it builds a DataExchangeDTO for
 * each receiver and gets an exchange id from the DAO. Depending on the SendAdapter trigger flag,
 * it then either records the exchange in the database or pushes the file through the adapter.
 * Finally it copies the file into a per-day folder as <exchangeId>_<name> and deletes the
 * original. checkUser keeps a static password cache shared by all instances, which changePwd
 * empties after a successful change. The remaining methods pass route and download-state queries
 * to the DAO, wrapping SQLException in ExchangeException.
 */
package gov.calridor.exchange.server.bs;

import com.foundercy.pf.framework.interfaces.ISysFrame;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

import gov.calridor.exchange.client.util.DateTime;
import gov.calridor.exchange.client.util.PropertyUtil;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.server.base.ReceivePipeline;
import gov.calridor.exchange.server.base.ReceiverRouteInfo;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;
import gov.calridor.exchange.server.dao.DataExchangeDAO;
import gov.calridor.exchange.server.dto.DataExchangeDTO;
import gov.calridor.exchange.server.dto.DataOwnerDTO;
import gov.calridor.exchange.server.dto.UsersDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DataExchangeBO implements IDataExchange {
	private static Logger log = Logger.getLogger(DataExchangeBO.class);

	/**
	 * Package-visible and injected via setDao; saveData, checkUser and the query methods all call
	 * it.
	 */
	DataExchangeDAO dao = null;
	
	/**
	 * Static, synchronized cache of successful logins: the key is userCode joined with setYear,
	 * the value the password, so user "u1" with setYear 3 gives key "u13".
	 */
	private static Map userMap = Collections.synchronizedMap(new HashMap());

	/**
	 * 将传进来的文件拷贝到本地业务定义的目录中。
	 * 
	 * @param in
	 * @param fileName
	 * @param savePath
	 * @return
	 * @throws Exception
	 */
	private boolean copyFile(InputStream in, String fileName, String savePath)
			throws Exception {
		// savePath is joined directly with fileName, so it must end with a separator; saveData
		// passes paths ending in '/'.
		boolean oexists = new File(savePath).isDirectory();
		if (!oexists) {
			log.debug("没有创建正式文件夹");
			new File(savePath).mkdirs();
			log.debug("创建正式文件夹" + savePath + "完成");
		}

		File outputFile = new File(savePath + fileName);
		if (outputFile.exists()) {
			outputFile.delete();
			outputFile = null;
			outputFile = new File(savePath + fileName);
		}

	
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputFile);
			int size = 0;
			byte[] buf = new byte[2048];
			// Copies in 2048-byte chunks until read returns -1; the input stream is not closed
			// here, because the caller owns it.
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			out.flush();

			return true;
		} catch (FileNotFoundException ex) {
			log.error("文件从正式目录拷贝到发送目录时没有找到文件");
			ex.printStackTrace();
			throw new Exception("文件从正式目录拷贝到发送目录时没有找到文件");
		} catch (Exception ex) {
			log.error("文件从正式目录拷贝到发送目录时出现错误");
			ex.printStackTrace();
			throw new Exception("文件从正式目录拷贝到发送目录时出现错误");
		} finally {
			// Only the output stream is closed here, and close failures are ignored.
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
			
			}
		}
	}
	/**
	 * Splits the route's receiver on commas. Several receivers each get their own exchange id, DTO
	 * fill and file copy, but no data owners. A single receiver also gets DataOwnerDTO entries
	 * built from the route's data element codes. In both cases the source file is deleted only
	 * after every copy succeeds; a failure is wrapped in ExchangeException and leaves the file in
	 * place.
	 */
	public void saveData(DataRouteInfo routeInfo, File file,
			String sPath, String guid, String taskName,
			ReceivePipeline rp, SendAdapter sa)
			throws gov.calridor.exchange.client.exception.ExchangeException {
		DataExchangeDTO dto = new DataExchangeDTO();
		InputStream input = null;
		boolean bl=false;
		String receiv=routeInfo.getReceiver();
		char s0=',';
		// Equivalent to receiv.indexOf(',') >= 0; a null receiver throws NullPointerException
		// here, outside the try block.
		for(int i=0;i<receiv.length();i++){
			if(receiv.charAt(i)==s0){
				bl=true;
				break;
			}
		}
		if(bl){
			try {
				String[] rec=receiv.split(",");
				// 所有接收者共用同一个日期目录
				sPath=sPath+DateTime.getDateTime("YYYY-MM-DD")+"/";
				
				// Example: receiver "A,B" yields two exchange ids n1 and n2 and two files, n1_name
				// and n2_name, in the same folder.
				for(int re=0;re<rec.length;re++){
					
					dto.setTaskName(taskName);
				    dto.setSendAppCode(routeInfo.getSendAppCode());
				    dto.setSendUserCode(routeInfo.getSendUserCode());
				    dto.setSetYear(routeInfo.getSetyear());
				    dto.setDataTypeCode(routeInfo.getDataType());
				    dto.setReceiver(rec[re]);
				    dto.setReceiverApp(routeInfo.getReceiverApp());
					dto.setExchangeType(routeInfo.getExchangeType());
					dto.setUploadTime(DateTime.getDateTime("YYYY-MM-DD HH:mm:ss"));
					 // A fresh id is drawn for each receiver and prefixes both dataURL and the
					 // copied file's name, so the stored record and the file match.
					 long exchangeId = dao.generateExchangeId();
					dto.setExchangeId(exchangeId);
					String dataURL = sPath + exchangeId + "_" + file.getName();
					dto.setDataURL(dataURL);
					dto.setExcRemark(routeInfo.getExcRemark());
					dto.setCallBackClassName(routeInfo.getCallBackClassName());
					input = new FileInputStream(file);
					// With the client trigger flag the exchange row is saved and the adapter is
					// not used; otherwise the adapter sends the file and no row is saved here.
					if (sa.getTriggerFlag() == SendAdapter.TRIGGER_CLIENT) { // 不使用触发方式
						dao.saveExchangeData(dto, routeInfo.getExchangeType());
					} else {
						sa.sendData(input, file.getName());
						input.close();
						input = new FileInputStream(file); // 发送已读过流，拷贝重新读文件
					}
					// Writes to sPath under the same <id>_<name> that dataURL points to.
					copyFile(input, new StringBuffer().append(exchangeId).append("_").append(file.getName()).toString(), sPath);
					input.close();
				}
				if (file != null) {
					file.delete();
				}
			}catch (FileNotFoundException e) {
				throw new gov.calridor.exchange.client.exception.ExchangeException(e);
			}catch (Exception e) {
				throw new gov.calridor.exchange.client.exception.ExchangeException(e);
			}finally {
				try {
					if (input != null) input.close();
				} catch (IOException ex) {

				}
			}
		} else {
			dto.setTaskName(taskName);
		    dto.setSendAppCode(routeInfo.getSendAppCode());
		    dto.setSendUserCode(routeInfo.getSendUserCode());
		    dto.setSetYear(routeInfo.getSetyear());
		    dto.setDataTypeCode(routeInfo.getDataType());
		    dto.setReceiver(routeInfo.getReceiver());
		    dto.setReceiverApp(routeInfo.getReceiverApp());
			dto.setExchangeType(routeInfo.getExchangeType());
			dto.setExcRemark(routeInfo.getExcRemark());
			dto.setCallBackClassName(routeInfo.getCallBackClassName());
			dto.setUploadTime(DateTime.getDateTime("YYYY-MM-DD HH:mm:ss"));
			// Same daily folder naming as the multi-receiver branch.
			sPath=sPath+DateTime.getDateTime("YYYY-MM-DD")+"/";
			String dataOwners=routeInfo.getData_en_code();
			try {
				long exchangeId = dao.generateExchangeId();
				dto.setExchangeId(exchangeId);
				String dataURL = sPath + exchangeId + "_" + file.getName();
				dto.setDataURL(dataURL);
			   List owners = new ArrayList();
			   if(dataOwners!=null){
				    // The owner string is parsed by PropertyUtil with ';' and '@' as separators
				    // into element-name keys and code values.
				    Map dataOwnersMap = PropertyUtil.getPropertyMap(dataOwners,";","@");
				    Iterator it=dataOwnersMap.keySet().iterator(); 
				    while(it.hasNext()){ 
				    	Object key=it.next(); 		
				    	// Each key is an element name; its org type is looked up once and shared
				    	// by all owners created for it.
				    	String orgType=dao.findOrgTypeByElementName((String)key);
				    	// Codes are upper-cased first, so "all" also matches the ALL case.
				    	String getCo=((String)dataOwnersMap.get(key)).toUpperCase();
				    	// ALL expands to every code the DAO returns for the view found by
				    	// getfind_VW, one owner per code.
				    	if(getCo.equals("ALL")){
				    		
				    		String code=dao.getfind_VW((String)key);
				    		Vector vv=dao.getAllCode(code);
				    		for(int i=0;i<vv.size();i++){
				    			DataOwnerDTO ownerDTO=new DataOwnerDTO();
			    			    ownerDTO.setExchangeId(exchangeId);
						    	ownerDTO.setOrgType(orgType);
						    	ownerDTO.setOrgCode((String)vv.get(i));
						    	owners.add(ownerDTO);
				    		}
				    	}else {
				    		char s=','; 
							boolean bl1=false;
							// Example: "a01,a02" becomes "A01,A02" and yields two owners, A01 and
							// A02; a value without a comma yields one owner holding the whole
							// string.
							for(int i=0;i<getCo.length();i++){
								if(getCo.charAt(i)==s){
									bl1=true;
									break;
								}
							}
				    		if(bl1){
				    			String[] s1=	getCo.split(",");
				    			for(int t=0;t<s1.length;t++){
				    				DataOwnerDTO ownerDTO=new DataOwnerDTO();
						    	    ownerDTO.setExchangeId(exchangeId);
						    	    ownerDTO.setOrgType(orgType);
						    	    ownerDTO.setOrgCode(s1[t]); 
						    	    owners.add(ownerDTO);
				    			}
			    		   
				    	    }else {
				    	    	DataOwnerDTO ownerDTO=new DataOwnerDTO();
				    	    	ownerDTO.setExchangeId(exchangeId);
				    	    	ownerDTO.setOrgType(orgType);
				    	    	ownerDTO.setOrgCode(getCo); 
			    		        owners.add(ownerDTO);
				    	    }
				    	}
				    	
				    } 
				    // Owners are attached only when the route carries element codes; otherwise the
				    // DTO's owner list is never set.
				    dto.setDataOwners(owners);
			   }
			  
				input = new FileInputStream(file);
				// Same trigger choice as the multi-receiver branch; the DTO with its owners goes
				// to saveExchangeData only on the client-trigger path.
				if (sa.getTriggerFlag() == SendAdapter.TRIGGER_CLIENT) { // 不使用触发方式
					dao.saveExchangeData(dto, routeInfo.getExchangeType());
				} else {
					sa.sendData(input, file.getName());
					input.close();
					input = new FileInputStream(file); // 发送已读过流，拷贝重新读文件
				}
				// 保存文件数据
				copyFile(input, new StringBuffer().append(exchangeId).append("_").append(file.getName()).toString(), sPath);
				input.close();
				if (file != null) {
					file.delete();
				}
			} catch (FileNotFoundException e) {
			
				throw new gov.calridor.exchange.client.exception.ExchangeException(e);
			} catch (Exception e) {
			
				throw new gov.calridor.exchange.client.exception.ExchangeException(e);
			} finally {
				try {
					if (input != null)
						input.close();
				} catch (IOException ex) {
				
				}
			}
		}
			
	}

	public String[] findMessage(ReceiverRouteInfo info, SendPipeline sendPipeline, SendAdapter sendAdapter)
			throws Exception {
		return null;
	}

	/**
	 * Returns an HTML-wrapped RESULT string: ws_OK, ws_Error_100 when no user is found,
	 * ws_Error_101 on a wrong password, ws_Error_500 on any exception. A cached password equal to
	 * the given one skips the database. Otherwise the DAO is queried, and the password is cached
	 * only on a match.
	 */
	public String checkUser(String userCode, String password, int setYear) {
		String ret = "";
		try {
			if(userMap.get(userCode+ setYear)==null||!userMap.get(userCode+ setYear).toString().equals(password)){
				UsersDTO userInfo = dao.findUserByCode(userCode, setYear);
				if (userInfo == null) {
					ret = "<HTML><RESULT>ws_Error_100</RESULT></HTML>";
				} else {
					// A user record with a null password throws here and ends as ws_Error_500.
					if (userInfo.getPassword().equals(password)) {
						userMap.put(userCode+ setYear, password);
						ret = "<HTML><RESULT>ws_OK</RESULT></HTML>";
					} else {
						ret = "<HTML><RESULT>ws_Error_101</RESULT></HTML>";
					}
				}
			}else{
				ret = "<HTML><RESULT>ws_OK</RESULT></HTML>";
			}
		} catch (Exception ex) {
			log.error("CoreUser下checkUser方法出错");
			ret = "<HTML><RESULT>ws_Error_500</RESULT></HTML>";
		}
		return ret;
	}

	public String findRouteTime(int setyear,String sendUser) throws SQLException {
		String routeTime = dao.getRouteTime(setyear,sendUser);
		return routeTime;
	}

	public String findRouteLastTime(int setyear) throws SQLException {
		String routeTime = dao.getRouteLastTime(setyear);
		return routeTime;
	}


    public DataExchangeDAO getDao() {
		return dao;
	}

	public void setDao(DataExchangeDAO dao) {
		this.dao = dao;
	}

	/**
	 * Passes the receiver's user, year, task, app, data type and state to the DAO; SQL errors
	 * become ExchangeException.
	 */
	public java.util.List findData(ReceiverRouteInfo info, SendPipeline sendPipeline, SendAdapter sendAdapter) throws ExchangeException {
		try {
			return dao.findDownloadFiles(info.getReceiveUserCode(), info.getSetyear(), info.getTaskName(), info.getReceiveAppCode(), info.getDataTypeCode(),info.getState());
		} catch (SQLException e) {
			throw new ExchangeException(e);
		}
	}
	/**
	 * Same parameters as findData, minus the data type code.
	 */
	public java.util.List findDataType(ReceiverRouteInfo info, SendPipeline sendPipeline, SendAdapter sendAdapter) throws ExchangeException {
		try {
			return dao.findDownloadFilesDataType(info.getReceiveUserCode(), info.getSetyear(), info.getTaskName(), info.getReceiveAppCode(),info.getState());
		} catch (SQLException e) {
			throw new ExchangeException(e);
		}
	}
	
	/**
	 * Returns the DAO's boolean unchanged; SQLException is wrapped as ExchangeException.
	 */
	public boolean downloadEnd(String name, String userCode, String appCode, int state, String errorPrompt) throws ExchangeException {
		try {
			return  dao.downloadEnd( name,  userCode,  appCode,  state,  errorPrompt);
		} catch (SQLException e) {
			throw new ExchangeException(e);
		}
	}

	/**
	 * Unlike its neighbours, declares no checked exception and delegates straight to the DAO.
	 */
	public void downloadStart(String fileName, String sendUser, String sendAppCode) {
		dao.downloadStart( fileName,  sendUser,  sendAppCode);
	}

	public Map findDataTypeAtt(String dataTypeCode)throws Exception{
		return dao.findDataTypeAtt(dataTypeCode);
	}
	public Map findDataTypeAttByfileName(String fileName,String setYear){
		return dao.findDataTypeAttByfileName(fileName,setYear);
	}

	/**
	 * Looks up the system frame service bean by name; without it the password is not changed and
	 * false is returned.
	 */
	public boolean changePwd(String userCode, String oldPwd, String newPwd)
			throws Exception {
		ISysFrame sysFrameBO = (ISysFrame) SessionUtil
				.getServerBean("sys.sysFrameService");
		if (sysFrameBO != null) {
			boolean changed = sysFrameBO.changePwd(userCode, oldPwd, newPwd);
			if (changed)
				userMap.clear(); // 旧密码不再由缓存通过
			return changed;
		}
		return false;
	}
}
