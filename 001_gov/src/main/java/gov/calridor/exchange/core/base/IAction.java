package gov.calridor.exchange.core.base;

import java.sql.Connection;

/**
 * 后台方法所在的类必须实现的接口
 */
public interface IAction
{
  
  /**
   * 获得数据库链接
   * @return
   */
  public abstract Connection getConnection();
  /**
   * 设置数据库链接
   * @param connection
   */
  public abstract void setConnection(Connection connection);
  /**
   * 获得用户信息
   * @return
   */
  public abstract String getMethodInfo();
  /**
   * 设置用户信息
   * @param info
   */
  public abstract void setMethodInfo(String info);
  /**
   * 获得数据库类别
   * @return
   */
  public abstract int getTableType();
  /**
   * 设置数据库类别
   * @param type
   */
  public abstract void setTableType(int type);
  /**
   * 获得参数模型
   * @return
   */
  public abstract Object getModel();
  /**
   * 设置参数模型
   * @param model
   */
  public abstract void setModel(Object model);
}
