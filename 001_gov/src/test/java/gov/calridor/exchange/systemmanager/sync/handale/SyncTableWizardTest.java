/*
 * Walks SyncTableHandale through the sync-table wizard against a started CenterServer, with the
 * client context's server_url pointed at it. Each choice is stored on the handler by a setter, and
 * setOverStep names the step whose doSetOver call commits the choices. Step 3 saves a table with
 * its key, step 4 also links application systems, and step 5 saves the chosen fields for one
 * system. byCode finds a returned item by code, ignoring case, and rows wraps one choice as a
 * Vector of checked rows.
 */
package gov.calridor.exchange.systemmanager.sync.handale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.EnumItem;
import gov.calridor.exchange.server.CenterServer;
import gov.calridor.exchange.systemmanager.base.MisField;
import gov.calridor.exchange.systemmanager.base.MisTable;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * 同步表向导的工作，按 SyncTablePanel 与 sync/view 的对话框调用 SyncTableHandale 的方式（经 ClientBase 到交换中心的 /sysMan）：
 * 选表、表类型、主键、关联应用系统完成，再给一个应用系统设置同步字段。
 */
public class SyncTableWizardTest {

	/**
	 * Reads the code from whichever of the four item types the list holds; any other type fails
	 * the cast to EnumItem. If nothing matches, it throws an AssertionError that names the list.
	 */
	static Object byCode(List items, String code) {
		for (Object o : items) {
			String c = o instanceof MisTable ? ((MisTable) o).getCode() : o instanceof MisField ? ((MisField) o).getCode()
					: o instanceof AppSystemItem ? ((AppSystemItem) o).getAppSystemCode() : ((EnumItem) o).getCode();
			if (code.equalsIgnoreCase(c))
				return o;
		}
		throw new AssertionError(code + " not in " + items);
	}

	/** the checked rows, as JSelectTable.getSelectedRows gives them */
	static Vector rows(Object row) {
		return new Vector(Arrays.asList(row));
	}

	@Test
	public void tableTypePkAppSystemsThenFieldsOfAnApp() throws Exception {
		CenterServer.start();
		Global.clientContext.setAttribute("server_url", CenterServer.baseUrl() + "/");
		SyncTableHandale h = new SyncTableHandale();
		List types = h.doGetTableType();
		MisTable table = (MisTable) byCode(h.doGetNotMisTable(), "SYS_APP");
		// (1) 选择同步表 (2) 选择表类型
		h.clearSyncTableModel();
		h.setSynMisTable(table);
		// The name is changed on the chosen object after it was handed to the handler, and the
		// saved table comes back with this name.
		table.setName("应用系统");
		h.setSynTableType((EnumItem) byCode(types, "1"));
		// 修改时 SyncSelectDialog 在重新取回的表类型列表中找回已选的类型
		assertEquals(types.indexOf(h.getSynTableType()), h.doGetTableType().indexOf(h.getSynTableType()));
		// (3) 设置主键 (4) 关联应用系统，完成
		List fields = h.doGetDbField();
		h.setPkMisField(rows(byCode(fields, "SYS_ID")));
		AppSystemItem app = (AppSystemItem) byCode(h.doGetAppSystem(), "810");
		h.setSetAppSystem(rows(app));
		h.setOverStep(4);
		assertTrue(h.doSetOver());
		MisTable saved = (MisTable) byCode(h.doGetMisTable(), "SYS_APP");
		assertEquals("1", saved.getTable_type());
		assertEquals("应用系统", saved.getName());
		// SYS_APP is saved with three fields, and SYS_NAME keeps its database type and length.
		assertEquals(3, h.doGetMisField().size());
		MisField name = (MisField) byCode(h.doGetMisField(), "SYS_NAME");
		assertEquals("VARCHAR2 100", name.dataType + " " + name.length);

		// 同步字段设置：810 只同步 SYS_NAME
		h.setSynMisTable(saved);
		// 810 must now be among the systems linked to the saved table, otherwise byCode fails.
		byCode(h.doGetSyncAppSystem(), "810");
		h.setChoiceAppSystem(app);
		h.setChoiceMisField(rows(byCode(h.doGetMisField(), "SYS_NAME")));
		h.setOverStep(5);
		assertTrue(h.doSetOver());
		List appFields = h.doGetAppMisField();
		// Only the one chosen field is stored for 810.
		assertEquals(1, appFields.size());
		assertEquals("SYS_NAME", ((MisField) appFields.get(0)).getCode());
	}

	@Test
	public void fieldsOfOneAppKeepTheOtherApps() throws Exception {
		CenterServer.start();
		Global.clientContext.setAttribute("server_url", CenterServer.baseUrl() + "/");
		SyncTableHandale h = new SyncTableHandale();
		h.setSynTableType((EnumItem) byCode(h.doGetTableType(), "1"));
		// SYS_ELEMENT 也有 ELE_CODE，全部应用系统同步它的全部字段
		h.setSynMisTable((MisTable) byCode(h.doGetNotMisTable(), "SYS_ELEMENT"));
		h.setPkMisField(rows(byCode(h.doGetDbField(), "ELE_CODE")));
		h.setOverStep(3);
		assertTrue(h.doSetOver());
		// Same handler, next table: the table type chosen at the start is still set.
		h.setSynMisTable((MisTable) byCode(h.doGetNotMisTable(), "SYS_ORGTYPE"));
		h.setPkMisField(rows(byCode(h.doGetDbField(), "ORGTYPE_CODE")));
		List apps = h.doGetAppSystem();
		// Two systems are linked at once through one Vector.
		h.setSetAppSystem(new Vector(Arrays.asList(byCode(apps, "601"), byCode(apps, "810"))));
		h.setOverStep(4);
		assertTrue(h.doSetOver());
		// 810 只同步 ELE_CODE，601 的全部字段不动
		h.setChoiceAppSystem((AppSystemItem) byCode(apps, "810"));
		h.setChoiceMisField(rows(byCode(h.doGetMisField(), "ELE_CODE")));
		h.setOverStep(5);
		assertTrue(h.doSetOver());
		h.setChoiceAppSystem((AppSystemItem) byCode(apps, "601"));
		assertEquals(2, h.doGetAppMisField().size());
		h.setChoiceAppSystem((AppSystemItem) byCode(apps, "810"));
		assertEquals(1, h.doGetAppMisField().size());
	}
}
