/*
 * Drives UIExcVerifyTypeOperation against a center started by CenterServer.start(), which each
 * test calls itself before building the operation object. One test saves, edits and deletes a
 * verify type built from an XMLData card, and reads each result back through find over
 * getAllExcVerifyTypeList. The other saves two verify types and relates only one of them to data
 * type 700 with saveExcVerifyRelation. It then checks that the verifyTypeService bean, asked for
 * that data type and the session's set year, returns just that one.
 */
package gov.calridor.exchange.systemmanager.verifytype.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.foundercy.pf.util.BeanFactoryUtil;
import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

import gov.calridor.exchange.server.CenterServer;
import gov.calridor.exchange.systemmanager.verifytype.service.IVerifyType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyType;

import org.junit.Test;

/**
 * 校验类型管理的工作，按 UIExcVerifyTypeNew / UIExcVerifyTypeMainPanel 调用 UIExcVerifyTypeOperation 的方式：新建、修改、删除；
 * 以及上传校验用的按数据类型查校验类型（两表要按 verify_type_id 连接）。
 */
public class ExcVerifyTypeJobTest {

	/**
	 * Scans the full list for the row whose verify_type_code equals code, so it sees what the
	 * store holds after each step; null when no row matches, which the delete check relies on.
	 */
	static Map find(UIExcVerifyTypeOperation evtp, String code) {
		for (Object o : evtp.getAllExcVerifyTypeList())
			if (code.equals(((Map) o).get("verify_type_code")))
				return (Map) o;
		return null;
	}

	@Test
	public void createModifyDelete() throws Exception {
		CenterServer.start();
		UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();
		XMLData card = new XMLData();
		card.put("verify_type_id", "vt800");
		card.put("verify_type_code", "800");
		card.put("verify_name", "文件校验");
		card.put("file_ext", ".xml");
		card.put("verify_impl", "gov.calridor.exchange.server.verify.impl.BaseDataVerifyImpl");
		// enabled comes from the ExcVerifyType constant's toString; the stored row is then
		// expected to read "1", and "0" after the edit with ENABLED_FALSE.
		card.put("enabled", ExcVerifyType.ENABLED_TRUE.toString());
		card.put("remark", "");
		evtp.saveExcVerifyType(evtp.populateExcVerifyType(card));
		Map saved = find(evtp, "800");
		assertEquals("vt800", saved.get("verify_type_id"));
		assertEquals("1", saved.get("enabled"));

		card.put("verify_name", "文件校验改");
		card.put("enabled", ExcVerifyType.ENABLED_FALSE.toString());
		evtp.editExcVerifyType(evtp.populateExcVerifyType(card));
		assertEquals("文件校验改", find(evtp, "800").get("verify_name"));
		assertEquals("0", find(evtp, "800").get("enabled"));

		evtp.deleteExcVerifyType("vt800");
		assertNull(find(evtp, "800"));
	}

	@Test
	public void verifyTypesOfADataTypeAreOnlyItsOwn() throws Exception {
		CenterServer.start();
		UIExcVerifyTypeOperation evtp = new UIExcVerifyTypeOperation();
		for (String id : new String[] { "vt701", "vt702" }) {
			XMLData card = new XMLData();
			card.put("verify_type_id", id);
			// Codes come from the ids, vt701 giving 701 and vt702 giving 702, so neither equals
			// the data type code 700.
			card.put("verify_type_code", id.substring(2));
			card.put("file_ext", ".xml");
			card.put("enabled", "1");
			evtp.saveExcVerifyType(evtp.populateExcVerifyType(card));
		}
		XMLData relation = new XMLData();
		relation.put("data_type_code", "700");
		relation.put("verify_type_id", "vt702");
		evtp.saveExcVerifyRelation(Arrays.asList(relation));
		IVerifyType bo = (IVerifyType) BeanFactoryUtil.getBeanFactory("gov/calridor/exchange/systemmanager/verifytype/conf/verifyTypeconf.xml")
				.getBean("exchange.verifyTypeService");
		// Only vt702 was related to 700, so exactly one vt702 row shows the lookup goes through
		// the relation on verify_type_id instead of returning every verify type.
		List list = bo.getXmlExcVerifyTypeListByDataTypeCode("700", Integer.parseInt(SessionUtil.getUserInfoContext().getSetYear()));
		assertEquals(1, list.size());
		assertEquals("vt702", ((ExcVerifyType) list.get(0)).getVerifyTypeId());
	}
}
