package gov.calridor.exchange.server.base;

import gov.calridor.exchange.server.bs.RunableTask;

import java.io.InputStream;

/**
 * 发送适配器
 * 定义和发送器实现输入转送规范
 */
public interface SendAdapter {

	/**触发标记，以两位标记做一个控制标志 0:表示客户端手动触发，1：表示服务程序自动触发*/
	public final static long TRIGGER_CLIENT = 0;
	public final static long TRIGGER_SERVER = 1;

	/**
	 * 适配器和转送通道中的名称，方便用户定义和识别
	 */
	public static String name = "";

	/**
	 * 设定文件发送的触发方式，定义结构见上
	 * @param triggerFlag long
	 */
	void setTriggerFlag(long triggerFlag);

	/**
	 * 获取触发标记
	 * @return long
	 */
	long getTriggerFlag();

	/**
	 * 获取一些简要属性信息，便于用户一旦临时显示和排错相关信息
	 * @return String 格式待定
	 */
	String getPropertyInfo();

	/**
	 * 设置本适配器的属性信息，（比较方便于转送管理程序，例如ftp代理程序口令，n秒轮询一次等）
	 * @param propertyInfo String
	 */
	void setPropertyInfo(String propertyInfo);


	/**
	 * 向客户端发送数据
	 * @param out InputStream 要发送的数据
	 * @param fileName String 文件名，可能用作临时文件名
	 * @return 发送成功后，返回成功标志，true:成功，false:失败
	 * @throws Exception
	 */
	boolean sendData(InputStream out, String fileName) throws Exception;


	/**从客户端取文件列表
	 * @param info ReceiverRouteInfo
	 * @param task RunableTask
	 * @throws Exception
	 * @return String[]
	 */
	public String[] retrieveData(ReceiverRouteInfo info, RunableTask task) throws Exception ;
	
	/**
	 * 返回本适配器的名称
	 * @return String
	 */
	String getName();

	/**
	 * 设置本适配器的名称
	 * @param name 适配器的名称，为窗口显示时提示用
	 */
	void setName(String name);



}
