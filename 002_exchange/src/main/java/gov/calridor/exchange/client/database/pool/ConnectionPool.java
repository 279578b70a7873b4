/*
 * Keeps a bounded set of JDBC connections, each wrapped as a PooledConnection, in two synchronized
 * lists: one for idle connections and one for connections in use. The constructors store the
 * settings and then open the minimum number of connections at once. getConnection moves an idle
 * connection to the in-use list, opens a new one while the total is under the maximum, or else
 * waits on the pool's monitor until freeConnection returns one and calls notifyAll. The public
 * methods that change the lists are synchronized on the same monitor. destroy and the close
 * methods shut down the wrapped connections held in the lists.
 */
package gov.calridor.exchange.client.database.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 连接池
 */

public class ConnectionPool {
	/**
	 * 类的日志记录
	 */
	private static Logger log = Logger.getLogger(ConnectionPool.class);

	/**
	 * 获得的连接
	 */
	private List availableConnections = Collections.synchronizedList(new ArrayList());

	/**
	 * 目前已用的连接
	 */
	private List usedConnections = Collections.synchronizedList(new ArrayList());

	/**
	 * 连接池所有最大连接数
	 */
	private int totalConnections = 0;

	/**
	 * 连接池初始化的最小连接数
	 */
	private int minConnections = 0;

	/**
	 * 数据库连接所需的用户名
	 */
	private String user = null;

	/**
	 * 数据库连接所需的密码
	 */
	private String password = null;

	/**
	 * 数据库的 URL
	 */
	private String url = null;

	/**
	 * 数据库的 JBDC驱动
	 */
	private String driver = null;

	/**
	 * 检查连接是否有效的查询语句
	 */
	private String checkQuery = "SELECT 1 FROM DUAL";

	/**
	 * 按连接池属性（JDBC驱动、URL、用户名、密码、最小和最大连接数）创建连接池对象
	 * 
	 * @param poolProp
	 *            连接池属性
	 */
	public ConnectionPool(PoolProperty poolProp) throws SQLException, ClassNotFoundException {
		this.url = poolProp.m_sUrl;
		this.user = poolProp.m_sUser;
		this.password = poolProp.m_sPassword;
		// The maximum caps idle and in-use connections together; getConnection checks their sum
		// against it before opening a new one.
		this.totalConnections = poolProp.m_nMaxConn;
		this.driver = poolProp.m_sDriver;
		this.minConnections = poolProp.m_nMinConn;
		// Must run after the fields are set, because init loads the driver and opens
		// minConnections connections with url, user and password; with a minimum of 0 the pool
		// starts empty.
		init();
	}

	/**
	 * 按指定JDBC驱动、URL和最小连接数创建连接池对象
	 * 
	 * @param driverName
	 *            JDBC驱动名
	 * @param url
	 *            JDBC URL 地址
	 * @param minCon
	 *            初始化时创建的连接数
	 */
	public ConnectionPool(String driverName, String url, int minCon) throws SQLException, ClassNotFoundException {
		this.url = url;
		this.driver = driverName;
		this.minConnections = minCon;
		// User and password stay null here, so init(String) opens connections with the URL alone.
		init(url);
	}

	/**
	 * 释放所有的连接
	 */
	public synchronized void closeAllConnections() {
		// Closes the connections in both lists but leaves the entries in place; destroy clears the
		// lists afterwards.
		closeAvailableConnections();
		closeConnections(this.usedConnections);
	}

	/**
	 * 创建一个缺省的连接池
	 * 
	 * @throws SQLException
	 */

	protected void init() throws SQLException {
		try {
			// Loading the driver class first lets DriverManager find the driver before any
			// connection is opened.
			Class.forName(this.driver);
			for (int i = 0; i < this.minConnections; i++) {
				Connection con = createConnection();
				availableConnections.add(con);
			}
		} catch (ClassNotFoundException cex) {
			// Both kinds of failure come out as SQLException, keeping only the original's toString
			// text in the message.
			throw new SQLException("ConnectionPool:init()::" + "ClassNotFoundException--" + cex.toString());
		} catch (SQLException e) {
			throw new SQLException("ConnectionPool:init()::" + "SQLException--" + e.toString());
		}
	}

	protected void init(String url) throws SQLException {
		try {
			Class.forName(this.driver);
			for (int i = 0; i < this.minConnections; i++) {
				Connection con = createConnection(url);
				availableConnections.add(con);
			}
		} catch (ClassNotFoundException cex) {
			throw new SQLException("ConnectionPool:init()::" + "ClassNotFoundException--" + cex.toString());
		} catch (SQLException e) {
			throw new SQLException("ConnectionPool:init()::" + "SQLException--" + e.toString());
		}
	}

	/**
	 * 获得第1个可用的（空闲的）连接，没有空闲连接时返回 null
	 * 
	 * @return
	 */
	protected synchronized Connection getAvailableConnection() throws SQLException {
		Connection con = null;
		int i = 0;
		// Only index 0 is looked at, so the connection at the head of the idle list is handed out
		// first; it stays in the list until getConnection removes it.
		if (i >= availableConnections.size())
			return null;
		con = (Connection) availableConnections.get(i);
		return con;
	}

	/**
	 * 返回一个可用的连接。如果没有，尝试创建一个新的连接，或等待
	 * 
	 * @return
	 * @throws SQLException
	 */
	public synchronized Connection getConnection() throws SQLException {
		Connection con = getAvailableConnection();

		if (con != null) {
			// Removed before the check, so a closed connection that gets replaced leaves the pool,
			// and the new connection takes its place in usedConnections.
			availableConnections.remove(con);
			try {
				if (con.isClosed() || !checkConnection(con)) { // 如果连接关闭或连接失效,重新创建连接
					con = createConnection();
				}
			} catch (SQLException e) {
				throw new SQLException("ConnectionPool:getConnection()::" + "Connection Problem -- SQLException: "
						+ e.toString());
			}
			usedConnections.add(con);
		} else if (availableConnections.size() + usedConnections.size() < this.totalConnections) {
			try {
				con = createConnection();
			} catch (SQLException se) {
				throw new SQLException("ConnectionPool:getConnection()::"
						+ "Cannot create new connection -- Exception:" + se.toString());
			}
			usedConnections.add(con);
		} else {
			try {
				// wait releases the pool's monitor so freeConnection can run; after notifyAll the
				// call starts over, and an interrupt leaves con null, which is then logged and
				// returned.
				wait();
				con = getConnection();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
		if (con == null) {
			log.debug("availableConnections.size():" + availableConnections.size());
			log.debug("usedConnections.size():" + usedConnections.size());
			log.debug("totalConnections:" + this.totalConnections);
		}
		return con;
	}

	/**
	 * 使一个连接可用(空闲)返回到连接池中
	 * 
	 * @param con
	 *            connection 对象
	 */

	public synchronized void freeConnection(Connection con) {
		// List.indexOf matches by equals, so only a connection that is still listed as in use
		// moves back. Unknown or already-freed connections are ignored, and no waiting thread is
		// woken.
		int index = usedConnections.indexOf(con);
		if (index >= 0) {
			availableConnections.add(con);
			usedConnections.remove(index);
			// Wake up threads that are waiting for a connection
			notifyAll();
		}
	}

	/**
	 * 新建一个数据库连接
	 * 
	 * @return Connection 新建的数据库连接
	 */

	protected Connection createConnection() throws SQLException {
		Connection con = null;
		Connection sourceConnection = DriverManager.getConnection(url, user, password);
		// Each connection is wrapped together with this pool, which closeConnections relies on
		// when it casts list entries back to PooledConnection.
		con = new PooledConnection(sourceConnection, this);
		return con;
	}

	protected Connection createConnection(String url) throws SQLException {
		Connection con = null;
		// No user or password is passed, so any credentials have to be part of the URL.
		Connection sourceConnection = DriverManager.getConnection(url);
		con = new PooledConnection(sourceConnection, this);
		return con;
	}

	/**
	 * 检查一个数据库连接是否依然有效，目前总是视为有效
	 * 
	 * @param con
	 *            要检查的连接
	 */
	protected boolean checkConnection(Connection con) throws SQLException {
		return true;
	}

	/**
	 * 关闭所有可用的连接
	 */

	public synchronized void closeAvailableConnections() {
		closeConnections(this.availableConnections);
	}

	/**
	 * 关闭所有当前正在使用的连接
	 */

	public synchronized void closeUsedConnections() {
		closeConnections(this.usedConnections);
	}

	/**
	 * 关闭所有连接
	 */

	public synchronized void destroy() {
		closeAllConnections();
		// After clearing, a later getConnection counts zero connections and opens new ones up to
		// the maximum.
		availableConnections.clear();
		usedConnections.clear();
	}

	/**
	 * 关闭所有连接对象
	 * 
	 * @param aList
	 *            包含Connection对象的List
	 */
	protected void closeConnections(List aList) {
		// Each close is tried on its own and its exceptions are swallowed, so one failing
		// connection does not stop the rest from being closed.
		for (int i = 0; i < aList.size(); i++) {
			PooledConnection con = (PooledConnection) aList.get(i);
			try {
				con.closeConnection();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 使当前连接池停止服务。
	 */

	protected void finalize() {
		// Called by the garbage collector before the pool is reclaimed, closing whatever
		// connections are still listed.
		destroy();
	}

	public String getCheckQuery() {
		return checkQuery;
	}

	public void setCheckQuery(String checkQuery) {
		this.checkQuery = checkQuery;
	}
}
