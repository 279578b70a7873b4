/*
 * Validates a data file against the checks configured for its data type and year. verify first
 * makes sure the named path exists, is a regular file and is readable. It then uses the extension
 * to choose the .xml or .txt rule list from VerifyModuleDAO. Each rule names an IVerify class,
 * which is created by reflection, given this object's GeneralDAO and run in list order. Both DAOs
 * must be set before verify is called. The private methods throw VerifyException without declaring
 * it, so it must be unchecked.
 */
package gov.calridor.exchange.server.verify;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import java.io.File;
import java.util.List;

import mappingfiles.sysdb.ExcVerifyType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 调用数据校验的模块的业务逻辑类
 * 
 */
public class VerifyModuleBO implements IVerifyModule{
	
	private static Log log = LogFactory.getLog(VerifyModuleBO.class);
	
	private GeneralDAO generalDAO;

	private VerifyModuleDAO verifyModuleDAO;

	/**
	 * 获取SPRING框架GENERALDAO类
	 * @return GeneralDAO
	 */
	public GeneralDAO getGeneralDAO() {
		return generalDAO;
	}
	/**
	 * 设置Spring框架中定义的generalDAO对象
	 * @param generalDAO
	 *            设置 generalDAO。
	 */
	public void setGeneralDAO(GeneralDAO generalDAO) {
		this.generalDAO = generalDAO;
	}

	public VerifyModuleDAO getVerifyModuleDAO() {
		return verifyModuleDAO;
	}

	public void setVerifyModuleDAO(VerifyModuleDAO verifyModuleDAO) {
		this.verifyModuleDAO = verifyModuleDAO;
	}

	/**
	 * 执行某个文件的数据校验
	 * @param	dataTypeCode	数据类型标识
	 * @param	setYear			预算年度
	 * @param	fileName		基础数据文件系统绝对路径，当被校验的文件是主从结构的文件时，这里只需要传入主文件。
	 * @throws	VerifyException	校验失败时抛出
	 */
	public void verify(String dataTypeCode, int setYear, String fileName) throws VerifyException {
		// A null or blank file name returns without any check, which counts as passing.
		if (fileName == null || fileName.trim().length() == 0) {
			// 未指定文件时不做校验
		}else{
			File file = new File(fileName);
			if (!file.exists()) {
				log.error("待校验文件不存在：" + fileName);
				throw new VerifyException("待校验文件不存在：" + fileName);
			}
			if (!file.isFile()) {
				log.error("待校验文件不是文件：" + fileName);
				throw new VerifyException("待校验文件不是文件：" + fileName);
			}
			if (!file.canRead()) {
				log.error("待校验文件不可读：" + fileName);
				throw new VerifyException("待校验文件不可读：" + fileName);
			}
			// The extension test ignores case, so "A.XML" takes the XML path, and any other
			// extension throws.
			if (fileName.toLowerCase().endsWith(".xml")) {
				verifyXml(dataTypeCode, setYear, fileName);
			}else if(fileName.toLowerCase().endsWith(".txt")){
				verifyTxt(dataTypeCode, setYear, fileName);
			}else {
				log.error("无法校验未知文件格式：" + fileName);
				throw new VerifyException("无法校验未知文件格式：" + fileName);
			}
		}
	}

	private void verifyXml(String dataTypeCode, int setYear, String fileName) {
		// Rules come back in order_no order. An empty list means the file passes with no checks
		// run.
		List excVerifyTypeList = verifyModuleDAO.findXmlExcVerifyTypeListByDataTypeCode(dataTypeCode, setYear);

		for (int i = 0; i < excVerifyTypeList.size(); i++) {
			ExcVerifyType excVerifyType = (ExcVerifyType) excVerifyTypeList.get(i);
			String verifyImplName = excVerifyType.getVerifyImpl();

			IVerify verify = null;
			try {
				// Each rule gets a new instance on every call, which needs a public no-arg
				// constructor. A failed cast to IVerify, like any other reflection error, falls
				// into the generic catch.
				Class verifyClass = Class.forName(verifyImplName);
				verify = (IVerify) verifyClass.newInstance();
			} catch (ClassNotFoundException e) {
				log.error("内部错误：校验失败，找不到校验实现类" + verifyImplName, e);
				throw new VerifyException("内部错误：校验失败，找不到校验实现类" + verifyImplName , e);
			} catch(Exception e){
				log.error("内部错误："+  e.getMessage(), e);
				throw new VerifyException("内部错误："+  e.getMessage() , e);
			}
			// A fresh instance has no DAO of its own, so it must be injected before verify runs.
			verify.setGeneralDAO(generalDAO);
			if (log.isDebugEnabled()) {
				log.debug("开始数据校验：[" + dataTypeCode + "]" + verifyImplName);
			}
			// The first verifier that throws ends the loop, and the later rules are skipped.
			verify.verify(dataTypeCode, setYear, fileName);
			if (log.isDebugEnabled()) {
				log.debug("结束数据校验：[" + dataTypeCode + "]" + verifyImplName);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("文件通过了全部数据校验：" + fileName);
		}
	}

	private void verifyTxt(String dataTypeCode, int setYear, String fileName) {
		// Same flow as verifyXml, but it loads the rules registered for the ".txt" extension.
		List excVerifyTypeList = verifyModuleDAO.findTxtExcVerifyTypeListByDataTypeCode(dataTypeCode, setYear);
		
		for (int i = 0; i < excVerifyTypeList.size(); i++) {
			ExcVerifyType excVerifyType = (ExcVerifyType) excVerifyTypeList.get(i);
			String verifyImplName = excVerifyType.getVerifyImpl();
			
			IVerify verify = null;
			try {
				Class verifyClass = Class.forName(verifyImplName);
				verify = (IVerify) verifyClass.newInstance();
			} catch (ClassNotFoundException e) {
				log.error("内部错误：校验失败，找不到校验实现类" + verifyImplName, e);
				throw new VerifyException("内部错误：校验失败，找不到校验实现类" + verifyImplName , e);
			} catch(Exception e){
				log.error("内部错误："+  e.getMessage(), e);
				throw new VerifyException("内部错误："+  e.getMessage() , e);
			}
			verify.setGeneralDAO(generalDAO);
			if (log.isDebugEnabled()) {
				log.debug("开始数据校验：[" + dataTypeCode + "]" + verifyImplName);
			}
			verify.verify(dataTypeCode, setYear, fileName);
			if (log.isDebugEnabled()) {
				log.debug("结束数据校验：[" + dataTypeCode + "]" + verifyImplName);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("文件通过了全部数据校验：" + fileName);
		}
	}
}
