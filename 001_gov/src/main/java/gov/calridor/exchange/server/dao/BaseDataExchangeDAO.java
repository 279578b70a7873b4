/*
 * Reads and writes data-exchange records over the JDBC connection of the inherited session. It
 * covers three kinds of data: version marks in EXC_TABLE_VER and EXC_APP_TABLE, field definitions
 * from exc_field_manager and exc_app_field, and the rows of the exchanged tables. Field
 * definitions and records travel as Lists of Maps keyed by ConstantsUtil attribute names.
 * getAppFields and getTableFields return field maps in the shape that getBaseData and saveBaseData
 * read. getBaseData builds its select through getSearchSql and binds the version bounds that
 * method collects. saveBaseData probes each record with existRecord and writes it with SQL from
 * getWriteSql, so only the key flag, field name and record values decide insert versus update.
 */
package gov.calridor.exchange.server.dao;

import com.foundercy.pf.util.EncryptUtil;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.ConstantsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class BaseDataExchangeDAO extends GeneralDAO {

/**
 * Shared by all instances; getBaseData and saveBaseData log each generated SQL statement at info
 * level.
 */
private static Logger log = Logger
			.getLogger(BaseDataExchangeDAO.class);

	/**
	 * 获取基础数据
	 * 
	 * @param tableName
	 *            表名
	 * @param fieldsLst
	 *            表字段定义信息
	 * @param startVer
	 *            开始版本号
	 * @param endVer
	 *            结束版本号
	 * @param strFilter
	 *            过滤条件
	 * @return
	 */
	public List getBaseData(String tableName, List fieldsLst, String startVer,
			String endVer, String strFilter) throws SQLException {
		// Each element is one row, held as a Map from field name to the column value returned by
		// the driver.
		List recordLst = new ArrayList();
		List params = new ArrayList();
		// getSearchSql appends to params in placeholder order, start version before end version,
		// so the bind loop below can number them from 1.
		String sql = getSearchSql(tableName, fieldsLst, startVer, endVer,
				strFilter, params);
		log.info(new StringBuffer("get base data sql:").append(sql).toString());
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = this.getSession().connection().prepareStatement(sql);
			// Every parameter is bound as a String, so last_ver bounds are passed as text whatever
			// the column type.
			for (int i = 0; i < params.size(); i++)
				ps.setString(i + 1, (String) params.get(i));
			rs = ps.executeQuery();
			String fieldName = "";
			while (rs.next()) {
				Map recordMap = new HashMap();
				// Columns are read back by the same field names used to build the select list, so
				// each record map has exactly one entry per field in fieldsLst.
				for (int i = 0; i < fieldsLst.size(); i++) {
					Map fieldMap = (Map) fieldsLst.get(i);
					fieldName = (String) fieldMap
							.get(ConstantsUtil.ATT_FIELD_NAME);
					recordMap.put(fieldName, rs.getObject(fieldName));

				}
				recordLst.add(recordMap);
			}
			rs.close();
			ps.close();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw e;
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return recordLst;
	}
	/**
	 * 校验用户名，密码（ws接口）
	 * @return
	 * @throws SQLException 
	 * @throws HibernateException 
	 */
	public String checkUserPassword(String sUser,String sPassword,int iSetYear)throws HibernateException, SQLException{
		String ret = "";
		// The supplied password is passed through EncryptUtil.EncryptString before it is compared,
		// so the stored password column must hold values in that same form.
		String strPassword =  EncryptUtil.EncryptString(sPassword);
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer strsql = new StringBuffer();
		strsql.append("select user_code, password ");
		strsql.append("from SYS_USERMANAGE where ");
		strsql.append(" user_code = ?");
		
		try{
			ps = this.getSession().connection().prepareStatement(strsql.toString());
			ps.setString(1, sUser);
			rs = ps.executeQuery();
			// Outcome codes: ws_OK when the user exists and passwords match ignoring case,
			// ws_Error_101 when the user exists but the password differs, ws_Error_100 when no row
			// has that user_code.
			if (rs.next()) {
				if (strPassword.equalsIgnoreCase(rs.getString(2))){
					ret = "ws_OK";
				}else{
					ret = "ws_Error_101";
				}
			}else{
				ret = "ws_Error_100";
			}
		}finally{
			// Close failures are only printed, so the result code computed above is still
			// returned.
			try {
				if (rs!=null){
					rs.close();
				}
				if (ps!=null){
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * 获取表的当前版本（EXC_TABLE_VER）
	 * 
	 * @param tableName
	 * @return
	 */
	public String getTableVersion(String tableName) {
		// Stays empty when no row matches or when either exception is caught, because errors here
		// are logged and not rethrown.
		String tableVer = "";
		String sql = "select table_name,last_time from EXC_TABLE_VER btv where table_name=?";
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = this.getSession().connection().prepareStatement(sql);
			ps.setString(1, tableName);
			rs = ps.executeQuery();
			if (rs.next()) {
				// If last_time is NULL in the row, getString returns null, so callers can receive
				// null rather than the empty default.
				tableVer = rs.getString("last_time");
			}
		} catch (HibernateException e) {
			log.error(new StringBuffer(
					"BaseDataExchangeDAO.getTableVersion() error!").append(
					e.getMessage()).toString());
			e.printStackTrace();
		} catch (SQLException e) {
			log.error(new StringBuffer(
					"BaseDataExchangeDAO.getTableVersion() error!").append(
					e.getMessage()).toString());
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
			}
		}
		return tableVer;
	}

	/**
	 * 获取基础数据表的版本信息
	 * 
	 * @param tableName
	 *            指定要获取基础数据的表只，为null时获取全部
	 * @param appCode
	 *            应用标识
	 * @return 返回内容：表名和版本号
	 * @throws SQLException
	 */
	public List getBaseTableVersion(String tableName, String appCode)
			throws SQLException {
		List recordLst = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer strsql = new StringBuffer();
		// Left empty when no table names are given, which leaves out the where clause and makes
		// the query return every row of EXC_TABLE_VER.
		String[] names = new String[0];
		strsql.append("select table_name,last_time from EXC_TABLE_VER btv");
		// Accepts a semicolon-separated list, optionally followed by an @ suffix that is dropped.
		// Example: " A;B@x " trims to "A;B@x", is cut to "A;B", and splits into ["A","B"], giving
		// "in(?,?)". The -1 limit keeps trailing empties, so "A;" yields ["A",""] and binds an
		// empty name.
		if (tableName != null && !"".equals(tableName.trim())) {
			tableName = tableName.trim();
			if (tableName.indexOf("@") != -1) {
				tableName = tableName.substring(0, tableName.indexOf("@"));
			}
			names = tableName.split(";", -1);
			strsql.append(new StringBuffer(" where btv.table_name in(").append(
					inParams(names.length)).append(")").toString());
			System.out.println(strsql.toString());
		}
		try {
			ps = this.getSession().connection().prepareStatement(
					strsql.toString());
			for (int i = 0; i < names.length; i++)
				ps.setString(i + 1, names[i]);
			rs = ps.executeQuery();

			String sName = "";
			String sVer = "";
			while (rs.next()) {
				Map recordMap = new HashMap();
				sName = rs.getString("table_name");
				sVer = rs.getString("last_time");
				// NULL names and versions become empty strings so callers can test with equals
				// without null checks.
				if (sName == null)
					sName = "";
				if (sVer == null)
					sVer = "";
				recordMap.put(ConstantsUtil.ATT_TABLE_NAME, sName);
				// The table's current last_time is stored under the start-version key.
				recordMap.put(ConstantsUtil.ATT_TABLE_STARTVER, sVer);
				recordLst.add(recordMap);
			}

			return recordLst;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取应用各同步表的版本范围及过滤条件
	 * 
	 * @param tableName
	 *            表名
	 * @param appCode
	 *            应用程序标识
	 * @return
	 * @throws SQLException
	 */
	public List getAppTableVersion(String tableName, String appCode)
			throws SQLException {
		List recordLst = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer strsql = new StringBuffer();
		String[] names = new String[0];
		// The left join keeps EXC_APP_TABLE rows that have no EXC_TABLE_VER match; their endVer is
		// NULL and is turned into "" below. The app's own last_time becomes startVer and the
		// table's last_time becomes endVer.
		strsql.append("select app.table_name,etv.last_time as endVer,app.last_time as startVer,app.app_filter ");
		strsql
				.append("from EXC_APP_TABLE app left join EXC_TABLE_VER etv ");
		strsql.append("on app.table_name=etv.table_name");
		strsql.append(" where app.app_code =?");
		if (tableName != null && !"".equals(tableName.trim())) {
			tableName = tableName.trim();
			if (tableName.indexOf("@") != -1) {
				tableName = tableName.substring(0, tableName.indexOf("@"));
			}
			// Same name parsing as getBaseTableVersion: trim, cut at the first @, split on
			// semicolons keeping empty entries.
			names = tableName.split(";", -1);
			strsql.append(new StringBuffer(" and app.table_name in(").append(
					inParams(names.length)).append(")").toString());
		}
		System.out.println(strsql.toString());
		try {
			ps = this.getSession().connection().prepareStatement(
					strsql.toString());
			// appCode fills the first placeholder from the where clause, so table names are bound
			// from index 2 onward.
			ps.setString(1, appCode);
			for (int i = 0; i < names.length; i++)
				ps.setString(i + 2, names[i]);
			rs = ps.executeQuery();
			String sName = "";
			String startVer = "";
			String endVer = "";
			String strFilter = "";
			while (rs.next()) {
				Map recordMap = new HashMap();
				sName = rs.getString("table_name");
				startVer = rs.getString("startVer");
				if (startVer == null)
					startVer = "";
				endVer = rs.getString("endVer");
				if (endVer == null) 
					endVer = "";
				// A NULL filter becomes "", which getSearchSql treats as no extra condition.
				strFilter = rs.getString("app_filter");
				if (strFilter == null)
					strFilter = "";
				recordMap.put(ConstantsUtil.ATT_TABLE_NAME, sName);
				recordMap.put(ConstantsUtil.ATT_TABLE_STARTVER, startVer);
				recordMap.put(ConstantsUtil.ATT_TABLE_ENDVER, endVer);
				recordMap.put(ConstantsUtil.ATT_APP_FILTER, strFilter);
				recordLst.add(recordMap);
			}

			return recordLst;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 表名列表（以;分隔）的in条件参数占位符
	 */
	private static String inParams(int count) {
		// Builds count comma-separated placeholders; count 3 gives "?,?,?". Any count below 2
		// gives a single "?". Callers pass a split result length, which is at least 1.
		StringBuffer ret = new StringBuffer("?");
		for (int i = 1; i < count; i++)
			ret.append(",?");
		return ret.toString();
	}

	/**
	 * 获取同步表字段
	 * 
	 * @param tableName
	 * @param appCode
	 * @return
	 * @throws SQLException
	 * @throws HibernateException
	 */
	public List getAppFields(String tableName, String appCode)
			throws HibernateException, SQLException {

		List fieldsLst = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer strsql = new StringBuffer();
		strsql
				.append("select f.field_name,f.field_cname,f.exchange_type,f.field_length,f.is_pk ");
		// The join limits the result to fields registered for this table in exc_app_field under
		// the given appCode, with their definitions taken from exc_field_manager.
		strsql.append(" from exc_field_manager f,exc_app_field af ");
		strsql.append("where f.table_name=af.table_name");
		strsql.append(" and f.field_name=af.field_name");
		strsql.append(" and af.table_name=? and af.app_code=?");
		ps = this.getSession().connection().prepareStatement(strsql.toString());
		ps.setString(1, tableName);
		ps.setString(2, appCode);
		rs = ps.executeQuery();
		Map fieldMap = null;
		while (rs.next()) {
			fieldMap = new HashMap();
			fieldMap.put(ConstantsUtil.ATT_FIELD_NAME, rs
					.getString("field_name"));
			fieldMap
					.put(ConstantsUtil.ATT_FIELD_CNAME, rs
							.getString("field_cname"));
			fieldMap.put(ConstantsUtil.ATT_EXCHANGE_TYPE, rs
					.getString("exchange_type"));
			fieldMap.put(ConstantsUtil.ATT_FIELD_LENGTH, rs
					.getString("field_length"));
			// is_pk is kept as a String; saveBaseData and getWriteSql treat only the value "1" as
			// a key field.
			fieldMap.put(ConstantsUtil.ATT_IS_PK, rs.getString("is_pk"));
			fieldsLst.add(fieldMap);
		}
		rs.close();
		ps.close();
		return fieldsLst;
	}

	/**
	 * 获取同步表字段
	 * 
	 * @param tableName
	 * @param appCode
	 * @return
	 * @throws SQLException
	 * @throws HibernateException
	 */
	public List getTableFields(String tableName, String appCode)
			throws HibernateException, SQLException {

		List fieldsLst = new ArrayList();
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer strsql = new StringBuffer();
		strsql
				.append("select f.field_name,f.field_cname,f.exchange_type,f.field_length,f.is_pk ");
		// Unlike getAppFields, this query has no exc_app_field filter and returns every field
		// defined for the table.
		strsql.append(" from exc_field_manager f where ");
		strsql.append(" f.table_name=?");
		ps = this.getSession().connection().prepareStatement(strsql.toString());
		ps.setString(1, tableName);
		rs = ps.executeQuery();
		Map fieldMap = null;
		while (rs.next()) {
			fieldMap = new HashMap();
			fieldMap.put(ConstantsUtil.ATT_FIELD_NAME, rs
					.getString("field_name"));
			fieldMap
					.put(ConstantsUtil.ATT_FIELD_CNAME, rs
							.getString("field_cname"));
			fieldMap.put(ConstantsUtil.ATT_EXCHANGE_TYPE, rs
					.getString("exchange_type"));
			fieldMap.put(ConstantsUtil.ATT_FIELD_LENGTH, rs
					.getString("field_length"));
			fieldMap.put(ConstantsUtil.ATT_IS_PK, rs.getString("is_pk"));
			fieldsLst.add(fieldMap);
		}
		rs.close();
		ps.close();
		return fieldsLst;
	}

	/**
	 * 保存同步的基础数据
	 * 
	 * @param tableName
	 *            表名
	 * @param recordLst
	 *            数据集
	 * @param fieldsLst
	 *            字段信息
	 * @throws BaseDataExchangeException
	 */
	public void saveBaseData(String tableName, List recordLst, List fieldsLst)
			throws BaseDataExchangeException {

		// Collects the names of fields whose ATT_IS_PK value prints as "1". Throwing when none are
		// found stops the save before any record is probed or written.
		List keyFields = new ArrayList();
		{
			// 获取主键字段
			Iterator fieldsIt = fieldsLst.iterator();
			while (fieldsIt.hasNext()) {
				Map fieldMap = (Map) fieldsIt.next();
				Object keyObj = fieldMap.get(ConstantsUtil.ATT_IS_PK);
				if (keyObj != null && "1".equals(keyObj.toString())) {
					keyFields.add(fieldMap
							.get(ConstantsUtil.ATT_FIELD_NAME));
				}
			}
			if (keyFields.isEmpty()) {
				throw new BaseDataExchangeException("表主键字段未定义！");
			}
		}
		// 数据导入判断
		Iterator recordIt = recordLst.iterator();
		boolean bRecordExist = false;
		String strSql = "";
		List params = new ArrayList();
	
		// Records are handled one at a time in list order, each with its own existence probe and
		// single write.
		while (recordIt.hasNext()) {
			Map recordMap = (Map) recordIt.next();

			// 判断记录是否已存在，存在走update，不存在走insert
			bRecordExist = existRecord(tableName, recordMap, keyFields);
			


			// 组装要执行的sql，并执行
			strSql = "";
			// getWriteSql appends to params rather than replacing it, so the list is emptied
			// before each record.
			params.clear();
			if (bRecordExist) {
				strSql = getWriteSql(tableName, fieldsLst, recordMap, "update", params);
			} else {
				strSql = getWriteSql(tableName, fieldsLst, recordMap, "insert", params);
			}
			log.info(new StringBuffer("upload data set :").append(strSql)
					.toString());
			
			// A return of -1 from executeBySql is treated as failure and stops the loop at that
			// record with a BaseDataExchangeException.
			if (executeBySql(strSql, params.toArray())==-1){
				// 异常
				log.error("交换中心保存同步基数数据错误！");
				throw new BaseDataExchangeException("交换中心保存同步基数数据错误！");	
			}
			

		}
	}

	/**
	 * 获取基础数据查询语句
	 * 
	 * @param tableName
	 *            表名
	 * @param fieldLst
	 *            表字段列表
	 * @param startVer
	 *            开始版本号
	 * @param endVer
	 *            结束版本号
	 * @param strFilter
	 *            过滤条件
	 * @param params
	 *            语句参数（开始、结束版本号）
	 * @return
	 */
	private String getSearchSql(String tableName, List fieldLst,
			String startVer, String endVer, String strFilter, List params) {
		// A null bound is made empty, and an empty bound adds no condition, so passing neither
		// gives the whole table subject only to strFilter.
		if (startVer == null)
			startVer = "";
		if (endVer == null)
			endVer = "";
		StringBuffer ret = new StringBuffer();
		boolean existLastVer = false;
		ret.append("select ");
		String fieldName = "";
		// Fields go into the select list in list order, with a comma before every field except the
		// first.
		for (int i = 0; i < fieldLst.size(); i++) {
			Map fieldMap = (Map) fieldLst.get(i);
			fieldName = (String) fieldMap.get(ConstantsUtil.ATT_FIELD_NAME);
			if (i == 0) {
				ret.append(new StringBuffer(String.valueOf(fieldName)).append(" ").toString());
			} else {
				ret.append(new StringBuffer(",").append(fieldName)
						.append(" ").toString());
			}
			if (("last_ver").equals(fieldName)) {
				existLastVer = true;
			}
		}
		// The constant (1=1) lets every optional condition below be appended with a leading " and
		// ". Example: fields [id,name], startVer "5", endVer "9", filter "And flag=1" give "select
		// id ,name  from T where (1=1) and last_ver>? and last_ver<=? and flag=1" with params
		// ["5","9"].
		ret.append(new StringBuffer(" from ").append(tableName).append(
				" where (1=1)").toString());
		if (!"".equals(startVer)) {
			// The range excludes the start version and includes the end version, so rows at
			// exactly startVer are not returned again.
			ret.append(" and last_ver>?");
			params.add(startVer);
		}
		if (!"".equals(endVer)) {
			ret.append(" and last_ver<=?");
			params.add(endVer);
		}
		if (strFilter == null)
			strFilter = "";
		// The filter is trimmed and lowercased as a whole. It is appended as is if it already
		// starts with "and", otherwise it is prefixed with " and ".
		strFilter = strFilter.trim().toLowerCase();
		if (!"".equals(strFilter)) {
			if (strFilter.startsWith("and")) {
				ret.append(new StringBuffer(" ").append(strFilter).toString());
			} else {
				ret
						.append(new StringBuffer(" and ").append(strFilter)
								.toString());
			}
		}
		return ret.toString();
	}

	/**
	 * 保存同步数据语句的生成
	 * 
	 * @param fieldLst
	 *            字段集
	 * @param tableName
	 *            表名
	 * @param recordMap
	 *            数据记录
	 * @param type
	 *            同步方式：insert(插入) update(更新)
	 * @param params
	 *            返回语句参数（字段值）
	 * @return
	 */
	private String getWriteSql(String tableName, List fieldLst, Map recordMap,
			String type, List params) {
		StringBuffer ret = new StringBuffer();
		String fieldName = "";
		String fieldType = "";
		// Any type other than "insert", compared ignoring case, takes the update branch.
		if (type.equalsIgnoreCase("insert")) {
			// 数据插入
			StringBuffer sField = new StringBuffer();
			StringBuffer sValue = new StringBuffer();

			sField.append(" (");
			sValue.append(" (");

			for (int i = 0; i < fieldLst.size(); i++) {
				Map fieldMap = (Map) fieldLst.get(i);
				fieldName = (String) fieldMap
						.get(ConstantsUtil.ATT_FIELD_NAME);
				fieldType = (String) fieldMap
						.get(ConstantsUtil.ATT_EXCHANGE_TYPE);
				if (fieldType == null)
					fieldType = "VARCHAR2";
				sField.append(fieldName);
				sField.append(",");

				sValue.append("?,");
				// Values are added in field order, matching the "?" placeholders one to one. A
				// field absent from recordMap binds null.
				params.add(recordMap.get(fieldName));
			}
			// Replaces each trailing comma with a closing parenthesis. Example: fields [id,name]
			// produce "insert into T (id,name) values (?,?)".
			sField.replace(sField.length() - 1, sField.length(), ")");
			sValue.replace(sValue.length() - 1, sValue.length(), ")");

			ret = new StringBuffer();
			ret.append("insert into ");
			ret.append(tableName);
			ret.append(sField);
			ret.append(" values");
			ret.append(sValue);

		} else {
			// 数据更新
			ret.append("update ");
			ret.append(tableName);
			ret.append(" set ");

			// 组装关键字条件
			String strCondition = "";
			List keyParams = new ArrayList();

			String isPrimaryKey = "";
			StringBuffer sField = new StringBuffer();
			// 是否已有更新字段，用于添加逗号分隔
			boolean bMultikey = false;
			// Splits fields into two parts. Key fields (ATT_IS_PK equal to "1") become where
			// conditions, and all others become set assignments, with bMultikey adding commas
			// after the first assignment.
			for (int i = 0; i < fieldLst.size(); i++) {
				Map fieldMap = (Map) fieldLst.get(i);
				fieldName = (String) fieldMap
						.get(ConstantsUtil.ATT_FIELD_NAME);
				isPrimaryKey = (String) fieldMap.get(ConstantsUtil.ATT_IS_PK);
				if ("1".equals(isPrimaryKey)) {
					strCondition = new StringBuffer(strCondition).append(
							" and ").append(fieldName).append("=?").toString();
					keyParams.add(recordMap.get(fieldName));
				} else {
					if (bMultikey) {
						sField.append(",");
					}
					sField.append(fieldName);
					sField.append("=?");
					params.add(recordMap.get(fieldName));

					bMultikey = true;
				}
			}

			ret.append(sField.toString());
			ret.append(new StringBuffer(" where (1=1)").append(strCondition)
					.toString());
			// Set values are added first and key values last, matching placeholder order. Example:
			// fields [id(key),name,code] give "update T set name=?,code=? where (1=1) and id=?"
			// with params [name, code, id].
			params.addAll(keyParams);
		}
		return ret.toString();
	}

	/**
	 * 检查表记录是否已经存在
	 * 
	 * @param tableName
	 *            表名
	 * @param recordMap
	 *            记录值
	 * @param keyLst
	 *            主键集
	 * @return
	 */
	private boolean existRecord(String tableName, Map recordMap, List keyLst) {
		boolean bExist = false;
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer("select 1 from ").append(tableName).append(
				" where ").toString());

		Iterator keyIt = keyLst.iterator();
		String keyName = "";
		String keyValue = "";
		boolean bMultikey = false;
		List keyValues = new ArrayList();
		while (keyIt.hasNext()) {
			keyName = (String) keyIt.next();
			// Each key value is converted with toString, so a record without a value for a key
			// field raises NullPointerException here, before any query.
			keyValue = recordMap.get(keyName).toString();
			if (bMultikey) {
				sb.append(new StringBuffer(" and ").append(keyName)
						.append("=?").toString());
			} else {
				// The first key is written without " and "; later keys are joined with it, e.g.
				// "select 1 from T where id=? and ver=?".
				sb.append(new StringBuffer(String.valueOf(keyName)).append("=?").toString());
			}
			keyValues.add(keyValue);
			bMultikey = true;
		}
		// 执行查询
		Connection conn = this.getSession().connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sb.toString());
			for (int i = 0; i < keyValues.size(); i++)
				ps.setString(i + 1, (String) keyValues.get(i));
			rs = ps.executeQuery();
			if (rs.next()) {
				bExist = true;
			}
		} catch (Exception ex) {
			bExist = false;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bExist;
	}

	/**
	 * 更新基础数据表的最新版本记录
	 * 
	 * @param tableName
	 *            表名
	 * @param version
	 *            版本
	 * @throws BaseDataExchangeException
	 */
	public void updateTableVersion(String tableName, String version)
			throws BaseDataExchangeException {
		// Only updates an existing row; if no row has this table_name, nothing changes and no
		// error is raised because the update count is not checked.
		String sql = "update EXC_TABLE_VER set last_time=? where table_name=?";
		PreparedStatement ps = null;
		try {
			ps = this.getSession().connection().prepareStatement(sql);
			ps.setString(1, version);
			ps.setString(2, tableName);
			ps.executeUpdate();
			ps.close();
		} catch (HibernateException e) {
			// Both exception types are logged and rethrown as the same BaseDataExchangeException,
			// so callers cannot tell them apart.
			log.error(new StringBuffer(
					"BaseDataExchange.updateTableVersion()失败!").append(
					e.getMessage()).toString());
			// 保存EXC_TABLE_VER异常
			throw new BaseDataExchangeException(
					"更新表[exc_table_ver]失败！");
		} catch (SQLException e) {
			log.error(new StringBuffer(
					"BaseDataExchange.updateTableVersion()失败!").append(
					e.getMessage()).toString());
			// 	保存EXC_TABLE_VER异常
			throw new BaseDataExchangeException(
					"更新表[exc_table_ver]失败！");
		}
	}

	/**
	 * 更新应用的基础数据表同步版本记录
	 * 
	 * @param tableName
	 *            表名
	 * @param version
	 *            版本
	 * @param appCode
	 *            应用程序标识
	 * @throws BaseDataExchangeException
	 */
	public void updateAppTableVer(String tableName, String version,
			String appCode) throws BaseDataExchangeException {
		// Matches on both table_name and app_code, so only that application's sync mark moves;
		// with no matching row nothing is written.
		String sql = "update EXC_APP_TABLE set last_time=? where table_name=? and app_code=?";
		PreparedStatement ps = null;
		try {
			ps = this.getSession().connection().prepareStatement(sql);
			ps.setString(1, version);
			ps.setString(2, tableName);
			ps.setString(3, appCode);
			ps.executeUpdate();
			ps.close();
		} catch (HibernateException e) {
			log.error(new StringBuffer("BaseDataExchange.updateAppTableVer()失败!").append(
					e.getMessage()).toString());
			// 保存EXC_APP_TABLE异常
			throw new BaseDataExchangeException(
					"更新表[exc_app_table]失败！");
		} catch (SQLException e) {
			log.error(new StringBuffer(
					"BaseDataExchange.updateTableVersion()失败!").append(
					e.getMessage()).toString());
			// 	保存EXC_APP_TABLE异常
			throw new BaseDataExchangeException(
					"更新表[exc_app_table]失败！");
		}
	}

}
