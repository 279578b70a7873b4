/*
 * Reads and updates script rows in EXC_POSTERN_SQL through a caller-supplied JDBC connection:
 * getScriptList finds the ids of a user's scripts that are due, getFilePathName gives a script's
 * stored location, and modifyScriptTable records its execution flag, message and time. Every
 * method catches database errors, logs them and returns an empty string or false instead of
 * throwing.
 */
package gov.calridor.exchange.server.dao;

import gov.calridor.exchange.client.util.DateTime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ScriptDAO
{
  Connection conn = null;
  private static Logger log;

  public ScriptDAO(Connection conn)
  {
    this.conn = conn;
  }

  public String getScriptList(String userCode)
  {
    StringBuffer ret = new StringBuffer();
    PreparedStatement ps = null;
    ResultSet rs = null;
    String time = "";
    // The current time, as text from DateTime, is bound against START_TIME, so only scripts whose
    // start time has been reached are listed; ids with flag 0 or 1 come back each followed by ';'.
    time = DateTime.getDateTime("YYYY-MM-DD HH:mm:ss");
    StringBuffer sql = new StringBuffer();
    sql.append("select id from EXC_POSTERN_SQL where user_code = ? and execute_flag in (0,1) and START_TIME <= ?");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, userCode);
      ps.setString(2, time);
      rs = ps.executeQuery();
      while (rs.next())
      {
        ret.append(rs.getString(1));

        ret.append(";");
      }
    }
    catch (Exception ex)
    {
      log.error("得到待下载的脚本ID列表时发生数据库错误");
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
      }
      catch (Exception closeEx)
      {
        closeEx.printStackTrace();
      }
    }

    return ret.toString();
  }

  /**
   * Returns true whenever the update runs without an exception, even if no row has this id.
   */
  public boolean modifyScriptTable(String id, int flag, String errorPrompt)
  {
    boolean ret = false;
    PreparedStatement ps = null;
    String time = "";
    time = DateTime.getDateTime("YYYY-MM-DD HH:mm:ss");

    String sql = "update EXC_POSTERN_SQL set EXECUTE_FLAG = ?, EXCEPTION = ?, LAST_TIME =? where id = ?";
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setInt(1, flag);
      ps.setString(2, errorPrompt);
      ps.setString(3, time);
      ps.setString(4, id);
      ps.executeUpdate();
      ret = true;
    }
    catch (Exception ex)
    {
      log.error("修改脚本维护表时出现错误");
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (ps != null)
          ps.close();
      }
      catch (Exception closeEx)
      {
        closeEx.printStackTrace();
      }
    }

    return ret;
  }

  /**
   * Returns the empty string when no row has this id or the query fails.
   */
  public String getFilePathName(String id)
  {
    String path = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    String sql = "";
    sql = "select sql_url from EXC_POSTERN_SQL where id = ?";
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, id);
      rs = ps.executeQuery();

      if (rs.next())
        path = rs.getString(1);
    }
    catch (Exception ex)
    {
      log.error("得到脚本的存储路径及名称发生数据库错误");
      ex.printStackTrace();
    }
    finally
    {
      try
      {
        if (rs != null)
          rs.close();
        if (ps != null)
          ps.close();
      }
      catch (Exception closeEx)
      {
        closeEx.printStackTrace();
      }
    }

    return path;
  }

  /**
   * Runs once at class load, so log is set before any method can use it; messages go under
   * ExchangeTaskDAO's logger name, not this class's.
   */
  static
  {
    log = Logger.getLogger(ExchangeTaskDAO.class);
  }
}
