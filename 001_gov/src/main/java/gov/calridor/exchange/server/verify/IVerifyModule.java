package gov.calridor.exchange.server.verify;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

/**
 * 调用数据校验的模块的接口
 * 
 */
public interface IVerifyModule {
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

	/**
	 * This DAO lists the enabled verification types for a data type and year. verify reads it, so
	 * it must be set before verify is called.
	 */
	public VerifyModuleDAO getVerifyModuleDAO();

	public void setVerifyModuleDAO(VerifyModuleDAO verifyModuleDAO);

	/** 执行某个文件的数据校验
	 * @param	dataTypeCode	数据类型标识
	 * @param	setYear			预算年度
	 * @param	fileName		基础数据文件系统绝对路径，当被校验的文件是主从结构的文件时，这里只需要传入主文件。
	 * @throws	VerifyException	校验失败时抛出
	 */
	public void verify(String dataTypeCode, int setYear, String fileName) throws VerifyException;
}
