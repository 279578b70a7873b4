/*
 * Declares data-access operations. executeBySql returns an int; the findBySql variants return List
 * results, with or without positional parameters; the mapping, save and delete methods take or
 * return Maps and Lists and may throw any Exception.
 */
package gov.calridor.exchange.client.interfaces;

import java.util.List;
import java.util.Map;

public interface IExchangeGeneralDAO {

	public int executeBySql(String ssql);

	/**
	 * 按条件查询查询结果到List中
	 * 
	 * @param sql
	 *            查询语句
	 * @param params
	 *            查询参数
	 * @return List 查询结果
	 */
	public List findBySql(String sql, Object params[]);

	public List findBySql(String sql);

	public List findBySqlByUpper(String sql);

	public Map getHibernateMap(Map requestMapping) throws Exception;

	public List getClientMap(List requestMapping) throws Exception;

	public List getClientMap(String className) throws Exception;

	public String saveorUpdate(Map hashMap) throws Exception;

	public void delete(Map hashMap) throws Exception;
}
