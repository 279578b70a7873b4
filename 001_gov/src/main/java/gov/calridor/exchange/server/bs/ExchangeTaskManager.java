/*
 * Keeps a process-wide singleton that loads all configured tasks through the server bean named
 * exchange.TaskService and hands out clones of them by name, recording the most recent clone per
 * name. Its constructor also builds the shared static thread pool, sized from ExchangePara
 * settings.
 */
package gov.calridor.exchange.server.bs;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.foundercy.pf.util.sessionmanager.SessionUtil;

import gov.calridor.exchange.server.ExchangePara;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 任务管理器
 */
public class ExchangeTaskManager {

	// 线程池
	public static PooledExecutor executor = null;

	private static ExchangeTaskManager tm = null;

	private static Logger log = Logger.getLogger(ExchangeTaskManager.class);
	
	private Map taskList = new HashMap();
	
	private Map runableTaskList = new HashMap();
	
	

	/**
	 * 得到实例
	 * 
	 * @return 任务管理器
	 */
	public synchronized static ExchangeTaskManager getInstance() {
		if (tm == null) {
			tm = new ExchangeTaskManager();
		}
		return tm;
	}

	/**
	 * 私有的构造器
	 */
	private ExchangeTaskManager() {
		//从数据库创建所有任务组
		createAllTask();
		//初始化线程池
		executor = new PooledExecutor(new BoundedBuffer(10),Integer.parseInt(ExchangePara.MaxPool));
		//设置线程池
		executor.setMinimumPoolSize(Integer.parseInt(ExchangePara.MinPool));
		//设置生存时间
		executor.setKeepAliveTime(60 * 1000
				* Integer.parseInt(ExchangePara.KeepAliveTime));
		//创建初始线程
		executor.createThreads(1);
	}

	/**
	 * 根据任务名字返回任务
	 *
	 * @param taskName
	 *            String
	 * @return RunableTask
	 */
	public RunableTask createTask(String taskName) {
		RunableTask task = null;
		try{
		  // Lookup uses the upper-cased name. An unknown name gives null from the map, so the call
		  // throws, the stack trace is printed and null is returned. Callers get a clone rather
		  // than the stored template.
		  task =  (RunableTask) ((RunableTask) taskList.get(taskName.toUpperCase())).clone();
		  runableTaskList.put(taskName.toUpperCase(), task); // 每个任务只留最近的一份
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return task;
	}

	/**
	 * 得到任务
	 * 
	 * @param taskName
	 *            任务名字
	 */
	public RunableTask getTask(String taskName) {
		try{
			return (RunableTask) ((RunableTask) taskList.get(taskName.toUpperCase())).clone();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 调用taskService创建并修改集合
	 */
	public void createAllTask() {
		IExchangeTask task = (IExchangeTask) SessionUtil
				.getServerBean("exchange.TaskService");
		try {
			// Replaces the whole map; on SQLException the previous map stays in place, which is
			// empty on first construction.
			taskList = task.createAllTask();
		} catch (SQLException e) {
			e.printStackTrace();
			log.error("任务管理器创建任务失败！");
		}

	}

}
