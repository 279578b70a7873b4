/*
 * Declares the route contract: registering uploaded data, marking a send complete, listing
 * retrievable data, mapping codes to file names and picking send adapters for a task.
 */
package gov.calridor.exchange.server.bs;

import gov.calridor.exchange.server.base.ReceiverRouteInfo;
import gov.calridor.exchange.server.base.RouteInfo;
import gov.calridor.exchange.server.base.SendAdapter;
import gov.calridor.exchange.server.base.SendPipeline;

import java.io.InputStream;

/**
 * 路由接口
 */
public interface IRoute {

	public static final int SEND_SUCCEED = 2;

	public static final int SEND_ERROR = 3;

	/**
	 * 保存原始数据，返回数据编号和错误信息
	 */
	public String[] register(RouteInfo para, InputStream dataStream,
			String fileName, String guid, String taskName, SendAdapter sa)
			throws Exception;

	public void sendComplete(String ent_code, int status, String comment)
			throws java.lang.Exception;

	public String[] retrieveDataList(ReceiverRouteInfo para, SendPipeline pip,
			SendAdapter sa) throws Exception;

	public String getFileName(String ent_code);

	public SendAdapter[] retrieveSendAdapter(RunableTask task);

	public String getPropertyInfo();

	/**
	 * ExchangeTaskBO calls this right after reflective instantiation, passing the route's
	 * configured property string.
	 */
	public void setPropertyInfo(String info);

}
