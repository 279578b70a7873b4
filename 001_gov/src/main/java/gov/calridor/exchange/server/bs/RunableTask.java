/*
 * Holds the setup of one exchange task (its name, receive and send adapters with their pipelines,
 * route, route info, guid and uploaded file path), filled in through setters. run() takes the
 * "dir" property from the route and calls the data exchange service's saveData once for each send
 * adapter, passing the uploaded file each time. route, dataExchangeBO, routeInfo and uploadedFile
 * must be set before run is called. clone() makes a shallow copy, so the lists, pipelines and
 * route are shared with the original.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.client.util.PropertyUtil;
import gov.calridor.exchange.client.exception.ExchangeException;
import gov.calridor.exchange.server.base.ReceiveAdapter;
import gov.calridor.exchange.server.base.ReceivePipeline;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: 异步任务类
 * </p>
 */
public class RunableTask implements Runnable, Cloneable {
	private static Logger log = Logger.getLogger(RunableTask.class);

	private String taskName;

	private List receiveAdapterList;
	private ReceivePipeline receivePipeline;

	private IRoute route;
	private List sendAdapterList;
	private SendPipeline sendPipeline;

	private String guid;

	private ReceiveAdapter activeReceiveAdapter;

	private DataRouteInfo routeInfo = null;

	private IDataExchange dataExchangeBO;

	/**
	 * Path of the uploaded file; run() turns it into a File and uses its name in error logs.
	 */
	private String uploadedFile;

	public void run() {
		String properties = this.getRoute().getPropertyInfo();
		Map map = PropertyUtil.getPropertyMap(properties);
		// Null when the route has no "dir" property; it is passed to saveData unchanged.
		String sPath = (String) map.get("dir");
		String fileName = "";
		List sas = this.getSendAdapterList();
		try {
			File file = new File(this.uploadedFile);
			fileName = file.getName();
			// A null send adapter list means no calls are made; each adapter gets its own saveData
			// call with the same file.
			for (int i = 0; (sas != null) && (i < sas.size()); i++) {
				SendAdapter sa = (SendAdapter) sas.get(i);
				dataExchangeBO.saveData(routeInfo, file, sPath, this.guid,
						this.getTaskName(), this.getReceivePipeline(), sa);
				log.info(this.uploadedFile + ";encode:"
						+ routeInfo.getData_en_code());
			}
		} catch (ExchangeException e) {
			e.printStackTrace();
			log.error("数据交换[" + fileName + "]错误:" + e.getMessage());
		}

	}

	public SendAdapter getServerTriggerSendAdapter() throws ExchangeException {
		// Returns the first adapter whose trigger flag is TRIGGER_SERVER, in list order.
		if (this.sendAdapterList != null && this.sendAdapterList.size() > 0) {
			SendAdapter sa;
			for (Iterator it = this.sendAdapterList.iterator(); it.hasNext();) {
				// 触发标志为1表示服务器触发
				if ((sa = (SendAdapter) it.next()).getTriggerFlag() == SendAdapter.TRIGGER_SERVER) {
					return sa;
				}
			}
		}
		// Reached when the list is null, is empty or has no server-triggered adapter; the caller
		// gets an ExchangeException.
		String error = "该任务没有配置触发方式为服务器触发的发送适配器，并且该任务的触发方式设置为服务器触发";
		log.error(error);
		throw new ExchangeException(error);
	}

	public SendPipeline getSendPipeline() {
		return this.sendPipeline;
	}

	public IRoute getRoute() {
		return this.route;
	}

	public ReceivePipeline getReceivePipeline() {
		return this.receivePipeline;
	}

	public String getGuid() {
		return this.guid;
	}

	public ReceiveAdapter getActiveReceiveAdapter() {
		return this.activeReceiveAdapter;
	}

	public List getSendAdapterList() {
		return this.sendAdapterList;
	}

	public List getReceiveAdapterList() {
		return this.receiveAdapterList;
	}

	public String getTaskName() {
		return this.taskName;
	}

	public void setReceivePipeline(ReceivePipeline receivePipeline) {
		this.receivePipeline = receivePipeline;
	}

	public void setRoute(IRoute route) {
		this.route = route;
	}

	public void setSendPipeline(SendPipeline sendPipeline) {
		this.sendPipeline = sendPipeline;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setActiveReceiveAdapter(ReceiveAdapter activeReceiveAdapter) {
		this.activeReceiveAdapter = activeReceiveAdapter;
	}

	public void setSendAdapterList(List sendAdapterList) {
		this.sendAdapterList = sendAdapterList;
	}

	public void setReceiveAdapterList(List receiveAdapterList) {
		this.receiveAdapterList = receiveAdapterList;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public Object clone() {
		Object obj = null;
		try {
			// Object.clone copies the fields by reference. Because the class implements Cloneable,
			// the catch below does not run in practice.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return obj;
	}

	public IDataExchange getDataExchangeBO() {
		return dataExchangeBO;
	}

	public void setDataExchangeBO(IDataExchange dataExchangeBO) {
		this.dataExchangeBO = dataExchangeBO;
	}

	public DataRouteInfo getDataRouteInfo() {
		return routeInfo;
	}

	public void setDataRouteInfo(DataRouteInfo routeInfo) {
		this.routeInfo = routeInfo;
	}

	public String getUploadedFile() {
		return uploadedFile;
	}

	public void setUploadedFile(String uploadedFile) {
		this.uploadedFile = uploadedFile;
	}
}
