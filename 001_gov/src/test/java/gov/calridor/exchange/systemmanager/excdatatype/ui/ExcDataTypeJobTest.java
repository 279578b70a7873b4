/*
 * Runs the data-type management job against a started CenterServer through UIExcDataTypeOperation
 * and UIExcVerifyTypeOperation. A type is created with its receiver and verify relation, copied
 * under a child code, modified in name, receiver and verify relation, and finally deleted. start()
 * registers verify type vt900 once, because every create links to it. After 900 is deleted, its
 * receivers and verify relations must be gone while 900001 remains.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.server.CenterServer;
import gov.calridor.exchange.systemmanager.verifytype.ui.UIExcVerifyTypeOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mappingfiles.sysdb.ExcVerifyRelation;
import mappingfiles.sysdb.ExcVerifyType;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 数据类型管理的工作，按 UIExcDataTypeNew / UIExcDataTypeMainPanel 调用操作类的方式：新建（接收子系统、校验类型）、
 * 复制、修改、删除。
 */
public class ExcDataTypeJobTest {
	/**
	 * Shared by all tests and set once in start().
	 */
	static UIExcDataTypeOperation edtp;
	static UIExcVerifyTypeOperation evtp;

	@BeforeClass
	public static void start() throws Exception {
		CenterServer.start();
		edtp = new UIExcDataTypeOperation();
		evtp = new UIExcVerifyTypeOperation();
		// Saved before any data type refers to it by its id vt900.
		ExcVerifyType t = new ExcVerifyType();
		t.setVerifyTypeId("vt900");
		t.setVerifyTypeCode("900");
		t.setFileExt(".xml");
		t.setVerifyName("测试校验");
		t.setEnabled(true);
		evtp.saveExcVerifyType(t);
	}

	/**
	 * Builds a row from alternating keys and values; an odd count throws
	 * ArrayIndexOutOfBoundsException on the missing value.
	 */
	static XMLData row(String... kv) {
		XMLData d = new XMLData();
		for (int i = 0; i < kv.length; i += 2)
			d.put(kv[i], kv[i + 1]);
		return d;
	}

	/** what createDataType does with the card, the receiver table and the verify table */
	static void create(XMLData card, String receiver, String verifyTypeId) throws Exception {
		String code = (String) card.get("data_type_code");
		// The type row is saved first; the receiver list and the verify relation then refer to it
		// by code.
		edtp.saveOrUpdateExcDataType(card);
		// Wrapped in an ArrayList rather than the fixed-size Arrays.asList view, so the receiver
		// save gets a resizable list.
		edtp.saveOrUpdateExcDataTypeReceiver(new ArrayList(Arrays.asList(row("data_type_code", code, "receiver_system_code", receiver, "enabled", "1"))), code);
		ExcVerifyRelation r = evtp.populateExcVerifyRelation(row("data_type_code", code, "verify_type_id", verifyTypeId));
		// The order number is set by hand on the populated relation before saving.
		r.setOrderNo(0);
		evtp.saveExcVerifyRelation(r);
	}

	static List codes() {
		List codes = new ArrayList();
		for (Object o : edtp.getAllDataTypes())
			codes.add(((Map) o).get("data_type_code"));
		return codes;
	}

	@Test
	public void createCopyModifyDelete() throws Exception {
		// The sender is the blank item, a single space, and the compression and encryption codes
		// are 000.
		create(row("data_type_code", "900", "data_type_name", "测试数据", "exchange_type", "1", "sender_system_code", " ",
				"compresscode", "000", "encrptcode", "000"), "810", "vt900");
		// Receivers come back with the system code under sys_id, not receiver_system_code.
		assertEquals("810", ((Map) edtp.findExcDataTypeReceiverByDataTypeCode("900").get(0)).get("sys_id"));
		assertEquals("vt900", ((Map) edtp.findExcVerifyTypeClassByDataTypeCode("900").get(0)).get("verify_type_id"));

		// 复制：选中的行改了编码后新建
		XMLData copy = row("data_type_code", "900001", "data_type_name", "测试数据下级", "exchange_type", "0", "sender_system_code", "601",
				"compresscode", "002", "encrptcode", "001");
		// The copy differs from 900 in exchange type, sender, compression code and encryption
		// code.
		create(copy, "601", "vt900");
		assertTrue(codes().containsAll(Arrays.asList("900", "900001")));

		// 修改：名称改了，接收子系统换成 601，校验类型先删后建
		edtp.saveOrUpdateExcDataType(row("data_type_code", "900", "data_type_name", "改名", "exchange_type", "1", "sender_system_code", " ",
				"compresscode", "000", "encrptcode", "000"));
		// Saving the receiver list for 900 replaces 810 with 601, and exactly one receiver is
		// expected afterwards.
		edtp.saveOrUpdateExcDataTypeReceiver(new ArrayList(Arrays.asList(row("data_type_code", "900", "receiver_system_code", "601", "enabled", "1"))), "900");
		List verifyRows = Arrays.asList(row("data_type_code", "900", "verify_type_id", "vt900"));
		// The verify relation is deleted and then saved again from the same plain rows, leaving
		// exactly one.
		evtp.deleteExcVerifyRelation(verifyRows);
		evtp.saveExcVerifyRelation(verifyRows);
		List receivers = edtp.findExcDataTypeReceiverByDataTypeCode("900");
		assertEquals(1, receivers.size());
		assertEquals("601", ((Map) receivers.get(0)).get("sys_id"));
		assertEquals(1, edtp.findExcVerifyTypeClassByDataTypeCode("900").size());
		for (Object o : edtp.getAllDataTypes())
			if ("900".equals(((Map) o).get("data_type_code")))
				assertEquals("改名", ((Map) o).get("data_type_name"));

		// 删除：有关联数据时按编码删除，并删除校验关联
		edtp.deleteExcDataTypeByDataTypeCode("900");
		edtp.deleteExcVerifyRelationByDataTypeCode("900");
		assertTrue(!codes().contains("900"));
		// After both deletes no receiver row is left for 900.
		assertEquals(0, edtp.findExcDataTypeReceiverByDataTypeCode("900").size());
		assertEquals(0, edtp.findExcVerifyTypeClassByDataTypeCode("900").size());
		// 900001 survives the deletion of 900, so deletion matches the exact code, not the prefix.
		assertTrue(codes().contains("900001"));
	}
}
