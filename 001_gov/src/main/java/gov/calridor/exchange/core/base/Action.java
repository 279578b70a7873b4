/*
 * Holds the per-call state that action methods work with: a JDBC connection, a string in
 * modelInfo, a table type that starts at -1, and the parameter model. Subclasses such as
 * AppSystemAction read connection and model directly, so both must be set before an action method
 * runs.
 */
package gov.calridor.exchange.core.base;

import java.sql.Connection;

/**
 * 后台方法所在类的抽象类
 */
public abstract class Action implements IAction
{
  /**
   * 数据库链接对象
   */
  protected Connection connection = null;

  /**
   * 用户信息
   */
  protected String modelInfo = null;

  /**
   * 应用的数据库类型
   */
  protected int tableType = -1;

  /**
   * 传递的参数对象
   */
  protected Object model = null;

  /**
   * 获得数据库链接
   * @return
   */
  public java.sql.Connection getConnection()
  {
    return this.connection;
  }

  /**
   * 设置数据库链接
   */
  public void setConnection(Connection connection)
  {
    this.connection = connection;
  }

  /**
   * 获得用户信息
   * @return
   */
  public String getMethodInfo()
  {
    return this.modelInfo;
  }

  /**
   * 设置用户信息
   */
  public void setMethodInfo(String info)
  {
    // getMethodInfo and setMethodInfo both work on the modelInfo field.
    this.modelInfo = info;
  }

  /**
   * 获得数据库类别
   */
  public int getTableType()
  {
    return this.tableType;
  }

  /**
   * 设置数据库类别
   */
  public void setTableType(int type)
  {
    this.tableType = type;
  }

  /**
   * 获得参数对象
   */
  public Object getModel()
  {
    return this.model;
  }

  /**
   * 设置参数对象
   */
  public void setModel(Object model)
  {
    this.model = model;
  }
}
