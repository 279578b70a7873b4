/*
 * UI-side operations on verification types and their links to data types; every call forwards to a
 * verify type service looked up from a Spring bean file when the object is built. Table rows
 * arrive as XMLData and become relation objects carrying a fresh random id and the session's
 * business year, then are saved in table order or deleted by data type code.
 */
package gov.calridor.exchange.systemmanager.verifytype.ui;

import com.foundercy.pf.util.BeanFactoryUtil;
import com.foundercy.pf.util.UIOperation;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

import gov.calridor.exchange.systemmanager.verifytype.service.IVerifyType;

import java.util.List;

import mappingfiles.sysdb.ExcVerifyRelation;
import mappingfiles.sysdb.ExcVerifyType;

import org.doomdark.uuid.UUIDGenerator;
import org.springframework.beans.factory.BeanFactory;

/**
 * 校验类型的操作类
 */
public class UIExcVerifyTypeOperation extends UIOperation {

	private IVerifyType verifyTypeService;

	/**
	 * The bean file is read on each construction, and a missing bean makes the constructor fail
	 * instead of a later call.
	 */
	public UIExcVerifyTypeOperation() {
		BeanFactory factory = BeanFactoryUtil
				.getBeanFactory("gov/calridor/exchange/systemmanager/verifytype/conf/verifyTypeconf.xml");
		verifyTypeService = (IVerifyType) factory
				.getBean("exchange.verifyTypeService");
	}

	/**
	 * 查询所有的校验类型
	 */
	public List getAllExcVerifyTypeList() {
		return verifyTypeService.getAllExcVerifyTypeList();
	}

	public void saveExcVerifyType(ExcVerifyType excVerifyType) {
		verifyTypeService.addExcVerifyType(excVerifyType);
	}

	public void editExcVerifyType(ExcVerifyType excVerifyType) {
		verifyTypeService.editExcVerifyType(excVerifyType);
	}

	public void deleteExcVerifyType(String verifyTypeId) {
		verifyTypeService.deleteExcVerifyType(verifyTypeId);
	}

	/**
	 * 卡片数据转化成校验类型对象，保留verify_type_id
	 */
	public ExcVerifyType populateExcVerifyType(XMLData xmlData) {
		return verifyTypeService.popular(xmlData);
	}

	/**
	 * 行数据（data_type_code, verify_type_id）转化成关联对象
	 */
	public ExcVerifyRelation populateExcVerifyRelation(XMLData xmlData) {
		ExcVerifyRelation relation = new ExcVerifyRelation();
		// A random UUID with its four dashes removed gives a 32-character hexadecimal id.
		relation.setVerifyRelationId(UUIDGenerator.getInstance().generateRandomBasedUUID().toString().replaceAll("-", ""));
		relation.setDataTypeCode((String) xmlData.get("data_type_code"));
		relation.setVerifyTypeId((String) xmlData.get("verify_type_id"));
		// The year comes from the logged-in session as text; a non-numeric value throws
		// NumberFormatException.
		relation.setSetYear(Integer.parseInt(SessionUtil.getUserInfoContext().getSetYear()));
		return relation;
	}

	public void saveExcVerifyRelation(ExcVerifyRelation relation) {
		verifyTypeService.addExcVerifyRelation(relation);
	}

	/**
	 * 按表中顺序保存关联，序号即为行号
	 */
	public void saveExcVerifyRelation(List rows) {
		// Order numbers follow row positions from 0, so three rows are saved with orders 0, 1 and
		// 2; a null list saves nothing.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			ExcVerifyRelation relation = populateExcVerifyRelation((XMLData) rows.get(i));
			relation.setOrderNo(i);
			saveExcVerifyRelation(relation);
		}
	}

	/**
	 * 按各行的数据类型代码删除关联
	 */
	public void deleteExcVerifyRelation(List rows) {
		// Rows sharing one data type code cause repeated deletes for the same code; a null list
		// does nothing.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			verifyTypeService.deleteExcVerifyRelationByDataTypeCode((String) ((XMLData) rows.get(i)).get("data_type_code"));
		}
	}
}
