package oracle.jdbc.driver;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle server and its JDBC driver: a jdbc:oracle:thin:@host:port:SID url opens the H2
 * database (MODE=Oracle) named by the SID, by default the file ${exchange.db.dir}/SID (default folder
 * ${user.home}/.exchange-db, AUTO_SERVER=TRUE so the programs on one machine share it), or the in-memory
 * database SID when the system property exchange.db.mem=true. On first opening in this JVM it creates, if absent,
 * the pf platform's tables and, in schema DICT on the search path, the Oracle dictionary views (pf-tables.sql). Every database runs as H2's user SA
 * (the url's user and password are not checked). SQL text loses its @db_link suffixes before H2 sees it.
 */
public class OracleDriver implements Driver {
	private static final String PREFIX = "jdbc:oracle:";
	private static final Set<String> initialised = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String sid = url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1).trim();
		String h2 = Boolean.getBoolean("exchange.db.mem") ? "jdbc:h2:mem:" + sid + ";DB_CLOSE_DELAY=-1"
				: "jdbc:h2:" + System.getProperty("exchange.db.dir", System.getProperty("user.home") + "/.exchange-db")
						+ "/" + sid + ";AUTO_SERVER=TRUE";
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		Connection c = new org.h2.Driver().connect(h2 + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH", p);
		synchronized (initialised) {
			if (initialised.add(h2))
				init(c);
		}
		try (Statement st = c.createStatement()) {
			st.execute("SET SCHEMA_SEARCH_PATH PUBLIC, DICT");
		}
		return (Connection) wrap(c, Connection.class);
	}

	private static void init(Connection c) throws SQLException {
		try (InputStream in = OracleDriver.class.getResourceAsStream("pf-tables.sql"); Statement st = c.createStatement()) {
			for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";\\s*\n"))
				if (!sql.trim().isEmpty())
					st.execute(sql);
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	/** drops @dblink suffixes outside quoted literals */
	static String stripDbLink(String sql) {
		String[] parts = sql.split("'", -1);
		for (int i = 0; i < parts.length; i += 2)
			parts[i] = parts[i].replaceAll("@[A-Za-z][A-Za-z0-9_$#.]*", "");
		return String.join("'", parts);
	}

	/** the Oracle name of an H2 column type, as Oracle's dictionary views and driver give it */
	public static String oracleType(String t) {
		return t == null ? null : t.matches("CHARACTER VARYING|VARCHAR_IGNORECASE") ? "VARCHAR2" : t.equals("CHARACTER") ? "CHAR"
				: t.matches("NUMERIC|DECIMAL|DECFLOAT|INTEGER|BIGINT|SMALLINT|TINYINT|REAL|DOUBLE PRECISION") ? "NUMBER"
				: t.matches("TIMESTAMP.*|DATE") ? "DATE" : t.equals("CHARACTER LARGE OBJECT") ? "CLOB" : t.equals("BINARY LARGE OBJECT") ? "BLOB" : t;
	}

	/** a proxy that strips the SQL text given to Connection and Statement methods, wraps the statements and result sets it
	 * makes and gives their columns' Oracle type names */
	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String && !m.getName().equals("unwrap")
						&& !m.getName().startsWith("set") && !m.getName().startsWith("get"))
					args[0] = stripDbLink((String) args[0]);
				try {
					Object r = m.invoke(target, args);
					Class<?> t = m.getReturnType();
					if (m.getName().equals("getColumnTypeName"))
						return oracleType((String) r);
					if (r != null && t.isInterface() && (Statement.class.isAssignableFrom(t) || t == ResultSet.class || t == ResultSetMetaData.class))
						return wrap(r, t);
					return r;
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 10;
	}

	public int getMinorVersion() {
		return 2;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
