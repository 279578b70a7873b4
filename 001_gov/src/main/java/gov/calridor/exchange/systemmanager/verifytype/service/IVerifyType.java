package gov.calridor.exchange.systemmanager.verifytype.service;

import java.util.List;
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyRelation;
import mappingfiles.sysdb.ExcVerifyType;

/**
 * Service for verify types and their links to data type codes. Some list methods return
 * ExcVerifyType objects, others return raw row maps; see each method.
 */
public interface IVerifyType {

	/**
	 * 新增数据校验类型
	 * @param verifyType
	 */
	public void addExcVerifyType(ExcVerifyType verifyType);
	
	/**
	 * Links one verify type to a data type code for one business year. The link's order number
	 * sets the position of that type in the per-year lists.
	 */
	public void addExcVerifyRelation(ExcVerifyRelation relation);
	/**
	 * 修改数据校验类型
	 * @param verifyType
	 */
	public void editExcVerifyType(ExcVerifyType verifyType);
	
	/**
	 * 删除数据校验类型
	 * @param verifyTypeId
	 */
	public void deleteExcVerifyType(String verifyTypeId);
	
	/**
	 * 按主键查询数据校验类型
	 * @param id
	 * @return
	 */
	public ExcVerifyType findExcVerifyTypeById(String id);
	
	/**
	 * 查询所有数据校验类型
	 * @return
	 */
	public List findAllExcVerifyType();
	
	/**
	 * 查询匹配上报的Xml数据类型的所有数据校验类型
	 * @return
	 */
	public List getXmlExcVerifyTypeListByDataTypeCode(String dataTypeCode,int years);
	
	/**
	 * 查询匹配上报的Txt数据类型的所有数据校验类型
	 * @return
	 */
	public List getTxtExcVerifyTypeListByDataTypeCode(String dataTypeCode,int years);
	
	/**
	 * 查询出的Map集合转化成对象
	 * @param map
	 * @return
	 */
	public ExcVerifyType popular(Map map);
	
	/**
	 * 查询所有的校验类型集合
	 * @return
	 */
	public List getAllExcVerifyTypeList();
	
	/**
	 * 根据校验类型代码查询所有的校验类型集合
	 * @param verifyTypeCode
	 * @return
	 */
	public List getAllExcVerifyTypeListByVerifyTypeCode(String verifyTypeCode);
	
	/**
	 * 获取最大关联顺序号
	 * @return
	 */
	public int getMaxValueOrderNo();
	
	/**
	 * 获取业务年份
	 * @return
	 */
	public int getSetYear();
	
	/**
	 * 根据数据类型代码删除关联
	 * @param datatypecode
	 */
	public void deleteExcVerifyRelationByDataTypeCode(String datatypecode);
}
