/*
 * Builds every exchange task from database configuration. For each task name it reads a half task
 * row, then uses reflection to create the receive pipeline, send pipeline, route, and each receive
 * and send adapter listed for that task, and wires them into a RunableTask. createAllTask returns
 * these tasks keyed by upper-cased name. The DAO must be injected with setDao before createAllTask
 * runs, since every step reads through it.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.server.base.ReceiveAdapter;
import gov.calridor.exchange.server.base.ReceivePipeline;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;
import gov.calridor.exchange.server.dao.ExchangeTaskDAO;
import gov.calridor.exchange.server.dto.ExchangeTaskDTO;
import gov.calridor.exchange.server.dto.ReceiveAdapterDTO;
import gov.calridor.exchange.server.dto.ReceivePipelineDTO;
import gov.calridor.exchange.server.dto.RouteDTO;
import gov.calridor.exchange.server.dto.SendAdapterDTO;
import gov.calridor.exchange.server.dto.SendPipelineDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title:ExchangeTaskBO </p>
 *
 * <p>Description:负责创建完整任务 </p>
 */
public class ExchangeTaskBO implements IExchangeTask {

	static private Logger log = Logger.getLogger(ExchangeTaskBO.class);

	public static final Map taskList = new HashMap();

	private ExchangeTaskDAO dao;

	public ExchangeTaskBO() {
	}

	/**
	 * 创建接受数据适配器
	 */
	private ReceiveAdapter createReceiveAdapter(long id, ExchangeTaskDAO dao)
			throws SQLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Returns null when the configured adapter is disabled (enabled is not 1); otherwise it
		// loads the named class, which needs a public no-argument constructor, and passes it its
		// property string and trigger flag.
		ReceiveAdapter ret = null;
		ReceiveAdapterDTO raVO = dao.createReceiveAdapter(id);
		if (raVO.getEnabled() == 1) {
			String raName = raVO.getClassname();
			Class c = Class.forName(raName);
			ret = (ReceiveAdapter) c.newInstance();
			ret.setPropertyInfo(raVO.getProperty());
			ret.setTriggerFlag(raVO.getTrigger_flag());

		}
		return ret;
	}

	/**
	 * 创建管道
	 */
	private ReceivePipeline createReveivePipeline(long id, ExchangeTaskDAO dao)
			throws SQLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Pipelines are only instantiated; unlike adapters and routes, they receive no property
		// info. A disabled pipeline yields null.
		ReceivePipeline ret = null;
		ReceivePipelineDTO rplVO = dao.createReveivePipeline(id);
		if (rplVO.getEnabled() == 1) {

			String rplName = rplVO.getClassname();
			Class c = Class.forName(rplName);
			ret = (ReceivePipeline) c.newInstance();
		}
		return ret;
	}

	/**
	 * 创建路由
	 */
	private IRoute createRoute(long id, ExchangeTaskDAO dao)
			throws SQLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		IRoute ret = null;
		RouteDTO rtVO = dao.createRoute(id);
		if (rtVO.getEnabled() == 1) {
			String splName = rtVO.getClassname();
			Class c = Class.forName(splName);
			ret = (IRoute) c.newInstance();
			ret.setPropertyInfo(rtVO.getProperty());
		}
		return ret;
	}

	/**
	 * 创建发送适配器
	 */
	private SendAdapter createSendAdapter(long id, ExchangeTaskDAO dao)
			throws SQLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Besides its properties and trigger flag, the send adapter also receives its configured
		// name.
		SendAdapter ret = null;
		SendAdapterDTO saVO = dao.createSendAdapter(id);
		if (saVO.getEnabled() == 1) {
			String saName = saVO.getClassname();
			Class c = Class.forName(saName);
			ret = (SendAdapter) c.newInstance();
			ret.setPropertyInfo(saVO.getProperty());
			ret.setTriggerFlag(saVO.getTrigger_flag());
			ret.setName(saVO.getName());
		}
		return ret;
	}

	/**
	 * 创建应答管道
	 */
	private SendPipeline createSendPipeLine(long id, ExchangeTaskDAO dao)
			throws SQLException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		SendPipeline ret = null;
		SendPipelineDTO splVO = dao.createSendPipeline(id);
		if (splVO.getEnabled() == 1) {
			String splName = splVO.getClassname();
			Class c = Class.forName(splName);
			ret = (SendPipeline) c.newInstance();

		}
		return ret;
	}

	/**
	 * 创建一个任务对象
	 */
	private RunableTask createTask(String taskName, ExchangeTaskDAO dao)
			throws Exception {
		// Components are built in a fixed order: receive pipeline, send pipeline, route, receive
		// adapters, then send adapters. Any exception, such as an unknown class name, aborts the
		// whole task.
		RunableTask task = new RunableTask();
		task.setTaskName(taskName);
		//得到半任务对象
		ExchangeTaskDTO taskvo = dao.createHalfTask(taskName);
		//取id
		long taskId = taskvo.getId();
		//接收管道id
		long receivepipelineId = taskvo.getReceivepipline();
		//路由id
		long routeId = taskvo.getRoute();
		//发送管道id
		long sendpipelineId = taskvo.getSendpipline();
		//创建接收管道对象
		ReceivePipeline receivePipeline = createReveivePipeline(
				receivepipelineId, dao);

		//创建发送管道
		SendPipeline sendPipeline = createSendPipeLine(sendpipelineId, dao);
		//创建路由对象
		IRoute route = createRoute(routeId, dao);
		//根据任务id得到接收适配器集合
		long receiveId[] = dao.getReceiveAdapterIdByTaskId(taskId);
		//循环放入集合
		List receiveList = new ArrayList();
		// A disabled adapter still adds a null entry, so the list length equals the number of ids
		// returned; for example, ids {4, 7} with 7 disabled give [adapter, null].
		for (int i = 0; i < receiveId.length; i++) {
			ReceiveAdapter ra = createReceiveAdapter(receiveId[i], dao);
			receiveList.add(ra);
		}
		//同上根据任务得到发送适配器id
		long sendId[] = dao.getSendAdapterIdByTaskId(taskId);
		List sendList = new ArrayList();
		for (int i = 0; i < sendId.length; i++) {
			SendAdapter sa = createSendAdapter(sendId[i], dao);
			sendList.add(sa);
		}

		//向task对象种填充数据
		task.setReceiveAdapterList(receiveList);
		task.setSendAdapterList(sendList);
		task.setRoute(route);
		task.setReceivePipeline(receivePipeline);
		task.setSendPipeline(sendPipeline);
		//返回任务对象
		return task;
	}

	/**
	 * 创建所有任务(非Javadoc)
	 *
	 * @see gov.calridor.exchange.server.bs.IExchangeTask#createAllTask()
	 */
	public Map createAllTask() throws SQLException {
		// Built fresh on each call, so the returned map holds only the tasks created in this call.
		Map taskList = new HashMap();
		//取得所有任务名
		String allTaskName[] = dao.getAllTaskName();
		for (int i = 0; i < allTaskName.length; i++) {
			try {
				//得到一个完整的任务
				RunableTask task = createTask(allTaskName[i].toUpperCase(), dao);
				//放入集合
				taskList.put(allTaskName[i].toUpperCase(), task);
			} catch (Exception e) {
				// A failing task is logged and skipped so the remaining tasks are still built; the
				// map then simply lacks that name.
				e.printStackTrace();
				log.error("创建任务" + allTaskName[i].toUpperCase()
						+ "失败，请查看数据库配置");
			}
		}
		//返回集合
		return taskList;
	}

	/**
	 * 取得任务数据访问对象
	 *
	 * @return ExchangeTaskDAO
	 */
	public ExchangeTaskDAO getDao() {
		return dao;
	}

	/**
	 * 设置任务数据访问对象
	 *
	 * @param dao
	 *            ExchangeTaskDAO
	 */
	public void setDao(ExchangeTaskDAO dao) {
		this.dao = dao;
	}

}
