/*
 * Runs the data-sync table job through UIExcDataSynOperation against a started CenterServer. It
 * picks SYS_APP from the platform tables, gives it a sync condition, and saves it. The second
 * identical save checks the replace rule: exactly one saved row must remain, carrying the code,
 * the platform name and the condition.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.ui;

import static org.junit.Assert.assertEquals;

import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.server.CenterServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 数据同步表设置的工作，按 UIExcDataSynPanel / UIExcDataSynNewPanel / UIExcDataSynSavePanel 调用 UIExcDataSynOperation 的方式：
 * 列出平台登记的表，给选中的表写同步条件并保存，再读回同步表（每次保存替换原有的同步表）。
 */
public class ExcDataSynJobTest {

	@Test
	public void chooseTablesAndConditionsAndSave() throws Exception {
		CenterServer.start();
		UIExcDataSynOperation oper = new UIExcDataSynOperation();
		List selected = new ArrayList();
		for (Object o : oper.findAllTable(false)) {
			XMLData row = (XMLData) o;
			// The row is picked by table_code from the platform listing but read back under
			// syn_table_code once saved.
			if ("SYS_APP".equals(row.get("table_code"))) {
				row.put("syn_table_sql", "enabled = 1");
				selected.add(row);
			}
		}
		assertEquals(1, selected.size());
		assertEquals("true", oper.saveSynTable(selected));
		assertEquals("true", oper.saveSynTable(selected));
		List saved = oper.findAllTable(true);
		assertEquals(1, saved.size());
		Map row = (Map) saved.get(0);
		assertEquals("SYS_APP", row.get("syn_table_code"));
		assertEquals("应用系统", row.get("syn_table_name"));
		assertEquals("enabled = 1", row.get("syn_table_sql"));
	}
}
