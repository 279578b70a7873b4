/*
 * A client-side facade over the IExcDataType service bean, which the constructor looks up from a
 * Spring bean factory. Every method delegates one call to that bean. The query methods catch any
 * exception, print it and return null, so callers must handle null. The save and delete methods
 * let exceptions reach the caller, which UIExcDataTypeNew relies on to show its failure messages
 * or propagate them.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import com.foundercy.pf.util.BeanFactoryUtil;
import com.foundercy.pf.util.UIOperation;
import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.systemmanager.excdatatype.ibs.IExcDataType;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;

/**
 * 操作类
 */
public class UIExcDataTypeOperation extends UIOperation {

	/**
	 * Assigned once in the constructor and used by every method.
	 */
	private IExcDataType excDataTypeService;

	/**
	 * Loads the factory from a classpath config and fetches the bean by name. Any failure here
	 * propagates out of the constructor, so a dialog that creates this in a field initializer
	 * fails to construct.
	 */
	public UIExcDataTypeOperation() {
		BeanFactory factory = BeanFactoryUtil
				.getBeanFactory("gov/calridor/exchange/systemmanager/excdatatype/conf/excDataTypeconf.xml");
		excDataTypeService = (IExcDataType) factory
				.getBean("exchange.excDataTypeService");
	}

	/**
	 * 查询文件库中未下载的文件
	 * 
	 * @param typeCode,senderSysCode,receiverSysCode,senderUserCode,receiverUserCode
	 * @return 文件列表，出错时为null
	 */

	public List getAllNoDownFile(String typeCode, String senderSysCode,
			String receiverSysCode, String senderUserCode,
			String receiverUserCode) {
		try {
			// Null here means the lookup failed, as distinct from an empty result list.
			return excDataTypeService.getNoDownFile(typeCode, senderSysCode,
					receiverSysCode, senderUserCode, receiverUserCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查询文件库中已下载的文件
	 * 
	 * @param typeCode,senderSysCode,receiverSysCode,senderUserCode,receiverUserCode
	 * @return 文件列表，出错时为null
	 */
	public List getAllDownFile(String typeCode, String senderSysCode,
			String receiverSysCode, String senderUserCode,
			String receiverUserCode) {
		try {
			return excDataTypeService.getDownFile(typeCode, senderSysCode,
					receiverSysCode, senderUserCode, receiverUserCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取正在下载的的文件
	 * 
	 * @param typeCode,senderSysCode,receiverSysCode,senderUserCode,receiverUserCode
	 * @return 文件列表，出错时为null
	 * @throws Exception
	 */
	public List getAllDowningFile(String typeCode,
	        String senderSysCode, String receiverSysCode,
			String senderUserCode, String receiverUserCode) throws Exception {
			// Although Exception is declared, every exception from the service is caught here, so
			// callers only ever see null on failure.
			try {
				return excDataTypeService.getDowningFile(typeCode,
				        senderSysCode, receiverSysCode,
						senderUserCode, receiverUserCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
		
	}
	
	/**
	 * 获取下载失败的文件
	 * 
	 * @param typeCode,senderSysCode,receiverSysCode,senderUserCode,receiverUserCode
	 * @return 文件列表，出错时为null
	 * @throws Exception
	 */
	public List getAllDownFailedFile(String typeCode,
		        String senderSysCode, String receiverSysCode,
				String senderUserCode, String receiverUserCode) throws Exception {
				// As with getAllDowningFile, the declared Exception is never thrown; failures
				// return null.
				try {
					return excDataTypeService.getDownFailedFile(typeCode,
					        senderSysCode, receiverSysCode,
							senderUserCode, receiverUserCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
			
	}
	


/**
 * Returns null on failure, which callers must distinguish from an empty list.
 */
public List getAllDataTypes() {
		try {
			return excDataTypeService.getAllDataTypes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据数据类型得到文件信息
	 * 
	 * @param datatypecode
	 * @return 文件信息列表，出错时为null
	 */
	public List findExcDataByDataTypeCode(String datatypecode) {
		try {
			return excDataTypeService.findExcDataByDataTypeCode(datatypecode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
   
	/**
	 * Same contract as the other queries: null on failure.
	 */
	public List findExcDataTypeReceiverByDataTypeCode(String datatypecode) {
		try {
			return excDataTypeService.findExcDataTypeReceiverByDataTypeCode(datatypecode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public List findExcVerifyTypeClassByDataTypeCode(String datatypecode) {
		try {
			return excDataTypeService.findExcVerifyTypeClassByDataTypeCode(datatypecode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 保存或更新数据类型
	 * 
	 * @param xmlData
	 * @throws Exception
	 */
	public void saveOrUpdateExcDataType(XMLData xmlData) throws Exception {
		// Not caught here; createDataType turns a failure into a message box, while modifyDataType
		// lets it propagate.
		excDataTypeService.saveOrUpdateExcDataType(xmlData);
	}
	
	/**
	 *  接收系统表
	 * @param xmlData
	 * @param datatypeCode
	 * @throws Exception
	 */
	public void saveOrUpdateExcDataTypeReceiver(List xmlData,String datatypeCode) throws Exception {
		// The list rows built by UIExcDataTypeNew carry data_type_code, receiver_system_code and
		// enabled, and the code is passed alongside them.
		excDataTypeService.saveOrUpdateExcDataTypeReceiver(xmlData,datatypeCode);
	}
	
	/**
	 * 删除数据类型基础数据表
	 * 
	 * @param xmlData
	 * @throws Exception
	 */
	public void deleteExcDataType(XMLData xmlData) throws Exception {
		excDataTypeService.deleteExcDataType(xmlData);
	}
	/**
	 * UIExcDataTypeNew calls this with the old code when a modify changes the data type code.
	 */
	public void deleteExcDataTypeByDataTypeCode(String datatypecode) throws Exception {
		excDataTypeService.deleteExcDataTypeByDataTypeCode(datatypecode);
	}
	/**
	 * 删除关联关系表
	 * 
	 * @param datatypecode
	 * @throws Exception
	 */
	public void deleteExcVerifyRelationByDataTypeCode(String datatypecode) throws Exception {
		// Paired with the delete above when a code changes, so verify relations under the old code
		// are also removed.
		excDataTypeService.deleteExcVerifyRelationByDataTypeCode(datatypecode);
	}
	
	
	public void deleteExcDataTypeReceiverByDataTypeCode(String datatypecode) throws Exception {
		excDataTypeService.deleteExcDataTypeReceiverByDataTypeCode(datatypecode);
	}
	
}
