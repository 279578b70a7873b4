/*
 * Supplies an IExcDataSyn service in one of two ways: from a bean factory built from a
 * configuration resource, or as a Hessian HTTP proxy to a remote server. Each method stores its
 * result in one shared static field before returning it, so the most recent lookup overwrites
 * earlier ones. On failure each method prints a message and returns null instead of throwing.
 */
package gov.calridor.exchange.client.interfaces;

import com.caucho.hessian.client.HessianProxyFactory;
import com.foundercy.pf.util.BeanFactoryUtil;

import java.net.MalformedURLException;

import org.springframework.beans.factory.BeanFactory;

/**
 * 取数据异步处理的方法是用那种方式获得接口的方案
 * 
 */
public class IExcDataSynObject {

	private static IExcDataSyn excDataSyn;

	/**
	 * Appended after the http scheme, host and port to form the remote service URL.
	 */
	private static String SyncServerURL = "/systemframe/remote/excDataSynHttpInvoker";

	/**
	 * 本地取接口方案
	 * 
	 * @return IExcDataSyn 返回数据同步接口类
	 */
	public static IExcDataSyn getExcDataSynObject() {
		try {
			BeanFactory factory = BeanFactoryUtil.getBeanFactory("gov/calridor/exchange/client/conf/excDataSynConf.xml");
			excDataSyn = (IExcDataSyn) factory.getBean("exchange.excDataSynService");
			return excDataSyn;
		} catch (Exception e) {
			System.out.println("数据同步接口异常：" + e.getStackTrace());
			return null;
		}
	}

	/**
	 * 本地取接口方案
	 * 
	 * @return IExcDataSyn 返回数据同步接口类
	 */
	public static IExcDataSyn getExcDataSynObject(String beanID) {
		try {
			BeanFactory factory = BeanFactoryUtil.getBeanFactory("gov/calridor/exchange/client/conf/excDataSynConf.xml");
			// Same lookup as the no-argument version, but with a caller-chosen bean id; an unknown
			// id ends in the catch block and returns null.
			excDataSyn = (IExcDataSyn) factory.getBean(beanID);
			return excDataSyn;
		} catch (Exception e) {
			System.out.println("数据同步接口异常：" + e.getStackTrace());
			return null;
		}
	}

	/**
	 * 远程情况的取接口方法
	 * 
	 * @param ipAddress
	 *            String IP地址
	 * @param port
	 *            int 端口
	 * @return IExcDataSyn 返回数据同步接口类
	 */
	public static IExcDataSyn getExcDataSynObject(String ipAddress, int port) {

		String url = "http://" + ipAddress + ":" + port + SyncServerURL;

		HessianProxyFactory factory = new HessianProxyFactory();
		try {
			// create only builds the proxy, so a malformed URL fails here, while an unreachable
			// server shows up only when a method is first called.
			excDataSyn = (IExcDataSyn) factory.create(IExcDataSyn.class, url);
			return excDataSyn;
		} catch (MalformedURLException e) {
			System.out.println("远程数据同步接口没有建立,检查IP地址和端口:" + e.getMessage());
			return null;
		}
	}

}
