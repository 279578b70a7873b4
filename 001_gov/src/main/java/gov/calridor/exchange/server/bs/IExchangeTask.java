package gov.calridor.exchange.server.bs;

import java.sql.SQLException;
import java.util.Map;

/**
 * 完整任务接口
 */
public interface IExchangeTask {

	/**
	 * 接口方法
	 * 
	 * @return Map
	 */
	public Map createAllTask() throws SQLException;
}
