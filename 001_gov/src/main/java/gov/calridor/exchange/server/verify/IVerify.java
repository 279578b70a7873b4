package gov.calridor.exchange.server.verify;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

/**
 * 各类数据的校验实现类的接口。
 * 一个数据类型可能对应了多种不同的校验方法，
 * 在数据类型与校验方法之间的关联关系定义在表中。
 * 定义最底层的校验方式。
 * 
 */
public interface IVerify {
	/**
	 * 获取校验 ID
	 */
	public String getVerifyID();
	
	/**
	 * 获取校验方法名称
	 */
	public String getVerifyName();
	
	/**
	 * 执行数据校验
	 * @param	dataTypeCode	数据类型标识
	 * @param	setYear			预算年度
	 * @param	fileName		基础数据文件系统绝对路径，实现时只需要按照主文件校验。
	 * @throws	VerifyException	校验失败时抛出。
	 */
	public void verify(String dataTypeCode, int setYear, String fileName) throws VerifyException;

	/**
	 * 获取SPRING框架GENERALDAO类
	 * @return GeneralDAO
	 */
	public GeneralDAO getGeneralDAO() ;

	/**
	 * 设置Spring框架中定义的generalDAO对象
	 * @param generalDAO
	 *            设置 generalDAO。
	 */
	public void setGeneralDAO(GeneralDAO generalDAO) ;
}
