package gov.calridor.exchange.client.interfaces;

import java.sql.SQLException;
import java.util.List;

/**
 * @description 数据同步的接口 这里提供了主要的同步业务方法
 */
public interface IExcDataSyn {

	/**
	 * 根据表的同步标志,得到数据同步相关表的对象
	 * 
	 * @param is_syn
	 *            true:取同步表 false:取字典表
	 * @return List 包括table类型的对象
	 * @throws SQLException
	 */
	public List findAllTable(boolean is_syn) throws SQLException;

	/**
	 * 保存数据同步表数据
	 * 
	 * @param table_sql
	 *            table类的列表
	 * @throws SQLException
	 */
	public String saveSynTable(List table_sql) throws SQLException;

	/**
	 * 该方法会将内容导出成SQL语句，设置导出sql的 mode值 0 :不导出数据，只导出表机构 1:只导出数据，删除旧数据 2
	 * :只导出数据，不删除存在的数据
	 * 
	 * @param tableSqlList
	 *            List 包括TABLE结构的对象
	 * @param excMode
	 *            String 导出模式
	 * @param last_ver
	 *            String 最后一次版本信息
	 */
	public String getExpUserTableSql(List tableSqlList, String excMode, String last_ver) throws Exception;

	/**
	 * 记录同步信息，主要断点同步记录. 把同步的主要记录版本进行记录,目前只记录了自动同步的信息
	 * 
	 * @param tables
	 *            导出数据的表格列表
	 * @param last_ver
	 *            最后一次版本信息
	 */
	public void insertDataSynMessage(List tables, String last_ver) throws SQLException;

}
