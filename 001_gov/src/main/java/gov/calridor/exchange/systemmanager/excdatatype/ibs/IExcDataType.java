/*
 * Declares the data-type operations of the exchange system manager: lookups of data types with
 * their receiver systems and verify types, saves and deletes keyed by data type code, and four
 * file-listing queries that take the same five filter codes. ExcDataTypeBO implements every method
 * against a GeneralDAO.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ibs;

import com.foundercy.pf.util.XMLData;

import java.sql.SQLException;
import java.util.List;

public interface IExcDataType {

	public List getAllDataTypes() throws Exception;

	List findExcDataByDataTypeCode(String datatypecode) throws Exception;

	List findExcDataTypeReceiverByDataTypeCode(String datatypecode)
			throws Exception;

	List findExcVerifyTypeClassByDataTypeCode(String datatypecode)
			throws Exception;

	public void saveOrUpdateExcDataType(XMLData xmlData) throws Exception;

	/**
	 * In ExcDataTypeBO this replaces the receivers of datatypeCode: the existing rows are deleted
	 * and then each XMLData in the list is saved.
	 */
	public void saveOrUpdateExcDataTypeReceiver(List list, String datatypeCode)
			throws Exception;

	public void deleteExcDataType(XMLData xmlData) throws Exception;

	/**
	 * In ExcDataTypeBO this removes the type's receiver rows before the type row itself.
	 */
	public void deleteExcDataTypeByDataTypeCode(String datatypecode)
			throws Exception;

	void deleteExcVerifyRelationByDataTypeCode(String datatypecode)
			throws Exception;

	void deleteExcDataTypeReceiverByDataTypeCode(String datatypecode)
			throws Exception;
	/**
	 * 获取未下载文件信息
	 * 
	 * @return
	 * @throws Exception
	 */	
	public List getNoDownFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, String receiverUserCode)throws SQLException;
	/**
	 * 获取已下载文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDownFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, String receiverUserCode)throws Exception;
	/**
	 * 获取下载中文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDowningFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, String receiverUserCode)throws Exception;
	/**
	 * 获取下载失败文件信息
	 * @return
	 * @throws Exception
	 */
	public List getDownFailedFile(String typeCode, String senderSysCode,String receiverSysCode,String senderUserCode, String receiverUserCode)throws Exception;
}
