package gov.calridor.exchange.core;

/**
 * 定义常量集合类，表示用户操作行为
 */
public class Operation {
	/**
	 * 未定义的操作
	 */
	public static int UNKNOWN=0;
	
	/**
	 * 修改操作
	 */
	public static int UPDATE=1;
	
	/**
	 * 增加操作
	 */
	public static int ADD=2;
	
	/**
	 * 查看操作
	 */
	public static int VIEW=4;
}
