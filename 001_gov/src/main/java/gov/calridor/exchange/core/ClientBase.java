/*
 * Sends a Model to the application server over HTTP and returns the object the server sends back.
 * call stores the method name on the model. It then hands the model to servicelocal when
 * Global.isDebug is set, or to serviceremote otherwise, with the action class name as the action
 * string. serviceremote uses Java serialization to write a short header, the model and the action
 * name. It posts them to the sysMan path built from the server_url client attribute and reads back
 * a status code followed by either an error message or the result.
 */
package gov.calridor.exchange.core;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.base.Model;
import gov.calridor.exchange.util.MessageBox;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

public class ClientBase {
  /**
   * Written after the marker 2 when a request needs a session; call always passes false, so that
   * branch is not taken through call.
   */
  private static int sessionID = -1;
  /**
   * When true, server errors and connection failures are shown in a dialog; the value returned is
   * the same either way.
   */
  private static boolean showMsg = true;
  
  private static Object servicelocal(Object model, String actionStr, boolean isNeedSession) {
    return null;
  }
	
	/**
	 * Returns the first method with a matching name, or null when none matches; overloads are not
	 * told apart by their parameters.
	 */
	private static Method getMethod(String methodName,Method[] methods) {
		for(int i=0;i<methods.length;i++){
			if(methods[i].getName().equals(methodName))
				return methods[i];
		}
		return null;
	}
 
  private static Object serviceremote(Object model, String actionStr, boolean isNeedSession) {
		Object result=null;
    try {
      //url = 'http://server根 + /systemframe
      String strUrl = (String)Global.clientContext.getAttribute("server_url");
      strUrl = strUrl.substring(strUrl.indexOf("http://"),strUrl.indexOf("/systemframe"));
      URL url = new URL(strUrl + "/systemframe/sysMan");
      
      URLConnection con = url.openConnection();
			DataInput in = null;
			con.setUseCaches(false);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-type", "application/octet-stream");
			String authority = (String)Global.clientContext.getAttribute("server_url");

			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			// The request is built in memory first, so its byte count is known for the
			// Content-length header before anything is sent.
			ObjectOutputStream outObj = new ObjectOutputStream(baos);
      
      //1,不需要session，2,需要session
      if(isNeedSession == false) {
        outObj.writeObject(new Integer(1));		
      } else {
        outObj.writeObject(new Integer(2));
        outObj.writeObject(new Integer(sessionID));
      }
			// The body is the header, then the model, then the action name, and every object
			// written must be serializable.
			outObj.writeObject(model);
			outObj.writeObject(new String(actionStr));
			outObj.flush();
			byte buf[] = baos.toByteArray();
			con.setRequestProperty("Content-length", new StringBuffer().append(buf.length).toString());
			DataOutputStream	dataOut = new DataOutputStream(con.getOutputStream());
			dataOut.write(buf);
			dataOut.flush();
			dataOut.close();
			// Reading the input stream completes the exchange; the reply starts with an Integer
			// status code.
			ObjectInputStream objIn = new ObjectInputStream(con.getInputStream());
			int responseCode = ((Integer)objIn.readObject()).intValue();
			// On -2 the next object is the server's error text, and that text becomes the return
			// value, so the caller gets a String instead of the normal result.
			if(responseCode == -2)// ex occurred
			{
				String message = (String)objIn.readObject();
				if(showMsg){
					//数据库连接失败时给予特殊提示
					if(message.equals("Io 异常: The Network Adapter could not establish the connection")){
						MessageBox.msgBox(null, "网络不通，不能连到数据库，请咨询信息中心！", 1);
					}else{
						MessageBox.msgBox(null, "服务器返回错误信息："+message, 1);
					}
        }
        result = message;
      } else { // succ
        // Any other code is followed by the result object, which is returned unchanged.
        result = objIn.readObject();
      }
    } catch (Exception e) {
			// Any failure here, including a malformed server_url or an unexpected reply type,
			// leaves result null.
			if(showMsg){
        if("Connection refused: connect".equals(e.getMessage())){
          MessageBox.msgBox(null, "应用服务器"+Global.clientContext.getAttribute("server_url")+"没有启动，请进行相关配置或者咨询信息中心！", 1);
        }else if("No route to host: connect".equals(e.getMessage())){
          MessageBox.msgBox(null, "网络不通，不能连到应用服务器"+Global.clientContext.getAttribute("server_url")+"端口，请进行相关配置或者咨询信息中心！", 1);
        }else{
          MessageBox.msgBox(null, "不能连接服务器，错误为：" + e.getMessage(), 1);
        }
      }
    }
		return result;
	}
 
	/**
	 * The method name travels inside the model; the return value is whatever the chosen path
	 * gives, and it is null after a remote failure.
	 */
	public static Object call(Model model,Class actionClass,String method){
		model.setInvokeMethod(method);
		Object obj;
		if(Global.isDebug){
      obj = servicelocal(model,actionClass.getName(),false);
		}else{
      obj = serviceremote(model,actionClass.getName(),false);
		}
		return obj;
	}
 }
