/*
 * Keeps a single lazily created ConnectionPool for the client's local database, built from
 * ClientConfig. getConnection builds the pool on first use and throws SQLException if building
 * failed, because build errors are only printed and leave pool null. Rebuilding closes the old
 * pool's connections before replacing it. getDabaseURL and getDriverName map a database type to a
 * JDBC URL and a driver class name for ORACLE, SYBASE and SYBASEODBC only; any other type yields
 * null.
 */
package gov.calridor.exchange.client.bs;

import gov.calridor.exchange.client.database.pool.ConnectionPool;
import gov.calridor.exchange.client.database.pool.PoolProperty;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class PoolManager {
    private static PoolManager instance; // 唯一实例
    private ConnectionPool pool; // 连接池
    public static final String ORACLE = "ORACLE";
    public static final String MSSQLSERVER = "MSSQLSERVER";
    public static final String SYBASE = "SYBASE";
    public static final String UDB ="UDB";
    public static final String SYBASEODBC ="SYBASEODBC";

    private PoolManager() {

    }

    /**
     * Builds the pool from a given URL and the configured minimum count only; no user, password or
     * maximum is passed to the pool.
     */
    public void buildPool(String url) {
    try {
      if(pool!=null){
        pool.closeAllConnections();
        pool = null;
      }
      String driver =getDriverName(ClientConfig.DatabaseType);
      int minCount = ClientConfig.DatabaseCon_Min;
      //根据配置参数初始化连结池。
      pool = new ConnectionPool(driver, url, minCount);
    } catch (SQLException e) {
      e.printStackTrace();
      System.out.println("连接池初始化出错,出错原因,SQL异常.");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      System.out.println("连接池初始化出错,出错原因,数据驱动程序初始化时异常.");
    }
  }

  public void buildPool() {
      try {
          if (pool != null) {
              pool.closeAllConnections();
              pool = null;
          }
          String type = ClientConfig.DatabaseType;
          String url = getDabaseURL(ClientConfig.DatabaseType, ClientConfig.DatabaseIP,
                                    ClientConfig.DatabasePort,
                                    ClientConfig.DatabaseName);
          String driver = getDriverName(ClientConfig.DatabaseType);
          String user = ClientConfig.DatabaseUser;
          String password = ClientConfig.DatabasePassword;
          int maxCount = ClientConfig.DatabaseCon_Max;
          int minCount = ClientConfig.DatabaseCon_Min;

          //根据配置参数初始化连结池。
          PoolProperty pp = new PoolProperty(type, "name", driver, url, user,
                                             password, minCount, maxCount);
          pool = new ConnectionPool(pp);
      } catch (SQLException e) {
          e.printStackTrace();
          System.out.println("连接池初始化出错,出错原因,SQL异常.");
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
          System.out.println("连接池初始化出错,出错原因,数据驱动程序初始化时异常.");
      }
  }

  /**
   * The instance is created on the first call and returned unchanged afterwards.
   */
  public static PoolManager getInstance() {
    if (instance == null) {
      instance = new PoolManager();
    }
    return instance;
  }

  /**
   * The first call, or a call after a failed build, tries buildPool() again before giving up.
   */
  public Connection getConnection() throws SQLException {
    if(pool==null){
      buildPool();
    }
    if(pool==null){
      throw new SQLException("连接池初始化出错,请检查本地数据库连接配置.");
    }
    return pool.getConnection();
  }

  /**
   * Checks connectivity by opening a connection from the pool and running a query against Oracle's
   * DUAL table.
   */
  public static void main(String[] args) {
      PoolManager pm = PoolManager.getInstance();
      try {
          Connection con = pm.getConnection();
          Statement stmt = con.createStatement();
          stmt.execute("SELECT 1 FROM DUAL");

          con.close();
          System.out.println(con.getClass());
      } catch (SQLException e) {
          e.printStackTrace();
      }

  }
  public static String getDabaseURL(String dbType, String ip, int port,
                                     String dbName) {
    // For example, SYBASE with host h, port 5000 and database D gives jdbc:sybase:Tds:h:5000/D.
    // SYBASEODBC ignores its arguments and always returns the same DSN URL.
    if (ORACLE.equalsIgnoreCase(dbType)) {
        return new StringBuffer("jdbc:oracle:thin:@").append(ip).append(":").
          append(port).
          append(":").append(dbName).toString();
    } else if(SYBASE.equalsIgnoreCase(dbType)) {
        return new StringBuffer("jdbc:sybase:Tds:").append(ip).append(":").
        append(port).
        append("/").append(dbName).toString();
    } else if(SYBASEODBC.equalsIgnoreCase(dbType)){
        return "jdbc:odbc:dsn=dsn_local";
    }
        return null;
    }

    public static String getDriverName(String dbType) {
        if (ORACLE.equalsIgnoreCase(dbType)) {
            return "oracle.jdbc.driver.OracleDriver";
        } else if (SYBASE.equalsIgnoreCase(dbType)) {
            return  "com.sybase.jdbc2.jdbc.SybDriver";
        } else if (SYBASEODBC.equalsIgnoreCase(dbType)) {
            return "ianywhere.ml.jdbcodbc.IDriver";
        }

        return null;

    }
    public ConnectionPool getPool() {
        return pool;
    }


    /**
     * Replaces the pool without closing the connections of the previous one.
     */
    public void setPool(ConnectionPool pool) {
        this.pool = pool;
    }
}
