/*
 * Stores uploaded application files and answers lookups about them over one JDBC connection that
 * every method shares and none commits or closes. saveAppFile copies the file locally, inserts a
 * file_application_detail row, then sets the version in file_application, stopping at the first
 * failure. Failures surface as "ws_Error_..." codes, either returned as the result string or
 * thrown as the exception message.
 */
package gov.calridor.exchange.server.dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProgramDAO
{
  /**
   * Set once by the constructor; its autocommit setting decides when the inserts and updates here
   * persist.
   */
  Connection conn = null;

  public ProgramDAO(Connection conn)
  {
    this.conn = conn;
  }

  /**
   * The copy goes to a relative path built from the bare file name, so it lands in the working
   * directory and replaces any file of that name. An I/O error while copying throws
   * "ws_Error_202"; a failed insert or version update throws "ws_Error_500", and since the insert
   * runs first, a failed version update leaves the new detail row behind.
   */
  public boolean saveAppFile(String appCode, File file, String stamp)
    throws Exception
  {
    boolean ret = false;
    String fileName = file.getName();
    File outputFile = new File(fileName);
    if (outputFile.exists())
    {
      outputFile.delete();
      outputFile = null;
      outputFile = new File(fileName);
    }
    FileInputStream in = new FileInputStream(file);
    FileOutputStream out = new FileOutputStream(outputFile);
    try
    {
      int c;
      while ((c = in.read()) != -1)
        out.write(c);
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
      throw new Exception("ws_Error_202");
    }
    in.close();
    out.close();

    if (!(writeFileToDatebase(appCode, fileName, stamp)))
      throw new Exception("ws_Error_500");
    // A stamp without '*' makes getVersionString throw StringIndexOutOfBoundsException here, after
    // the detail row is already inserted.
    if (!(setAppVersion(appCode, getVersionString(stamp))))
      throw new Exception("ws_Error_500");

    return true;
  }

  /**
   * Formats the current local time with a 24-hour clock; the text is stored as is in the
   * update_time columns.
   */
  public String getDateTime()
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  // The version is the part of the stamp before the first '*'
  private String getVersionString(String stamp)
  {
    String version = "";
    // For example "1.2*abc" gives pos 3 and version "1.2".
    int pos = stamp.indexOf("*");
    version = stamp.substring(0, pos);
    return version;
  }

  /**
   * Each call inserts a new enabled row and nothing here removes earlier rows for the same code
   * and path; any exception is printed and reported as false.
   */
  private boolean writeFileToDatebase(String appCode, String fileName, String stamp)
  {
    boolean ret = false;
    String currentTime = getDateTime();
    PreparedStatement ps = null;
    // When no app_system row matches, or the lookup fails, the stored application name is the
    // empty string.
    String appName = getAppName(appCode);
    StringBuffer sql = new StringBuffer();
    sql.append("insert into file_application_detail (application_code,application_name,File_path,File_stamp,update_time,Is_enabled) values (?,?,?,?,?,1)");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, appCode);
      ps.setString(2, appName);
      ps.setString(3, fileName);
      ps.setString(4, stamp);
      ps.setString(5, currentTime);
      ps.execute();

      ret = true;
    }
    catch (Exception ex)
    {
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

  private String getAppName(String appCode)
  {
    String name = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer();
    sql.append("select app_system_name from app_system where app_system_code = ?");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, appCode);
      rs = ps.executeQuery();
      if (rs.next())
        name = rs.getString(1);
    }
    catch (Exception ex)
    {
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
    return name;
  }

  /**
   * Returns true whenever the update runs without an exception, including when no file_application
   * row has this code, so a missing row is not detected here.
   */
  public boolean setAppVersion(String appCode, String version)
    throws Exception
  {
    boolean ret = false;
    String currentTime = getDateTime();
    PreparedStatement ps = null;
    StringBuffer sql = new StringBuffer();
    sql.append("update file_application set application_version = ?, update_time = ? where application_code = ?");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, version);
      ps.setString(2, currentTime);
      ps.setString(3, appCode);
      ps.execute();
      ret = true;
    }
    catch (Exception ex)
    {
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
   * fileNames is expected ';'-terminated, e.g. "a.jar;b.jar;" gives two names, two placeholders
   * and, if two rows match, "a.jar,s1;b.jar,s2;". Any mismatch between row count and name count,
   * from an unknown path, a repeated name or a path stored in several rows, yields "ws_Error_102",
   * as does an empty string; a database error is thrown as "ws_Error_500".
   */
  public String getAppFileStamp(String appCode, String fileNames)
    throws Exception
  {
    if (fileNames.length() == 0)
      return "ws_Error_102";
    String result = "";
    ArrayList nameList = new ArrayList();
    nameList = getNameArray(fileNames);
    ArrayList inValues = formatName(fileNames);
    PreparedStatement ps = null;
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer();
    sql.append("select file_path,file_stamp from file_application_detail where application_code = ?");
    sql.append(" and file_path in (");
    for (int i = 0; i < inValues.size(); i++)
    {
      if (i > 0)
        sql.append(",");
      sql.append("?");
    }
    sql.append(")");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, appCode);
      // Parameter 1 is the code, so the file names bind from index 2.
      for (int i = 0; i < inValues.size(); i++)
        ps.setString(i + 2, (String) inValues.get(i));
      rs = ps.executeQuery();
      String name = "";
      String stamp = "";
      int recordCount = 0;
      while (rs.next())
      {
        recordCount++;
        name = rs.getString("file_path").trim();
        stamp = rs.getString("file_stamp").trim();
        result = new StringBuffer(String.valueOf(result)).append(name).append(",").append(stamp).append(";").toString();
      }
      if (recordCount != nameList.size())
        return "ws_Error_102";

      return result;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new Exception("ws_Error_500");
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
  }

  /**
   * Each path is trimmed and followed by ';'; no rows give the empty string and a database error
   * gives "ws_Error_500".
   */
  public String getAppFileList(String appCode)
  {
    StringBuffer ret = new StringBuffer();
    PreparedStatement ps = null;
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer();
    sql.append("select file_path from file_application_detail where application_code = ?");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, appCode);
      rs = ps.executeQuery();

      while (rs.next())
      {
        ret.append(rs.getString(1).trim());
        ret.append(";");
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();

       return "ws_Error_500";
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
   * Builds the path without any lookup, e.g. "APP1" gives "/download/APP1".
   */
  public String getAppDownloadPath(String appCode)
  {
    return new StringBuffer("/download/").append(appCode).toString();
  }

  /**
   * Returns "ws_Error_102" when no file_application row has the code; a failed query and a blank
   * version both give the empty string.
   */
  public String getAppFileVersion(String appCode)
  {
    String version = "";
    PreparedStatement ps = null;
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer();
    sql.append("select application_version from file_application where application_code = ?");
    try
    {
      ps = this.conn.prepareStatement(sql.toString());
      ps.setString(1, appCode);
      rs = ps.executeQuery();
      if (rs.next())
        version = rs.getString(1).trim();
      else
        version = "ws_Error_102";
    }
    catch (Exception ex)
    {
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
    return version;
  }

  // Turns a ';'-terminated name list into the values of an SQL IN list
  private ArrayList formatName(String fileName)
  {
    ArrayList values = new ArrayList();
    if (fileName.indexOf(";") == -1)
    {
      values.add(fileName);
      return values;
    }

    // The last character is taken to be the closing ';' and dropped; split with limit -1 keeps
    // empty entries, so "a;;b;" gives [a, "", b].
    int length = fileName.length();
    fileName = fileName.substring(0, length - 1);

    String[] parts = fileName.split(";", -1);
    for (int i = 0; i < parts.length; i++)
      values.add(parts[i]);

    return values;
  }

  /**
   * Cuts at each ';' in turn, e.g. "a;b;" gives [a, b]; text after the last ';' is kept only when
   * the string has no ';' at all, so "a;b" gives [a] and "a" gives [a].
   */
  private ArrayList getNameArray(String names)
  {
    ArrayList list = new ArrayList();
    int pos = names.indexOf(";");
    int count = 1;
    while (pos != -1)
    {
      list.add(names.substring(0, pos));
      names = names.substring(pos + 1);
      pos = names.indexOf(";");
      count++;
    }
    if (list.isEmpty())
      list.add(names);
    return list;
  }

  /**
   * strSql is spliced in as a derived table, so it must be a complete SELECT without parameters;
   * COUNT(*) yields one row, read as an int.
   */
  public int getCount(String strSql)
    throws Exception
  {
    String countSql = new StringBuffer(" select COUNT(*) from (").append(strSql).append(")").toString();

    PreparedStatement ps = this.conn.prepareStatement(countSql);
    ResultSet rs = ps.executeQuery();
    int total = 0;
    if (rs.next())
      total = rs.getInt(1);
    rs.close();
    ps.close();

    return total;
  }
}
