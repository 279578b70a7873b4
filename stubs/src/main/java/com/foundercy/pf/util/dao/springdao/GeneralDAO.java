package com.foundercy.pf.util.dao.springdao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import com.foundercy.pf.util.XMLData;

/**
 * Stand-in for the Founder pf platform's GeneralDAO: SQL on a DataSource (wired by a Spring setter).
 * Rows come back as XMLData with lower-case column labels and String values (null for SQL NULL);
 * a failed statement gives -1 (findBySql: an empty list). getSession() hands out the thread's Hibernate 3
 * Session on a connection of the DataSource; saveorUpdate/delete write the row to the table of the entity named
 * in its "table_name" key (mappingfiles.sysdb.ExcDataType → EXC_DATA_TYPE).
 */
public class GeneralDAO {
	private static final Logger log = Logger.getLogger(GeneralDAO.class);
	private static SessionFactory sessionFactory;
	private DataSource dataSource;
	private final ThreadLocal<Session> threadSession = new ThreadLocal<Session>();

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	private static synchronized SessionFactory sessionFactory() {
		if (sessionFactory == null)
			sessionFactory = new Configuration().setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
					.setProperty("hibernate.temp.use_jdbc_metadata_defaults", "false").buildSessionFactory();
		return sessionFactory;
	}

	/**
	 * the thread's Hibernate session on a connection of the DataSource, opened when the thread has none open
	 * (callers seldom close it); closeSession closes it and gives the connection back
	 */
	public Session getSession() {
		Session s = threadSession.get();
		if (s != null && s.isOpen())
			return s;
		try {
			s = sessionFactory().openSession(dataSource.getConnection());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		threadSession.set(s);
		return s;
	}

	public void closeSession(Session session) {
		if (session == null)
			return;
		if (session == threadSession.get())
			threadSession.remove();
		try {
			Connection c = session.close();
			if (c != null)
				c.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		}
	}

	public List findBySql(String sql) {
		return findBySql(sql, null);
	}

	public List findBySql(String sql, Object[] params) {
		List<XMLData> rows = new ArrayList<XMLData>();
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = prepare(c, sql, params);
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				XMLData row = new XMLData();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
				rows.add(row);
			}
		} catch (SQLException e) {
			log.error(sql + ": " + e.getMessage());
		}
		return rows;
	}

	public int executeBySql(String sql) {
		return executeBySql(sql, null);
	}

	public int executeBySql(String sql, Object[] params) {
		try (Connection c = dataSource.getConnection(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			log.error(sql + ": " + e.getMessage());
			return -1;
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}

	/** updates the row by its table's primary key, or inserts it; returns the table name */
	public String saveorUpdate(Map data) throws Exception {
		String table = tableOf(data);
		try (Connection c = dataSource.getConnection()) {
			Map<String, Object> cols = columns(c, table, data);
			List<String> pk = primaryKey(c, table);
			StringBuilder set = new StringBuilder(), where = new StringBuilder();
			List<Object> params = new ArrayList<Object>(), keys = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : cols.entrySet()) {
				if (pk.contains(e.getKey())) {
					where.append(where.length() == 0 ? "" : " and ").append(e.getKey()).append("=?");
					keys.add(e.getValue());
				} else {
					set.append(set.length() == 0 ? "" : ",").append(e.getKey()).append("=?");
					params.add(e.getValue());
				}
			}
			params.addAll(keys);
			if (!pk.isEmpty() && keys.size() == pk.size() && set.length() > 0
					&& run(c, "update " + table + " set " + set + " where " + where, params) > 0)
				return table;
			StringBuilder names = new StringBuilder(), marks = new StringBuilder();
			for (String col : cols.keySet()) {
				names.append(names.length() == 0 ? "" : ",").append(col);
				marks.append(marks.length() == 0 ? "?" : ",?");
			}
			run(c, "insert into " + table + " (" + names + ") values (" + marks + ")", new ArrayList<Object>(cols.values()));
			return table;
		}
	}

	/** deletes the rows that match the row's primary key, or all its column values when the table has none */
	public void delete(Map data) throws Exception {
		String table = tableOf(data);
		try (Connection c = dataSource.getConnection()) {
			Map<String, Object> cols = columns(c, table, data);
			List<String> pk = primaryKey(c, table);
			StringBuilder where = new StringBuilder();
			List<Object> params = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : cols.entrySet()) {
				if ((pk.isEmpty() || pk.contains(e.getKey())) && e.getValue() != null) {
					where.append(where.length() == 0 ? "" : " and ").append(e.getKey()).append("=?");
					params.add(e.getValue());
				}
			}
			if (where.length() > 0)
				run(c, "delete from " + table + " where " + where, params);
		}
	}

	/** ExcDataTypeReceiver → EXC_DATA_TYPE_RECEIVER */
	private static String tableOf(Map data) {
		String name = (String) data.get("table_name");
		name = name.substring(name.lastIndexOf('.') + 1);
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
	}

	/** the row's values of the table's columns (upper-case names) */
	private static Map<String, Object> columns(Connection c, String table, Map data) throws SQLException {
		Map<String, Object> cols = new LinkedHashMap<String, Object>();
		try (ResultSet rs = c.getMetaData().getColumns(null, null, table, null)) {
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME").toUpperCase();
				if (data.containsKey(col.toLowerCase()))
					cols.put(col, data.get(col.toLowerCase()));
			}
		}
		return cols;
	}

	private static List<String> primaryKey(Connection c, String table) throws SQLException {
		List<String> pk = new ArrayList<String>();
		DatabaseMetaData md = c.getMetaData();
		try (ResultSet rs = md.getPrimaryKeys(null, null, table)) {
			while (rs.next())
				pk.add(rs.getString("COLUMN_NAME").toUpperCase());
		}
		return pk;
	}

	private static int run(Connection c, String sql, List<Object> params) throws SQLException {
		try (PreparedStatement ps = prepare(c, sql, params.toArray())) {
			return ps.executeUpdate();
		}
	}
}
