/*
 * Implements IExcDataType with SQL run through an injected GeneralDAO. The four file-listing
 * methods share one shape: they join exchange rows to the data type, system and user tables to get
 * display names, and each of the five codes narrows the result unless it is a single space. The
 * save methods stamp a mapping name and the session's set year onto each XMLData, delete the
 * existing rows for the data type code, then call saveorUpdate. Most try blocks print the stack
 * trace and rethrow, so the caller still receives the failure.
 */
package gov.calridor.exchange.systemmanager.excdatatype.service;

import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

import gov.calridor.exchange.systemmanager.excdatatype.ibs.IExcDataType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExcDataTypeBO implements IExcDataType {
	/**
	 * Stays null until setDao is called, and every method queries through it, so any call made
	 * before injection fails with a NullPointerException.
	 */
	GeneralDAO dao = null;

	public GeneralDAO getDao() {
		return dao;
	}

	public void setDao(GeneralDAO dao) {
		this.dao = dao;
	}
	/**
	 * 获取未下载文件信息
	 * 
	 * @return
	 * @throws Exception
	 */		
	public List getNoDownFile(String typeCode, String senderSysCode,String receiverSysCode, String senderUserCode, 
			String receiverUserCode) throws SQLException{	
		List list = null;
		// A single space is the "no filter" marker for each code, and when all five are a space
		// the query runs with no bind parameters. A null argument throws a NullPointerException,
		// here or in the else branch, because equals is called on it.
		if(senderSysCode.equals(" ")&&typeCode.equals(" ")&&receiverSysCode.equals(" ")&&senderUserCode.equals(" ")&&receiverUserCode.equals(" ")){
			StringBuffer querySql = new StringBuffer();
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			// This method reads the vw_exc_data_notdownload view, while the other three listing
			// methods read EXC_DATA_RECEIVED and pick rows by send_flag.
			querySql.append("a.UPLOAD_TIME from vw_exc_data_notdownload a,exc_data_type b,");
			// sys_app and sys_user each appear twice under separate aliases, one for the sender
			// side and one for the receiver side, so each row carries both names. These are inner
			// joins, so an exchange row whose codes match no row in a joined table is left out.
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			list = dao.findBySql(querySql.toString());
		}else{
			StringBuffer querySql = new StringBuffer();
			// Placeholders are bound by position, so each appended clause and its params.add must
			// stay paired and keep the same order.
			List params = new ArrayList();
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from vw_exc_data_notdownload a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			if(!typeCode.equals(" ")){
				querySql.append("AND a.data_type_code = ?");
				params.add(typeCode);
			}
			if(!senderSysCode.equals(" ")){
				querySql.append(" AND a.sender_system_code = ?");
				params.add(senderSysCode);
			}
			if(!receiverSysCode.equals(" ")){
				querySql.append(" AND a.receiver_system_code = ?");
				params.add(receiverSysCode);
			}
			if(!senderUserCode.equals(" ")){
				querySql.append(" AND a.sender_user_code = ?");
				params.add(senderUserCode);
			}
			if(!receiverUserCode.equals(" ")){
				querySql.append(" AND a.receiver_user_code = ?");
				params.add(receiverUserCode);
			}
			// A caller that passes a non-space value for every code gets all five filters, with
			// five parameters in the same order as the method's arguments apart from typeCode,
			// which comes first.
			list = dao.findBySql(querySql.toString(), params.toArray());			
		}		
		return list;	
	}
	/**
	 * 获取已下载文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDownFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, 
			String receiverUserCode)throws Exception{
		List list = null;
		StringBuffer querySql = new StringBuffer();
		// Uses the same single-space rule as getNoDownFile. querySql is created before the branch
		// and is filled by whichever branch runs.
		if(senderSysCode.equals(" ")&&typeCode.equals(" ")&&receiverSysCode.equals(" ")&&senderUserCode.equals(" ")&&receiverUserCode.equals(" ")){
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			// Only rows with send_flag 2 are listed. getDowningFile uses 1 and getDownFailedFile
			// uses 3, and the rest of the query is the same in all three.
			querySql.append(" and send_flag=2 ");
			
			list = dao.findBySql(querySql.toString());
		}else{		
			List params = new ArrayList();
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			querySql.append(" and send_flag=2 ");
			if(!typeCode.equals(" ")){
				querySql.append(" AND a.data_type_code = ?");
				params.add(typeCode);
			}
			if(!senderSysCode.equals(" ")){
				querySql.append(" AND a.sender_system_code = ?");
				params.add(senderSysCode);
			}
			if(!receiverSysCode.equals(" ")){
				querySql.append(" AND a.receiver_system_code = ?");
				params.add(receiverSysCode);
			}
			if(!senderUserCode.equals(" ")){
				querySql.append(" AND a.sender_user_code = ?");
				params.add(senderUserCode);
			}
			if(!receiverUserCode.equals(" ")){
				querySql.append(" AND a.receiver_user_code = ?");
				params.add(receiverUserCode);
			}
			
			// Returns the same eight columns as the unfiltered branch and the other listing
			// methods, so callers can read the results of any of them the same way.
			list = dao.findBySql(querySql.toString(), params.toArray());
		}
	      
		return list;
	}
	/**
	 * 获取下载中文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDowningFile(String typeCode, String senderSysCode,String receiverSysCode, String senderUserCode, 
			String receiverUserCode)throws Exception{
		List list = null;
		StringBuffer querySql = new StringBuffer();
		// Apart from the send_flag value of 1, this is identical to getDownFile in both branches.
		if(senderSysCode.equals(" ")&&typeCode.equals(" ")&&receiverSysCode.equals(" ")&&senderUserCode.equals(" ")&&receiverUserCode.equals(" ")){
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			// send_flag 1 is applied in both branches, before any optional filters are added.
			querySql.append(" and send_flag=1 ");
			list = dao.findBySql(querySql.toString());
		}else{		
			List params = new ArrayList();
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			querySql.append(" and send_flag=1 ");
			if(!typeCode.equals(" ")){
				querySql.append(" AND a.data_type_code = ?");
				params.add(typeCode);
			}
			if(!senderSysCode.equals(" ")){
				querySql.append(" AND a.sender_system_code = ?");
				params.add(senderSysCode);
			}
			if(!receiverSysCode.equals(" ")){
				querySql.append(" AND a.receiver_system_code = ?");
				params.add(receiverSysCode);
			}
			if(!senderUserCode.equals(" ")){
				querySql.append(" AND a.sender_user_code = ?");
				params.add(senderUserCode);
			}
			if(!receiverUserCode.equals(" ")){
				querySql.append(" AND a.receiver_user_code = ?");
				params.add(receiverUserCode);
			}
			// Each non-space code adds one positional parameter, so between zero and five values
			// are bound.
			list = dao.findBySql(querySql.toString(), params.toArray());
		}
		return list;
	}
	/**
	 * 获取下载失败文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDownFailedFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, 
			String receiverUserCode)throws Exception{
		List list = null;
		StringBuffer querySql = new StringBuffer();
		// Apart from the send_flag value of 3, this is identical to getDownFile in both branches.
		if(senderSysCode.equals(" ")&&typeCode.equals(" ")&&receiverSysCode.equals(" ")&&senderUserCode.equals(" ")&&receiverUserCode.equals(" ")){
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			// send_flag 3 is applied in both branches, before any optional filters are added.
			querySql.append(" and send_flag=3 ");
			
			list = dao.findBySql(querySql.toString());
		}else{		
			List params = new ArrayList();
			querySql.append("select a.exchange_id,b.data_type_name,c.sys_name as sender_sys_name,");
			querySql.append("d.sys_name as receiver_sys_name,e.user_name as sender_user_name,");
			querySql.append("f.USER_NAME as receiver_user_name,a.DATA_URL,");
			querySql.append("a.UPLOAD_TIME from EXC_DATA_RECEIVED a,exc_data_type b,");
			querySql.append("sys_app c,sys_app d,sys_user e,sys_user f ");
			querySql.append("where a.DATA_TYPE_CODE = b.data_type_code ");
			querySql.append("and a.SENDER_SYSTEM_CODE = c.sys_id and a.Receiver_System_Code = d.sys_id ");
			querySql.append("and a.SENDER_USER_CODE = e.user_code and a.RECEIVER_USER_CODE = f.USER_CODE ");
			querySql.append(" and send_flag=3 ");
			if(!typeCode.equals(" ")){
				querySql.append(" AND a.data_type_code = ?");
				params.add(typeCode);
			}
			if(!senderSysCode.equals(" ")){
				querySql.append(" AND a.sender_system_code = ?");
				params.add(senderSysCode);
			}
			if(!receiverSysCode.equals(" ")){
				querySql.append(" AND a.receiver_system_code = ?");
				params.add(receiverSysCode);
			}
			if(!senderUserCode.equals(" ")){
				querySql.append(" AND a.sender_user_code = ?");
				params.add(senderUserCode);
			}
			if(!receiverUserCode.equals(" ")){
				querySql.append(" AND a.receiver_user_code = ?");
				params.add(receiverUserCode);
			}
			// Returns the DAO's list without change; the method does no null or empty handling of
			// its own.
			list = dao.findBySql(querySql.toString(), params.toArray());
		}
		return list;
	}
	
	public List getAllDataTypes() throws Exception {
		// Returns every row and column of EXC_DATA_TYPE, with no set_year or other filter.
		String sql = "select * from EXC_DATA_TYPE";
		List list = null;
		try {
			list = dao.findBySql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return list;
	}

	public void saveOrUpdateExcDataType(XMLData xmlData) throws Exception {
		// The mapping name tells dao.saveorUpdate which entity to write. The caller's XMLData is
		// changed in place.
		xmlData.put("table_name", "mappingfiles.sysdb.ExcDataType");
		// Reads the set year from the current session's user info context, so this needs a
		// logged-in session context.
		String year = SessionUtil.getUserInfoContext().getSetYear();
		xmlData.put("set_year", year);
		try {
			// Any existing row with the same data_type_code is deleted first, so saving replaces
			// an existing type instead of adding a second row with that code.
			dao
					.executeBySql(
							"delete from exc_data_type where data_type_code=?",
							new Object[] { xmlData.get("data_type_code") });
			dao.saveorUpdate(xmlData);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void deleteExcDataType(XMLData xmlData) throws Exception {
		// dao.delete resolves the entity from this mapping name, and takes the row to remove from
		// the other values in xmlData.
		xmlData.put("table_name", "mappingfiles.sysdb.ExcDataType");
		try {
			dao.delete(xmlData);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void deleteExcDataTypeByDataTypeCode(String datatypecode)
			throws Exception {
		String delExcDataType = "delete from EXC_DATA_TYPE where DATA_TYPE_CODE = ?";
		String delReceiver = "delete from EXC_DATA_TYPE_RECEIVER where DATA_TYPE_CODE = ?";
		int count = 0;
		try {
			// The receiver lookup joins sys_app, so only receiver rows whose system exists there
			// are found. If none are found, the receiver delete is skipped.
			List receivers = findExcDataTypeReceiverByDataTypeCode(datatypecode);
			for (int i = 0; receivers != null && i < receivers.size(); i++) {
				// Each pass runs the same statement with the same code, removing every
				// EXC_DATA_TYPE_RECEIVER row for it.
				dao.executeBySql(delReceiver, new Object[] { datatypecode });
			}
			// The type row is deleted after its receivers. count holds the number of EXC_DATA_TYPE
			// rows removed.
			count = dao
					.executeBySql(delExcDataType, new Object[] { datatypecode });
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(count);
			throw e;
		}
	}

	/**
	 * 根据数据类型编码查询接收方所属系统
	 */
	public List findExcDataTypeReceiverByDataTypeCode(String datatypecode)
			throws Exception {
		// Returns the sys_id and sys_name of each receiver system linked to the code. Receivers
		// with no matching sys_app row are left out.
		String sql = "select b.sys_id,b.sys_name from EXC_DATA_TYPE_RECEIVER a,sys_app b  where a.receiver_system_code = b.sys_id and a.DATA_TYPE_CODE = ?";
		List result = null;
		try {
			result = dao.findBySql(sql, new Object[] { datatypecode });
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * 根据数据类型编码查校验类名称
	 */
	public List findExcVerifyTypeClassByDataTypeCode(String datatypecode)
			throws Exception {
		// Follows EXC_VERIFY_RELATION from the data type to EXC_VERIFY_TYPE and returns the id,
		// code and name of each linked verify type.
		String sql = "select a.VERIFY_TYPE_ID, a.VERIFY_TYPE_CODE,a.VERIFY_NAME from EXC_VERIFY_TYPE a,EXC_VERIFY_RELATION b  where a.VERIFY_TYPE_ID = b.VERIFY_TYPE_ID and b.DATA_TYPE_CODE = ?";
		List result = null;
		try {
			result = dao.findBySql(sql, new Object[] { datatypecode });
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * 根据数据类型编码查询
	 */
	public List findExcDataByDataTypeCode(String datatypecode) throws Exception {
		// Returns the type's code and name along with its sender system's id and name. A type
		// whose sender is missing from SYS_APP yields no row.
		String sql = "select d.DATA_TYPE_CODE,d.DATA_TYPE_NAME,s.SYS_ID,s.SYS_NAME from EXC_DATA_TYPE d,SYS_APP s where d.SENDER_SYSTEM_CODE = s.SYS_ID and d.DATA_TYPE_CODE = ? order by d.DATA_TYPE_CODE";
		List result = null;
		try {
			// If the query throws, the exception is discarded and result stays null, so callers
			// get null rather than an exception.
			result = dao.findBySql(sql, new Object[] { datatypecode });
		} catch (Exception e) {
		}
		return result;
	}

	public void deleteExcDataTypeReceiverByDataTypeCode(String datatypecode)
			throws Exception {
		// Deletes every receiver row for the code without first looking them up, unlike
		// deleteExcDataTypeByDataTypeCode.
		String sql = "delete from EXC_DATA_TYPE_RECEIVER where DATA_TYPE_CODE = ?";
		try {
			dao.executeBySql(sql, new Object[] { datatypecode });
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void saveOrUpdateExcDataTypeReceiver(List list, String datatypeCode)
			throws Exception {
		try {
			// Runs for any non-null list, so an empty list clears the code's receivers and a
			// non-empty one replaces them. A null list throws a NullPointerException here.
			if (list.size() >= 0) {
				dao.executeBySql(
						"delete from exc_data_type_receiver where data_type_code=?",
						new Object[] { datatypeCode });
			}

			if (list.size() != 0) {

				for (int i = 0; i < list.size(); i++) {
					// Every element must be an XMLData. A different element type throws a
					// ClassCastException after the delete and any earlier saves have already run.
					XMLData xmlData = (XMLData) list.get(i);
					xmlData.put("table_name",
							"mappingfiles.sysdb.ExcDataTypeReceiver");
					// The set year is read from the session on each pass and stamped on each
					// receiver before it is saved.
					String year = SessionUtil.getUserInfoContext().getSetYear();
					xmlData.put("set_year", year);
					dao.saveorUpdate(xmlData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void deleteExcVerifyRelationByDataTypeCode(String datatypecode)
			throws Exception {
		String delReceiver = "delete from EXC_VERIFY_RELATION where DATA_TYPE_CODE = ?";
		int count = 0;
		try {
			// Relation rows are deleted only when the join to EXC_VERIFY_TYPE finds at least one
			// match for the code. Otherwise the delete is skipped.
			List verifyRelation = findExcVerifyTypeClassByDataTypeCode(datatypecode);
			for (int i = 0; verifyRelation != null && i < verifyRelation.size(); i++) {
				// Each pass runs the same statement with the same code, removing all
				// EXC_VERIFY_RELATION rows for it.
				dao.executeBySql(delReceiver, new Object[] { datatypecode });
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(count);
			throw e;
		}
	}

}
