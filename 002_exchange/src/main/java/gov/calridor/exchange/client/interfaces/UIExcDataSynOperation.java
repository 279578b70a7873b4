/*
 * Wraps an IExcDataSyn obtained through IExcDataSynObject: a local bean or a remote Hessian proxy,
 * depending on the constructor. Each method passes its arguments on unchanged and turns checked
 * exceptions into console output. The methods that return a value return null on failure, and
 * insertDataExcMessage swallows failures, so callers check for null instead of catching
 * exceptions.
 */
package gov.calridor.exchange.client.interfaces;

import com.foundercy.pf.util.UIOperation;

import java.sql.SQLException;
import java.util.List;

/**
 * 在UI上使用的一个接口类。主要是对远程接口调用的调用包装
 * 
 */
public class UIExcDataSynOperation extends UIOperation {
	/**
	 * Set once by the constructor; it is null when the lookup failed, because IExcDataSynObject
	 * returns null instead of throwing.
	 */
	private IExcDataSyn excDataSyn;

	public UIExcDataSynOperation() {
		excDataSyn = IExcDataSynObject.getExcDataSynObject();
	}

	public UIExcDataSynOperation(String beanID) {
		excDataSyn = IExcDataSynObject.getExcDataSynObject(beanID);
	}

	public UIExcDataSynOperation(String ipAddress, int port) {
		excDataSyn = IExcDataSynObject.getExcDataSynObject(ipAddress, port);
	}

	/**
	 * 根据表的同步标志,得到数据同步相关表的对象
	 * 
	 * @param is_syn
	 *            true:取同步表 false:取字典表
	 * @return List 包括table类型的对象，出错时返回 null
	 */
	public List /* table */findAllTable(boolean is_syn) {
		try {
			return excDataSyn.findAllTable(is_syn);
		} catch (SQLException e) {
			// Only the SQL state is printed here, not the message or the stack trace.
			System.out.println("数据同步findAllTable异常:" + e.getSQLState());
			return null;
		}
	}

	/**
	 * 保存数据同步表数据
	 * 
	 * @param table_sql
	 *            table类的列表
	 */
	public String saveSynTable(List table_sql) {
		try {
			return excDataSyn.saveSynTable(table_sql);
		} catch (SQLException e) {
			System.out.println("数据同步saveSynTable异常:");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 功能描述,该方法会将参数中指定的表集合以insert语句的文本形式返回
	 * 
	 * @param tableSqlList
	 *            List 包括TABLE结构的对象
	 * @param excMode
	 *            String 导出模式
	 * @param last_ver
	 *            String 最后一次版本信息
	 * @return String 以insert语句方式拼接而成的dml语句
	 */
	public String getExpUserTableSql(List tableSqlList, String excMode, String last_ver) {
		try {
			// Catches Exception because the interface method declares it, so runtime errors from
			// the service also end in null.
			return excDataSyn.getExpUserTableSql(tableSqlList, excMode, last_ver);
		} catch (Exception e) {
			System.out.println("数据同步getExpUserTableSql异常:");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 记录同步信息，主要断点同步记录. 把同步的主要记录版本进行记录,目前只记录了自动同步的信息
	 * 
	 * @param tables
	 *            导出数据的表格列表
	 * @param last_ver
	 *            最后一次版本信息
	 */
	public void insertDataExcMessage(List tables, String last_ver) {
		try {
			// No return value, so a failure here is visible only in the printed stack trace.
			excDataSyn.insertDataSynMessage(tables, last_ver);
		} catch (Exception e) {
			System.out.println("数据同步保存同步信息异常：");
			e.printStackTrace();
		}
	}

}
