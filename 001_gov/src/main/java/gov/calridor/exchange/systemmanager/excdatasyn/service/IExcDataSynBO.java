/*
 * Manages the list of tables to synchronise and builds an Oracle SQL*Plus script that reloads
 * their rows. findAllTable reads either the sync list or the system table list, saveSynTable
 * replaces the sync list, getExpUserTableSql produces the script through oneTableSql, and
 * insertDataSynMessage records a marker per table that a later incremental export uses as its
 * lower bound. In incremental mode, tables with a LAST_VER column export only newer rows while the
 * others export in full. Each table reference carries the suffix returned by Tools.addDbLink.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.service;

import com.foundercy.pf.util.Tools;
import com.foundercy.pf.util.UUIDRandom;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.client.interfaces.IExcDataSyn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.Session;

public class IExcDataSynBO  implements IExcDataSyn {

	/**
	 * Must be injected before any method runs, since every method queries through it.
	 */
	private GeneralDAO dao = null;
	
	
	public GeneralDAO getDao() {
		return dao;
	}
	public void setDao(GeneralDAO dao) {
		this.dao = dao;
	}

	
	
	/**
	 * 
	 * @param is_syn是否需要同步的数据表
	 * @return 表的基本情况列表
	 */
	public List findAllTable(boolean is_syn) throws SQLException
	{
		List list=null;
		String sql = "";
		// true reads exc_table_manager, which saveSynTable fills; false reads sys_tablemanager.
		if(is_syn)
		{
			sql = "select * from  exc_table_manager";
		}else
		{
			sql = "select * from sys_tablemanager";
		}
		
		list = dao.findBySql(sql);
				
		return list;
	}
	
	
	
	/**
	 * 保存需要同步的数据表信息
	 */
	public String saveSynTable(List table_sql) throws SQLException{

		String result = "";
		
		// The prepared insert runs on this session's JDBC connection while the delete runs through
		// the DAO; finally closes the session on success or failure.
		Session session = dao.getSession();
		Connection conn = session.connection();
		try {

			StringBuffer deleteSQL = new StringBuffer();
			// Every existing row is removed first, so the saved list replaces the old one instead
			// of merging with it.
			deleteSQL.append( "delete from exc_table_manager"+ Tools.addDbLink() +" " );
			dao.executeBySql(deleteSQL.toString());

			PreparedStatement insertSynTableStmt = conn.prepareStatement("insert into exc_table_manager "+ Tools.addDbLink() +" ( syn_table_code , syn_table_name , syn_table_sql ) values ( ? , ? , ? )");
			
			// A null list leaves the table empty; each XMLData supplies table_code, table_name and
			// syn_table_sql.
			for(int i=0;table_sql!=null && i<table_sql.size();i++)
			{
				XMLData xmldata = (XMLData)table_sql.get(i);
				String syn_table_code = (String) xmldata.get("table_code");
				String syn_table_name = (String) xmldata.get("table_name");
				String syn_table_sql = (String) xmldata.get("syn_table_sql");
				insertSynTableStmt.setString(1, syn_table_code);
				insertSynTableStmt.setString(2, syn_table_name);
				insertSynTableStmt.setString(3, syn_table_sql);
				insertSynTableStmt.addBatch();
				
			}
			
			// All inserts go in one batch; "true" is returned only after it completes, and an
			// SQLException is rethrown unchanged.
			insertSynTableStmt.executeBatch();
			
			result = "true"; 
		} catch (SQLException e) {
			throw e;
		}finally{
			dao.closeSession(session);
		}
		
		return result;
		
	}
	
	
	
	/**
	 * 生成sql升级脚本主体方法
	 */
	public String getExpUserTableSql(List tableSqlList,String excMode,String last_ver) throws Exception
	{
		String sqlString = "";
		String nowDate = Tools.getCurrDate();
		
		// 生成头部文件信息
		sqlString = "prompt Example Developer file import\r\n"
					+"prompt Create on "+nowDate+";\r\n";
		
		//是增量包的话
		if(excMode.equals("inc"))
		{
			// 将需要同步的表列表转换为sql结构查询
			String tableNameSql = " ";
			// Builds a quoted, comma-separated list after a leading space: codes A and B give "
			// 'A','B'".
			for(int n = 0 ; n < tableSqlList.size() ; n++)
			{
				XMLData iXmlData = (XMLData)tableSqlList.get(n);
				String syn_table_name = (String) iXmlData.get("syn_table_code");
				
				tableNameSql += "'" + syn_table_name + "'";
				if(n != tableSqlList.size()-1)
				{
					tableNameSql += ",";
				}
			}
			
			
			// 查询入需要同步字段表，区分有last_ver字段的表，并进行增量同步
			String tableLastverSql = "select b.* from user_tab_columns a " + Tools.addDbLink() + " , exc_table_manager b " +
					Tools.addDbLink() + " where b.syn_table_code in (" + tableNameSql + ") and b.syn_table_code = a.TABLE_NAME  and a.column_name = 'LAST_VER'";
			// The listed tables that also have a LAST_VER column; these are exported from their
			// last marker.
			List tableLastverResult = dao.findBySql(tableLastverSql);
			if(tableLastverResult.size() != 0)
			{
				sqlString = oneTableSql(tableLastverResult,sqlString,excMode);
			}
			
			
			// 查询入需要同步字段表，去除有last_ver字段的表，并进行全量同步
			String talbeNoLastverSql =  " select c.* from exc_table_manager c " + Tools.addDbLink() + " where c.syn_table_code " +
					"in (" +tableNameSql+") minus select b.* from user_tab_columns a " +  Tools.addDbLink()+" , exc_table_manager b " +
					 Tools.addDbLink() + " where b.syn_table_code in (" + tableNameSql + ") and b.syn_table_code = a.TABLE_NAME and a.column_name = 'LAST_VER'";
			// The minus removes the LAST_VER tables, and the rest are passed mode "no" so
			// oneTableSql exports all their rows.
			List tableNoLasterResult = dao.findBySql(talbeNoLastverSql);
			if(tableNoLasterResult.size() != 0)
			{
				sqlString = oneTableSql(tableNoLasterResult,sqlString,"no");
			}
		}else{
			
			// 按照单一同步表列表进行处理
			sqlString = oneTableSql(tableSqlList,sqlString,excMode);
		}
		
		
		// 生成尾部内容 
		sqlString  += "prompt Done\r\n";
		
		return sqlString;
	}
	
	/**
	 * 生成每个表sql主体方法
	 * @param list 需要同步处理的表列表
	 * @param sqlStr 本次生成sql脚本初始参数值
	 * @return 生成sql脚本
	 */
	public String oneTableSql(List list,String sqlStr,String excMode) throws Exception{
		String last_ver = null;
		String sqlString=sqlStr;
		
		
		// Each prefix takes a quoted upper-case table name later: rSql finds foreign-key
		// constraints, pSql the columns and types of indexed constraints, fSql every column with
		// its type.
		String rSql="select * from user_constraints t " + Tools.addDbLink()+ " where t.constraint_type='R' and t.table_name = ";
		String pSql="select * from user_constraints u " + Tools.addDbLink()+ " ,user_ind_columns t " + Tools.addDbLink()+ " ,user_tab_columns c " + Tools.addDbLink()+
			" where u.index_name = t.index_name and c.table_name = t.table_name and c.column_name = t.column_name and u.table_name = ";
		String fSql="select column_name , data_type from user_tab_columns t " + Tools.addDbLink()+ " where t.table_name = ";
		

		try{
			for(int i = 0 ; i < list.size() ; i++)
			{
				XMLData iXmlData = (XMLData)list.get(i);
				// syn_table_code is required; syn_table_sql may be null, in which case no extra
				// filter is added.
				String syn_table_name = (String) iXmlData.get("syn_table_code");
				String table_sql = (String) iXmlData.get("syn_table_sql");
				
				String rFieldEnableString = "";
				
				
				// 准备执行约束生效及失效语句
				
				// 查询外键，并进行失效约束，在生效处进行生效设置
				List rResultList = dao.findBySql(rSql + "'"+syn_table_name.toUpperCase()+"'");
				if(rResultList.size() != 0)
				{
					String rFieldName = "";
					for(int r = 0 ; r < rResultList.size() ; r++)
					{
						XMLData rXmlData = (XMLData)rResultList.get(r);
						rFieldName = (String) rXmlData.get("constraint_name");
						
						if(rFieldName != null)
						{
							sqlString += "alter table "+syn_table_name+" disable constraint "+rFieldName+";\r\n";
							rFieldEnableString += "alter table "+syn_table_name+" enable constraint "+rFieldName+";\r\n";
						}
					}
				}
				
				//考虑增量导出模式下 获取每个表的上次导出的时间
				String tSql = "";
				if(excMode.equals("inc"))
				{
					// Reset for each table so one table's marker never carries over to the next.
					last_ver = null;
					List lastverList = dao.findBySql("select t.last_ver from exc_table_exp_var t " + Tools.addDbLink()+ " where syn_table_code = '"+syn_table_name+"' order by t.last_ver");
					// Rows come in ascending order, so the loop leaves the greatest marker in
					// last_ver.
					for ( int la = 0 ; la< lastverList.size() ; la++ )
					{
						XMLData lastverData = (XMLData)lastverList.get(la);
						last_ver = (String) lastverData.get("last_ver");
					}
					
					if(last_ver == null)
					{
						// Default when no marker is recorded for the table; the query then
						// compares last_ver with this string.
						last_ver = "0000-00-00 00:00:00";
					}
					
					tSql = "select * from " + syn_table_name +" where last_ver > '"+last_ver+"'";
				}else{
					// where 1=1 lets the optional filter below be joined with and in either mode.
					tSql = "select * from " + syn_table_name +" where 1=1";
				}
				
				//增加此表的导出where 条件
				if(table_sql != null)
				{
					// syn_table_sql is appended as a raw condition, e.g. status = 1 gives "...
					// where 1=1 and status = 1".
					tSql += " and "+ table_sql; 
				}

				// 查询表数据
				List tResultList = dao.findBySql(tSql);

				for(int t = 0; t < tResultList.size(); t++)
				{
					XMLData tXmlData = (XMLData)tResultList.get(t);
					
					//初步拼好了删除语句
					String deleteString = "delete "+syn_table_name+" where 1=1";
					// 查询主键字段并拼装删除语句
					List pResultList = dao.findBySql(pSql + "'"+syn_table_name.toUpperCase()+"'");
					for(int p = 0 ; p < pResultList.size() ; p++)
					{
						XMLData pXmlData = (XMLData)pResultList.get(p);
						String pColumnName = (String) pXmlData.get("column_name");
						// Row maps are looked up by lower-case column name, so the dictionary's
						// upper-case name is lowered first.
						String pColumnValue = (String) tXmlData.get(pColumnName.toLowerCase());
						
						if(pColumnValue != null)
						{
							// NUMBER values go in bare; others are quoted with inner quotes
							// doubled, e.g. ab'c becomes 'ab''c'.
							if(!"NUMBER".equals(pXmlData.get("data_type"))) pColumnValue = "'"+pColumnValue.replaceAll("'", "''")+"'";
							deleteString += " and " + pColumnName + " = " + pColumnValue;
						}
					}
					sqlString += deleteString+";\r\n";

					
					// 查询所有字段并拼装插入语句，根据字段类型进行数据处理，NUMBER类型无需处理，其他类型加数据引号
					String fieldNameString = " ";
					String fieldValueString = " ";
					List fResultList = dao.findBySql(fSql + "'"+syn_table_name.toUpperCase()+"'");
					for(int f = 0 ; f < fResultList.size() ; f++)
					{
						XMLData fXmlData = (XMLData)fResultList.get(f);
						String fieldName= (String) fXmlData.get("column_name");
						String fieldType = (String) fXmlData.get("data_type");
						String fieldValue = (String) tXmlData.get(fieldName.toLowerCase());
						
						// A null value becomes the empty literal '' whatever the column type.
						if(fieldValue == null)
						{
							fieldValue = "''";
						}else{
							if(!fieldType.equals("NUMBER"))
							{
								fieldValue = "'"+fieldValue.replaceAll("'", "''")+"'";
							}
						}
						
						// The last column gets no trailing comma: columns A and B with values 1
						// and x give " A, B" and " 1, 'x'".
						if(f == fResultList.size()-1)
						{
							fieldNameString = fieldNameString + fieldName;
							fieldValueString = fieldValueString + fieldValue;
						}else{
							fieldNameString = fieldNameString + fieldName+", ";
							fieldValueString = fieldValueString + fieldValue+", ";
						}
					}
					sqlString += "insert into "+syn_table_name+" ("+fieldNameString+" ) values ("+fieldValueString+" );\r\n";
					
					// A commit follows each row's delete and insert pair.
					sqlString += "commit;\r\n";
				}
				// The enable statements follow all of this table's rows.
				sqlString +=  rFieldEnableString;
			}
		
		}catch(Exception e){
			e.getStackTrace();
			throw e;
		}
		return sqlString;
	}
	
	/**
	 * 保存同步表导出标识到上次同步信息表
	 * @param tables 同步表信息list
	 * @param last_ver同步标识
	 */
	public void insertDataSynMessage(List tables ,String last_ver ) throws SQLException
	{
		
		Session session = dao.getSession();
		Connection conn = session.connection();
		try {

			// Each table gets a row with a fresh UUID and the same marker; oneTableSql later takes
			// the greatest marker per table.
			PreparedStatement insertSynTableStmt = conn.prepareStatement("insert into exc_table_exp_var "+ Tools.addDbLink() +" ( var_id , syn_table_code , last_ver ) values ( ? , ? , ? )");
			// tables must not be null; each entry supplies syn_table_code.
			for(int i = 0 ; i < tables.size() ; i++)
			{
				XMLData xmldata = (XMLData)tables.get(i);
				String table_code = (String) xmldata.get("syn_table_code");
				
				String var_id = UUIDRandom.generate();
				insertSynTableStmt.setString(1, var_id);
				insertSynTableStmt.setString(2, table_code);
				insertSynTableStmt.setString(3, last_ver);
				insertSynTableStmt.addBatch();
			}
			insertSynTableStmt.executeBatch();
			
		} catch (SQLException e) {
			throw e;
		}finally{
			dao.closeSession(session);
		}
	}
	
}
