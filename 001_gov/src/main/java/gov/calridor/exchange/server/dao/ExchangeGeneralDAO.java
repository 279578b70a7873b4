/*
 * Remote data access service whose SQL query hands back rows keyed by upper-cased column names;
 * the three mapping conversion methods throw UnsupportedOperationException.
 */
package gov.calridor.exchange.server.dao;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.client.interfaces.IExchangeGeneralDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通用数据访问对象的远程服务（Hessian /remote/exchangeDAOHttpInvoker），客户端 DataExchangeManager.queryData 调用。
 * 客户端不调用的 Hibernate 映射转换方法不提供。
 */
public class ExchangeGeneralDAO extends GeneralDAO implements IExchangeGeneralDAO {

	/**
	 * Copies each row map from findBySql into a new HashMap with upper-cased keys, keeping row
	 * order, e.g. user_code becomes USER_CODE; keys must be Strings, and columns differing only by
	 * case collapse into one entry.
	 */
	public List findBySqlByUpper(String sql) {
		List ret = new ArrayList();
		for (Iterator it = findBySql(sql).iterator(); it.hasNext();) {
			Map row = new HashMap();
			for (Iterator e = ((Map) it.next()).entrySet().iterator(); e.hasNext();) {
				Map.Entry entry = (Map.Entry) e.next();
				row.put(((String) entry.getKey()).toUpperCase(), entry.getValue());
			}
			ret.add(row);
		}
		return ret;
	}

	public Map getHibernateMap(Map requestMapping) throws Exception {
		throw new UnsupportedOperationException("getHibernateMap");
	}

	public List getClientMap(List requestMapping) throws Exception {
		throw new UnsupportedOperationException("getClientMap");
	}

	public List getClientMap(String className) throws Exception {
		throw new UnsupportedOperationException("getClientMap");
	}
}
