/*
 * Serializable base for the objects that ClientBase.call sends; subclasses add their own data
 * fields.
 */
package gov.calridor.exchange.core.base;

import java.io.Serializable;

/**
 * 基类，包括了远程调用的服务器端和客户端调用的数据结构
 * 子类继承此类，并扩充需要包括的数据
 */
public class Model implements Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Filled by ClientBase.call just before the model is sent.
   */
  private String invokeMethod;
  public String actionObject;
  
  public Model(){
    super();
  }
  
  public Model(String action){
    super();
    this.actionObject = action;
  }

  public String getInvokeMethod()
  {
    return invokeMethod;
  }

  public void setInvokeMethod(String invokeMethod)
  {
    this.invokeMethod = invokeMethod;
  }
}
