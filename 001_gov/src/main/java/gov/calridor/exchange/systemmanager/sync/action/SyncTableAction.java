/*
 * Keeps a registry of synchronised tables in a remote schema, reached through the Oracle database
 * link db_link. Read methods fill lists on the inherited model, and write methods rebuild registry
 * rows with delete-then-insert inside transactions. The model, when it is a SyncTableModel,
 * carries both the caller's selections in (table type, table, app system, chosen fields, step
 * number) and the result lists out. Any failure replaces model with the exception before
 * rethrowing, so the next call sees a non-SyncTableModel model and does nothing until the caller
 * sets a fresh model. setOver drives the private helpers, which report failure by returning false
 * instead of throwing, and runs them on one shared transaction.
 */
package gov.calridor.exchange.systemmanager.sync.action;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.base.Action;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.EnumItem;
import gov.calridor.exchange.systemmanager.base.MisField;
import gov.calridor.exchange.systemmanager.base.MisTable;
import gov.calridor.exchange.systemmanager.sync.model.SyncTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every public method is a no-argument command that reads inputs from the model's fields and
 * writes its results back into the model's lists, using the inherited connection for all SQL.
 */
public class SyncTableAction extends Action {

	/**
	 * 从Mis视图中获得Mis表类型
	 * @throws Exception
	 */
	public void getMisTableType() throws Exception{
		// Any other model, including an exception left by an earlier failed call, makes the method
		// a silent no-op.
		if (model != null && model instanceof SyncTableModel) {
			// An existing list is cleared and refilled rather than replaced, so a reference
			// already taken to it sees the new rows; it is only created when still null.
			if(((SyncTableModel)model).lTableType==null)
				((SyncTableModel)model).lTableType = new Vector<EnumItem>();
			else 
				((SyncTableModel)model).lTableType.clear();
			// Reads the enumeration values of TABLE_MANAGER.TABLE_TYPE from the remote side,
			// ordered by ENUMERATE_ID, so list order follows the id.
			String strSQL = " select ENUMERATE_ID,ENUMERATE_NAME from EXC_TABLE_TYPE@db_link "+
							" where table_name='TABLE_MANAGER' and field_name='TABLE_TYPE' order by ENUMERATE_ID";
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = connection.createStatement();
				rs = stmt.executeQuery(strSQL);				
				while (rs.next()) {
					// String.valueOf turns a null id into the text "null" rather than leaving the
					// code null.
					EnumItem r = new EnumItem(String.valueOf(rs.getString(1)), rs.getString(2));
					((SyncTableModel)model).lTableType.add(r);
				}
			} catch (Exception e) {
				// Storing the exception in model lets a caller that only inspects the model see
				// the failure, and it also disables later calls until model is reset.
				model = e;
				throw e;
			} finally {
				// If closing throws, that exception replaces any exception already propagating
				// from the try block.
				try {
					if (rs != null) rs.close();
					if (stmt != null)stmt.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 获得没与Mis同步的表
	 * @throws Exception
	 */
	public void getNotMisTable() throws Exception{
		if (model != null && model instanceof SyncTableModel) {
			if(((SyncTableModel)model).lNotMisTable==null) ((SyncTableModel)model).lNotMisTable = new Vector<MisTable>();
			else ((SyncTableModel)model).lNotMisTable.clear();
			String strSQL = "";
			Statement stmt = null;
			ResultSet rs = null;
			try {
				// Local tables that have no row in the remote EXC_TABLE_VER are the unregistered
				// ones; each gets the placeholder Chinese name because no display name exists yet.
				strSQL = " Select Table_Name from user_tab_comments " +
						"  Where Table_Name not in (select table_name from EXC_TABLE_VER@db_link) Order by Table_Name ";
				stmt = connection.createStatement();
				rs = stmt.executeQuery(strSQL);
				while (rs.next()) {
					MisTable r = new MisTable(rs.getString(1), "无名表");
					((SyncTableModel)model).lNotMisTable.add(r);
				}
				// Only one row is expected; the loop keeps the last one, and localUser stays empty
				// when there is none.
				strSQL = "select username from user_users ";
				stmt = connection.createStatement();
				rs = stmt.executeQuery(strSQL);
				String localUser = "";
				while (rs.next()) {
					localUser = rs.getString(1);
				}
				// Takes the connecting user of any link whose name starts with DB_LINK; with no
				// such link remoteUser stays empty, so any non-empty local user counts as
				// different.
				strSQL = "select username from user_db_links " +
						" where db_link like 'DB_LINK%'";
				stmt = connection.createStatement();
				rs = stmt.executeQuery(strSQL);
				String remoteUser = "";
				while (rs.next()) {
					remoteUser = rs.getString(1);
				}
				// The remote list is skipped when the two user names match ignoring case, e.g.
				// local EXC and link user exc.
				if(!localUser.equalsIgnoreCase(remoteUser)){
					// Remote unregistered tables are appended after the local ones, so the list is
					// two sorted runs, and a name present on both sides appears twice.
					strSQL = " Select Table_Name from user_tab_comments@db_link " +
							"  Where Table_Name not in (select table_name from EXC_TABLE_VER@db_link) Order by Table_Name ";
					stmt = connection.createStatement();
					rs = stmt.executeQuery(strSQL);
					while (rs.next()) {
						MisTable r = new MisTable(rs.getString(1), "无名表");
						((SyncTableModel)model).lNotMisTable.add(r);
					}					
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					if (rs != null) rs.close();
					if (stmt != null)stmt.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 获得与Mis同步了的表
	 * @throws Exception
	 */
	public void getYesMisTable() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lYesMisTable==null)((SyncTableModel)model).lYesMisTable = new Vector<MisTable>();
			else ((SyncTableModel)model).lYesMisTable.clear();
			// A table type must already be selected; with none the list is left empty and nothing
			// is queried.
			EnumItem objTableType = (EnumItem)((SyncTableModel)model).itemSynTableType;
			if(objTableType == null) return;
			String strSQL = "";
			Statement stmt = null;
			ResultSet rs = null;
			try {
				strSQL = " select table_name,table_cname,table_type,last_time from EXC_TABLE_VER@db_link where table_type=? order by table_name";
				PreparedStatement psQuery = connection.prepareStatement(strSQL);
				// Aliasing the prepared statement to stmt lets the shared finally block close it.
				stmt = psQuery;
				psQuery.setString(1, objTableType.getCode());
				rs = psQuery.executeQuery();
				while(rs.next()){					
					MisTable r = new MisTable(rs.getString(1), rs.getString(2));
					r.setTable_type(rs.getString(3));
					r.setLast_time(rs.getString(4));
					((SyncTableModel)model).lYesMisTable.add(r);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					if (rs != null) rs.close();
					if (stmt != null)stmt.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
				
		}
	}
	
	/**
	 * 删除Mis系统表
	 * @throws Exception
	 */
	public void delMisTable() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			// The selected table's code is the key for all four deletes.
			MisTable objMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;
			PreparedStatement psUpdate = null;
			String strSQL = " ";
			try {
				// Autocommit is switched off so the four deletes commit together or roll back
				// together.
				connection.setAutoCommit(false);
				// Removes app links, per-app field choices, field definitions and finally the
				// registry row; once the EXC_TABLE_VER row is gone, getNotMisTable lists the table
				// again.
				strSQL = " delete from EXC_APP_TABLE@db_link where table_name=?";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.executeUpdate();
				strSQL = " delete from EXC_APP_FIELD@db_link where table_name=?";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.executeUpdate();
				strSQL = " delete from EXC_FIELD_MANAGER@db_link where table_name=?";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.executeUpdate();
				strSQL = " delete from EXC_TABLE_VER@db_link where table_name=?";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.executeUpdate();
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				model = e;
				throw e;
			}finally{
				try{
					// Autocommit is restored on both success and failure, because the connection
					// is shared with every other method.
					connection.setAutoCommit(true);
					if(psUpdate!=null) psUpdate.close();
				}catch(Exception e){
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 获得全部Mis系统表
	 * @throws Exception
	 */
	public void getMisTable() throws Exception{
		// Writes into the same lYesMisTable as getYesMisTable, so calling it replaces a
		// type-filtered list with every registered table.
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lYesMisTable==null)((SyncTableModel)model).lYesMisTable = new Vector<MisTable>();
			else ((SyncTableModel)model).lYesMisTable.clear();
			String strSQL = "";
			Statement stmt = null;
			ResultSet rs = null;
			try {
				// Ordering by type first groups the tables of one type together, with names sorted
				// inside each group.
				strSQL = " select table_name,table_cname,table_type,last_time from EXC_TABLE_VER@db_link order by table_type,table_name";
				stmt = connection.createStatement();
				rs = stmt.executeQuery(strSQL);
				while(rs.next()){					
					MisTable r = new MisTable(rs.getString(1), rs.getString(2));
					r.setTable_type(rs.getString(3));
					r.setLast_time(rs.getString(4));
					((SyncTableModel)model).lYesMisTable.add(r);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					if (rs != null) rs.close();
					if (stmt != null)stmt.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
				
		}
	}
	
	/**
	 * 从数据库中获得所对应表的字段
	 * @throws Exception
	 */
	public void getDbField() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lMisField==null) ((SyncTableModel)model).lMisField = new Vector<MisField>();
			else ((SyncTableModel)model).lMisField.clear();			
			MisTable objMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;			
			PreparedStatement psQuery = null;
			ResultSet rs = null;
			ResultSetMetaData rsmd = null;
			String strSQL = " ";
			try {
				// The unquoted upper-case name is looked up in the local user_tables; a local
				// table wins, otherwise the same name is read across the database link.
				String sql = "select table_name from user_tables where table_name = ?";
				psQuery = connection.prepareStatement(sql);
				psQuery.setString(1, objMisTable.getCode().toUpperCase());
				rs = psQuery.executeQuery();
				if(rs.next()){
					// quoteIdentifier upper-cases and quotes the name, so a selected code emp is
					// queried as "EMP".
					strSQL = new StringBuffer(" Select * from ")
								.append(quoteIdentifier(objMisTable.getCode())).toString();
				}else{
					strSQL = new StringBuffer(" Select * from ")
								.append(quoteIdentifier(objMisTable.getCode()))
								.append("@db_link").toString();
				}
				// The query runs only to obtain column metadata; no row is read.
				psQuery = connection.prepareStatement(strSQL);	
				rs = psQuery.executeQuery();	
				rsmd = rs.getMetaData();
				// Metadata columns are numbered from 1; each label becomes a field code with the
				// placeholder name because the database holds no display name here.
				for (int j = 1; j <= rsmd.getColumnCount(); j++){
					MisField r = new MisField();
					r.setCode(rsmd.getColumnLabel(j));
					r.setName("无");
					((SyncTableModel)model).lMisField.add(r);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					connection.setAutoCommit(true);
					if(rs!=null) rs.close();
					if(psQuery!=null) psQuery.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 从Mis系统中获得所对应表的字段
	 * @throws Exception
	 */
	public void getMisField() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lMisField==null) ((SyncTableModel)model).lMisField = new Vector<MisField>();
			else ((SyncTableModel)model).lMisField.clear();			
			MisTable objMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;			
			PreparedStatement psQuery = null;
			ResultSet rs = null;
			String strSQL = " ";
			try {					
				// Returns the stored definitions written by setOverTable and setOverPk; JDBC
				// getInt yields 0 when field_length or is_pk is SQL NULL.
				strSQL = " Select field_name,field_cname,exchange_type,field_length,is_pk from EXC_FIELD_MANAGER@db_link where table_name=?";
				psQuery = connection.prepareStatement(strSQL);
				psQuery.setString(1, objMisTable.getCode());
				rs = psQuery.executeQuery();
				while(rs.next()){
					MisField r = new MisField();
					r.setCode(rs.getString(1));
					r.setName(rs.getString(2));
					r.setDataType(rs.getString(3));
					r.setLength(rs.getInt(4));
					r.setIsPk(rs.getInt(5));
					((SyncTableModel)model).lMisField.add(r);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					connection.setAutoCommit(true);
					if(rs!=null) rs.close();
					if(psQuery!=null) psQuery.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 从Mis系统中获得某表可以同步的应用系统
	 * @throws Exception
	 */
	public void getSyncAppSystem() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lSetAppSystem==null) {
				((SyncTableModel)model).lSetAppSystem = new Vector<AppSystemItem>();
			}else {
				((SyncTableModel)model).lSetAppSystem.clear();
			}
			MisTable objMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;			
			PreparedStatement psQuery = null;
			ResultSet rs = null;
			String strSQL = " ";
			try {					
				// Joins the table's app links to SYS_APP on app_code = SYS_ID, so a link whose app
				// is missing from SYS_APP is dropped; the result fills lSetAppSystem, which
				// setOver step 4 writes back.
				strSQL = new StringBuffer(" Select b.SYS_ID,b.SYS_NAME ")
                            .append(" from EXC_APP_TABLE@db_link a,SYS_APP@db_link b ")
                            .append(" where a.table_name=?")
                            .append(" and a.app_code=b.SYS_ID")
                            .toString();
				psQuery = connection.prepareStatement(strSQL);
				psQuery.setString(1, objMisTable.getCode());
				rs = psQuery.executeQuery();
				while(rs.next()){
					AppSystemItem obj = new AppSystemItem();
					obj.setAppSystemCode(rs.getString(1));
					obj.setAppSystemName(rs.getString(2));
					((SyncTableModel)model).lSetAppSystem.add(obj);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					connection.setAutoCommit(true);
					if(rs!=null) rs.close();
					if(psQuery!=null) psQuery.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 从Mis系统中索取某应用系统某表索要同步同步的字段
	 * @throws Exception
	 */
	public void getAppMisField() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			if(((SyncTableModel)model).lChoiceMisField==null) {
				((SyncTableModel)model).lChoiceMisField = new Vector<MisField>();
			}else {
				((SyncTableModel)model).lChoiceMisField.clear();
			}
			MisTable objMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;
			// Both a table and an app system must be selected before this call.
			AppSystemItem objAppSystem = (AppSystemItem)((SyncTableModel)model).itemChoiceAppSystem;
			PreparedStatement psQuery = null;
			ResultSet rs = null;
			String strSQL = " ";
			try {					
				// Joining on table and field name returns only choices that still have a
				// definition in EXC_FIELD_MANAGER; the result fills lChoiceMisField, which
				// setAppMisField and setOver step 5 read.
				strSQL = new StringBuffer(" Select b.field_name,b.field_cname ")
				            .append(" from EXC_APP_FIELD@db_link a,EXC_FIELD_MANAGER@db_link b ")
				            .append(" where a.field_name=b.field_name and a.table_name=b.table_name ")
				            .append(" and a.table_name=?")
				            .append(" and a.app_code=?")
				            .toString();				
				psQuery = connection.prepareStatement(strSQL);
				psQuery.setString(1, objMisTable.getCode());
				psQuery.setString(2, objAppSystem.getAppSystemCode());
				rs = psQuery.executeQuery();
				while(rs.next()){
					MisField r = new MisField();
					r.setCode(rs.getString(1));
					r.setName(rs.getString(2));
					((SyncTableModel)model).lChoiceMisField.add(r);
				}
			} catch (Exception e) {
				model = e;
				throw e;
			} finally {
				try {
					connection.setAutoCommit(true);
					if(rs!=null) rs.close();
					if(psQuery!=null) psQuery.close();
				} catch (Exception e) {
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 设置某应用系统某表索要同步同步的字段
	 * @throws Exception
	 */
	public void setAppMisField() throws Exception{
		if (model != null && model instanceof SyncTableModel) {
			MisTable objMisTable = (MisTable) ((SyncTableModel) model).itemSynMisTable;
			AppSystemItem objAppSystem = (AppSystemItem) ((SyncTableModel) model).itemChoiceAppSystem;
			List lMisField = ((SyncTableModel) model).lChoiceMisField;
			PreparedStatement psUpdate = null;
			String strSQL = " ";
			try {
				connection.setAutoCommit(false);
				// Replace semantics: all existing choices for this table and app are deleted
				// first, so a null or empty list leaves the app with no fields for the table.
				strSQL = new StringBuffer(" delete from EXC_APP_FIELD@db_link  ")
				        	.append(" where table_name=?")
				        	.append(" and app_code=?")
							.toString();
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.setString(2, objAppSystem.getAppSystemCode());
				psUpdate.executeUpdate();
				if(lMisField!=null){					
					strSQL = " Insert into EXC_APP_FIELD@db_link  (table_name,app_code,field_name) values (?,?,?)";
					psUpdate = connection.prepareStatement(strSQL);
					// One batch entry per field; a code present twice in the list is added to the
					// batch twice.
					for (int i = 0; i < lMisField.size(); i++) {
						MisField obj = (MisField)lMisField.get(i);
						psUpdate.setString(1, objMisTable.getCode());
						psUpdate.setString(2, objAppSystem.getAppSystemCode());
						psUpdate.setString(3, obj.getCode());
						psUpdate.addBatch();
					}
					psUpdate.executeBatch();
				}					
				connection.commit();
			} catch (Exception e) {
				connection.rollback();
				model = e;
				throw e;
			} finally {
				try {
					connection.setAutoCommit(true);
					if (psUpdate != null)
						psUpdate.close();
				} catch (Exception e) {
					// A failure while closing also rolls back, which after a successful commit has
					// nothing left to undo.
					connection.rollback();
					model = e;
					throw e;
				}
			}
		}
	}
	
	/**
	 * 同步表结构方法
	 * @throws Exception
	 */
	public void setOver() throws Exception{
		if(model != null && model instanceof SyncTableModel){
			// Steps 3 and 4 rebuild the registry row, field definitions, keys, app links and field
			// choices; 3 links every app in SYS_APP, 4 only the apps in lSetAppSystem, and 5 only
			// replaces one app's field choices. Any other value runs no statement.
			int iOverStep = ((SyncTableModel)model).iOverStep;
			MisTable objSynMisTable = (MisTable)((SyncTableModel)model).itemSynMisTable;
			EnumItem objSynTableType = (EnumItem)((SyncTableModel)model).itemSynTableType;
			List objPkMisFieldList=null,objSetAppSystem=null;
			try{
				// All helpers run in this one transaction; a false from any of them rolls back the
				// earlier steps, and the thrown plain Exception then reaches the outer catch,
				// which rolls back again and stores it in model.
				connection.setAutoCommit(false);
				switch(iOverStep){
					case 3:						
						if(!setOverTable(objSynTableType,objSynMisTable)){
							connection.rollback();
							throw new Exception();
						}
						// setOverTable has just marked every column as a key, so this list decides
						// the final is_pk flags.
						objPkMisFieldList = ((SyncTableModel)model).lPkMisField;
						if(!setOverPk(objSynMisTable, objPkMisFieldList)){
							connection.rollback();
							throw new Exception();					
						}
						// Codes of every app system in SYS_APP, without names, since only the code
						// is written.
						objSetAppSystem = getAppSystem();
						if(!setOverRel(objSynMisTable, objSetAppSystem)){
							connection.rollback();
							throw new Exception();					
						}
						// A null choice list means every defined field of the table is granted to
						// each linked app.
						if(!setOverField(objSynMisTable,objSetAppSystem,null)){
							connection.rollback();
							throw new Exception();
						}
						connection.commit();
						break;
					case 4:
						if(!setOverTable(objSynTableType,objSynMisTable)){
							connection.rollback();
							throw new Exception();
						}
						objPkMisFieldList = ((SyncTableModel)model).lPkMisField;
						if(!setOverPk(objSynMisTable, objPkMisFieldList)){
							connection.rollback();
							throw new Exception();					
						}
						// Uses the list filled by getSyncAppSystem, possibly edited by the caller.
						objSetAppSystem = ((SyncTableModel)model).lSetAppSystem;
						if(!setOverRel(objSynMisTable, objSetAppSystem)){
							connection.rollback();
							throw new Exception();
						}
						if(!setOverField(objSynMisTable, objSetAppSystem,null)){
							connection.rollback();
							throw new Exception();
						}
						connection.commit();
						break;	
					case 5:						
						// The single chosen app is wrapped in a one-element list because
						// setOverField, given a non-null choice list, reads its app code from
						// index 0 for the delete.
						AppSystemItem objAppSystem = (AppSystemItem)((SyncTableModel)model).itemChoiceAppSystem;
						objSetAppSystem = new Vector<AppSystemItem>();
						objSetAppSystem.add(objAppSystem);
						if(!setOverField(objSynMisTable, objSetAppSystem,((SyncTableModel)model).lChoiceMisField)){
							connection.rollback();							
							throw new Exception();
						}
						connection.commit();						
						break;					
				}			
			}catch(Exception e){
				connection.rollback();				
				model = e;
				throw e;
			}finally{
				try{
					connection.setAutoCommit(true);
				}catch(Exception e){
					model = e;
					throw e;
				}
			}
		}
	}
	/**
	 * 获得应用系统列表
	 * @return	List
	 */
	private List getAppSystem(){
		// Raw list of AppSystemItem with only the code set; null is returned on an SQLException.
		List objLAppSystem = new ArrayList();
		PreparedStatement psQuery = null;
		ResultSet rs = null;
		try{
			psQuery = connection.prepareStatement("Select sys_id from SYS_APP@db_link");
			rs = psQuery.executeQuery();
			while(rs.next()){
				AppSystemItem obj = new AppSystemItem();
				obj.setAppSystemCode(rs.getString(1));
				objLAppSystem.add(obj);
			}
			return objLAppSystem;
		}catch(SQLException e){
			return null;
		}finally{
			try{
				if(psQuery!=null) psQuery.close();
				if(rs!=null) psQuery.close();
			}catch(SQLException e){
				e.printStackTrace();
				return null;
			}
		}
	}
	/**
	 * 同步表到EXC_TABLE_VER
	 * @param objTableType
	 * @param objMisTable
	 * @return 成功返回true
	 */
	private boolean setOverTable(EnumItem objTableType,MisTable objMisTable){
		boolean bResult = false;
		PreparedStatement psQuery = null;
		PreparedStatement psUpdate = null;
		ResultSet rs = null;
		ResultSetMetaData rsmd = null;
		String strSQL = " ";
		try{
			// An existing registry row only has its table_type changed; cname, last_ver and
			// last_time keep their values. A new row starts at last_ver 0 with an empty last_time,
			// which Oracle stores as NULL.
			strSQL = "select 1 from EXC_TABLE_VER@db_link where table_name=?";
			psQuery = connection.prepareStatement(strSQL);
			psQuery.setString(1, objMisTable.getCode().toUpperCase());
			rs = psQuery.executeQuery();
			if(rs.next()){
				strSQL = "Update EXC_TABLE_VER@db_link a set a.table_type=? where a.table_name=?";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objTableType.getCode());
				psUpdate.setString(2, objMisTable.getCode());
				psUpdate.executeUpdate();
				psUpdate.close();
			}else{
				strSQL = "Insert into EXC_TABLE_VER@db_link(table_name,table_cname,last_ver,table_type,last_time)values(?,?,?,?,?)";
				psUpdate = connection.prepareStatement(strSQL);
				psUpdate.setString(1, objMisTable.getCode());
				psUpdate.setString(2, objMisTable.getName());
				psUpdate.setLong(3, 0);
				psUpdate.setString(4, objTableType.getCode());
				psUpdate.setString(5, "");
				psUpdate.executeUpdate();
				psUpdate.close();
			}
			rs.close();
			psQuery.close();
			// Field definitions are rebuilt from scratch on each sync: every old row is deleted
			// and one row per current column is inserted.
			strSQL = " delete from EXC_FIELD_MANAGER@db_link where table_name =?";
			psUpdate = connection.prepareStatement(strSQL);
			psUpdate.setString(1, objMisTable.getCode());
			psUpdate.executeUpdate();
			psUpdate.close();
			strSQL = " insert into EXC_FIELD_MANAGER@db_link(table_name,field_name,field_cname,EXCHANGE_TYPE,field_length,is_pk) values(?,?,?,?,?,?)";
			psUpdate = connection.prepareStatement(strSQL);			
			// Same local-first lookup as getDbField decides whether columns come from the local
			// table or across the link.
			String sql = "select table_name from user_tables where table_name=?";
			psQuery = connection.prepareStatement(sql);
			psQuery.setString(1, objMisTable.getCode().toUpperCase());
			rs = psQuery.executeQuery();
			if(rs.next()){
				psQuery = connection.prepareStatement(new StringBuffer("select * from ")
													.append(quoteIdentifier(objMisTable.getCode()))
													.toString());
			}else{
				psQuery = connection.prepareStatement(new StringBuffer("select * from ")
														.append(quoteIdentifier(objMisTable.getCode()))
														.append("@db_link")
														.toString());
			}
			rs = psQuery.executeQuery();
			rsmd = rs.getMetaData();			
			// Example: a VARCHAR2(40) column stores length 40 and NUMBER(10,2) stores 10, while a
			// DATE column stores 0 because only those two type names take the precision.
			for(int j=1; j <=rsmd.getColumnCount(); j++){
				psUpdate.setString(1,objMisTable.getCode());
				psUpdate.setString(2,rsmd.getColumnLabel(j));
				psUpdate.setString(3,"");
				psUpdate.setString(4,rsmd.getColumnTypeName(j));
				if(rsmd.getColumnTypeName(j).equalsIgnoreCase("NUMBER") || rsmd.getColumnTypeName(j).equalsIgnoreCase("VARCHAR2") ){
					psUpdate.setInt(5,rsmd.getPrecision(j));
				} else {
					psUpdate.setInt(5,0);
				}
				// Every column starts flagged as a key; setOverPk, called next by setOver, clears
				// all flags and sets only the chosen ones, so that order matters.
				psUpdate.setInt(6,1);
				psUpdate.addBatch();
			}
			psUpdate.executeBatch();
			psUpdate.close();
			// Fills display names from field_manager rows for the login year; a column with no
			// matching row gets NULL, and more than one match makes the update fail and the method
			// return false.
			strSQL = new StringBuffer(" update EXC_FIELD_MANAGER@db_link a set a.field_cname= (select field_cname from field_manager@db_link where table_name=a.table_name and field_name=a.field_name and set_year=")
					.append(Global.loginYear)
					.append(") where table_name=?")
					.toString();
			psUpdate = connection.prepareStatement(strSQL);
			psUpdate.setString(1, objMisTable.getCode());
			psUpdate.executeUpdate();
			bResult = true;
		}catch(SQLException sqle){
			bResult = false;
		}finally{
			try{
				if(rs!=null) rs.close();
				if(psQuery!=null) psQuery.close();
				if(psUpdate!=null) psUpdate.close();
			}catch(SQLException e){
				e.printStackTrace();
				return false;
			}
		}
		return bResult;
	}
	/**
	 * 同步主键到EXC_FIELD_MANAGER
	 * @param objPkMisTable
	 * @param objPkMisFieldList
	 * @return 成功返回true
	 */
	private boolean setOverPk(MisTable objPkMisTable, List objPkMisFieldList){
		boolean bResult = false;
		PreparedStatement psUpdate = null;
		String strSQL = " ";
		try{
			// Clearing all flags first, then setting the chosen ones, makes the list the exact key
			// set: with [ID, YEAR] only those two end at 1, and an empty list leaves none.
			strSQL = "update EXC_FIELD_MANAGER@db_link set is_pk=0 where table_name=?";
			psUpdate = connection.prepareStatement(strSQL);
			psUpdate.setString(1, objPkMisTable.getCode());
			psUpdate.executeUpdate();
			
			strSQL = new StringBuffer("update EXC_FIELD_MANAGER@db_link set is_pk=1 where table_name=?")
						.append(" and field_name=?")
						.toString();
			psUpdate = connection.prepareStatement(strSQL);
			for(int i=0;i<objPkMisFieldList.size();i++){
				MisField objMisField = (MisField)objPkMisFieldList.get(i);
				psUpdate.setString(1, objPkMisTable.getCode());
				psUpdate.setString(2, objMisField.getCode());
				psUpdate.addBatch();
			}
			psUpdate.executeBatch();
			bResult = true;
		}catch(SQLException sqle){
			bResult = false;
		}finally{
			try{
				if(psUpdate!=null) psUpdate.close();
			}catch(SQLException e){
				e.printStackTrace();
				return false;
			}
		}
		return bResult;
	}
	/**
	 * 同步应用系统与表的关系到EXC_APP_TABLE
	 * @param objMisTable
	 * @param objLAppSystem
	 * @return 成功返回true
	 */
	private boolean setOverRel(MisTable objMisTable, List objLAppSystem){				
		boolean bResult = false;
		PreparedStatement psUpdate = null;
		String strSQL = " ";
		try{
			// Links are replaced wholesale: all of the table's app links are deleted, then one row
			// per app is inserted with empty last_time and app_filter; an empty app list leaves
			// the table unlinked.
			strSQL ="delete from EXC_APP_TABLE@db_link  where  table_name=?";
			psUpdate = connection.prepareStatement(strSQL);
			psUpdate.setString(1,objMisTable.getCode());
			psUpdate.executeUpdate();
			psUpdate.close();
			
			strSQL = "insert into EXC_APP_TABLE@db_link (app_code,table_name,last_time,app_filter)values(?,?,?,?)";
			psUpdate = connection.prepareStatement(strSQL);
			for(int j=0;j<objLAppSystem.size();j++){
				AppSystemItem objAppSystem = (AppSystemItem)objLAppSystem.get(j);				
				psUpdate.setString(1,objAppSystem.getAppSystemCode());
				psUpdate.setString(2, objMisTable.getCode());
				psUpdate.setString(3, "");
				psUpdate.setString(4, "");
				psUpdate.addBatch();
			}
			psUpdate.executeBatch();
			bResult = true;
		}catch(SQLException sqle){
			bResult = false;
		}finally{
			try{
				if(psUpdate!=null) psUpdate.close();
			}catch(SQLException e){
				e.printStackTrace();
				return false;
			}
		}
		return bResult;
	}
	
	/**
	 * 同步字段到EXC_APP_FIELD
	 * @param objMisTable
	 * @param objLAppSystem
	 * @param objChoiceMisFieldList 为null时同步该表全部字段，否则只换该应用系统的字段
	 * @return 成功返回true
	 */
	private boolean setOverField(MisTable objMisTable,List objLAppSystem,List objChoiceMisFieldList){
		boolean bResult = false;
		PreparedStatement psQuery = null;
		PreparedStatement psUpdate = null;
		ResultSet rs = null;
		String strSQL = " ";
		try{
			// With a null choice list the table's choices for all apps are deleted; otherwise only
			// the rows of the single app at index 0.
			strSQL ="delete from EXC_APP_FIELD@db_link where  table_name=?"+(objChoiceMisFieldList == null ? "" : " and app_code=?");
			psUpdate = connection.prepareStatement(strSQL);
			psUpdate.setString(1,objMisTable.getCode());
			if(objChoiceMisFieldList != null) psUpdate.setString(2,((AppSystemItem)objLAppSystem.get(0)).getAppSystemCode());
			psUpdate.executeUpdate();
			psUpdate.close();
			
			strSQL = "insert into EXC_APP_FIELD@db_link (app_code,table_name,field_name)values(?,?,?)";
			psUpdate = connection.prepareStatement(strSQL);
			// One insert statement collects rows for all apps; in the null case the field query is
			// rerun per app, so 3 apps and 10 defined fields give 30 batched rows.
			for(int i=0;i<objLAppSystem.size();i++){
				AppSystemItem objAppSystem = (AppSystemItem)objLAppSystem.get(i);
				if(objChoiceMisFieldList == null){
					strSQL = " Select field_name from EXC_FIELD_MANAGER@db_link where table_name=?";
					psQuery = connection.prepareStatement(strSQL);
					psQuery.setString(1, objMisTable.getCode());
					rs = psQuery.executeQuery();
					while(rs.next()){
						psUpdate.setString(1, objAppSystem.getAppSystemCode());
						psUpdate.setString(2, objMisTable.getCode());
						psUpdate.setString(3, rs.getString(1));
						psUpdate.addBatch();
					}
					rs.close();					
				}else{
					for(int z=0;z<objChoiceMisFieldList.size();z++){						
						MisField objMisField = (MisField)objChoiceMisFieldList.get(z);						
						psUpdate.setString(1, objAppSystem.getAppSystemCode());
						psUpdate.setString(2, objMisTable.getCode());
						psUpdate.setString(3, objMisField.getCode());
						psUpdate.addBatch();
					}
				}
			}
			// The batch is executed once, after every app has been added.
			psUpdate.executeBatch();
			bResult = true;
		}catch(SQLException sqle){
			bResult = false;
		}finally{
			try{
				if(rs!=null) rs.close();
				if(psQuery!=null) psQuery.close();
				if(psUpdate!=null) psUpdate.close();
			}catch(SQLException e){
				e.printStackTrace();
				return false;
			}
		}
		return bResult;
	}

	/**
	 * 将表名转为带引号的Oracle标识符
	 * @param name
	 * @return 带引号的标识符
	 */
	private static String quoteIdentifier(String name){
		// The name is upper-cased, each embedded quote is doubled and the result wrapped in
		// quotes, so a"b becomes "A""B" and a quote inside a name cannot end the identifier.
		return "\"" + name.toUpperCase().replace("\"", "\"\"") + "\"";
	}

}
