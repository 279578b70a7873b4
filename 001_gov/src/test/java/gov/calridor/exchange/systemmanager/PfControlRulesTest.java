/*
 * Drives the admin panels over an in-memory database to pin down the pf control behaviour they
 * depend on. database() builds the schema through DatabaseInit on the host's GeneralDAO. It then
 * seeds data types, platform tables and one sync-table row, all tagged PFUI so cleanUp can remove
 * them by pattern. Helpers find tree nodes by code, fire the pf reference mouse listener directly,
 * and filter table rows down to this test's tables. Each test builds its panel, reaches controls
 * through getSubControl by their ids, and asserts values rather than anything drawn.
 */
package gov.calridor.exchange.systemmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.foundercy.pf.control.FButton;
import com.foundercy.pf.control.FComboBox;
import com.foundercy.pf.control.FPanel;
import com.foundercy.pf.control.FToolBar;
import com.foundercy.pf.control.FTree;
import com.foundercy.pf.control.PfTreeNode;
import com.foundercy.pf.control.RefMouseAdapter;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.dictionary.control.FCard;
import com.foundercy.pf.framework.PfHost;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.server.dao.DatabaseInit;
import gov.calridor.exchange.systemmanager.excdatasyn.ui.UIExcDataSynPanel;
import gov.calridor.exchange.systemmanager.excdatatype.ui.UIExcDataQueryPanel;
import gov.calridor.exchange.systemmanager.excdatatype.ui.UIExcDataTypeMainPanel;

/**
 * The pf control rules the admin panels rest on, through the panels the pf host opens (headless: no
 * window, no dialog): tree nesting by code, combo codes with the blank item, table data list and ticks,
 * sub-control lookup after a control was taken out of view.
 */
public class PfControlRulesTest {
	private static GeneralDAO dao;

	@BeforeClass
	public static void database() throws Exception {
		System.setProperty("exchange.db.mem", "true");
		// Keeps a data directory given from outside; otherwise a fresh temporary one is used.
		if (System.getProperty("exchange.data.dir") == null)
			System.setProperty("exchange.data.dir", Files.createTempDirectory("pfui").toString());
		dao = PfHost.generalDAO();
		// Runs DatabaseInit on the host DAO's data source before any insert, since the seeding
		// statements below write into exc_data_type, sys_tablemanager and exc_table_manager.
		new DatabaseInit().setDataSource(dao.getDataSource());
		// 900, 900001 and 900001001 form a three-level chain in which each child code extends its
		// parent's, while 901 is a second top-level type. The name PFUI plus the code lets cleanUp
		// find them.
		for (String code : new String[] { "900", "900001", "900001001", "901" })
			dao.executeBySql("insert into exc_data_type values (?, ?, '810', '000', '000', '0', 2026)",
					new Object[] { code, "PFUI" + code });
		for (String code : new String[] { "PFUI_T1", "PFUI_T2", "PFUI_T3" })
			dao.executeBySql("insert into sys_tablemanager values (?, ?)", new Object[] { code, code + "表" });
		// Only PFUI_T2 is registered for sync, with condition where 1=1, so it is the one PFUI row
		// ticked when the sync panel opens.
		dao.executeBySql("insert into exc_table_manager values ('PFUI_T2', 'PFUI_T2表', 'where 1=1')");
	}

	@AfterClass
	public static void cleanUp() {
		// Deletes by the PFUI prefix, so rows from other tests in the same database stay.
		dao.executeBySql("delete from exc_data_type where data_type_name like 'PFUI%'");
		dao.executeBySql("delete from sys_tablemanager where table_code like 'PFUI%'");
		dao.executeBySql("delete from exc_table_manager where syn_table_code like 'PFUI%'");
	}

	/**
	 * Sends a left-button single click only to RefMouseAdapter listeners; other listeners on the
	 * component are not called.
	 */
	private static void click(java.awt.Component source) {
		MouseEvent e = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : source.getMouseListeners())
			if (l instanceof RefMouseAdapter)
				l.mouseClicked(e);
	}

	/**
	 * Searches only direct children, comparing each PfTreeNode's value. It returns null when the
	 * code sits deeper or is absent, which the tests use to check nesting.
	 */
	private static DefaultMutableTreeNode node(DefaultMutableTreeNode parent, String code) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (code.equals(((PfTreeNode) n.getUserObject()).getValue()))
				return n;
		}
		return null;
	}

	/** "table_code syn_table_sql" of this test's rows */
	private static String pfuiRows(List rows) {
		List<String> result = new java.util.ArrayList<String>();
		for (Object row : rows)
			if (String.valueOf(((Map) row).get("table_code")).startsWith("PFUI"))
				result.add(((Map) row).get("table_code") + " " + ((Map) row).get("syn_table_sql"));
		return result.toString();
	}

	@Test
	public void hostOpensDataTypePanelWhoseTreeNestsByCodeAndCardShowsCodes() throws Exception {
		PfHost.login(null);
		assertEquals("http://127.0.0.1:18080/systemframe/", Global.clientContext.getAttribute("server_url"));
		JTabbedPane tabs = new JTabbedPane();
		UIExcDataTypeMainPanel panel = (UIExcDataTypeMainPanel) PfHost.open(tabs, UIExcDataTypeMainPanel.class.getName());
		assertEquals(1, tabs.getTabCount());
		FPanel content = (FPanel) panel.getComponent(0);
		FTree tree = (FTree) content.getSubControl("tree_excdatatype");
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode n900 = node(root, "900");
		// 900001001 is reached only through 900 and then 900001, so the tree nests by code prefix.
		DefaultMutableTreeNode n900001001 = node(node(n900, "900001"), "900001001");
		assertEquals("900001001 PFUI900001001", n900001001.toString());
		// 901 is a child of the root, while 900001 is not, because it sits under 900.
		assertTrue(node(root, "901") != null && node(root, "900001") == null);
		// 900001002 has no node of its own, yet its parent is found as the 900001 node.
		assertSame(node(n900, "900001"), tree.getParentNodeByChildCode("900001002"));

		FCard card = (FCard) content.getSubControl("card_displayed");
		FComboBox sender = (FComboBox) card.getSubControl("sender_system_code");
		// Before any selection the combo holds the blank item, whose value is a single space
		// rather than null or empty.
		assertEquals(" ", sender.getValue());
		tree.setSelectionPath(new TreePath(n900001001.getPath()));
		// The click delivered to the reference listener loads the selected node's row into the
		// card; the sender then reads 810, as seeded.
		click(tree);
		assertEquals("810", sender.getValue());
		assertEquals("900001001", card.getData().get("data_type_code"));
		// Selecting the root, which carries no data row, empties the selection and resets the
		// combo to the blank item.
		tree.setSelectionPath(new TreePath(root));
		click(tree);
		assertNull(tree.getSelectedData());
		assertEquals(" ", card.getData().get("sender_system_code"));
	}

	@Test
	public void dataSyncTableKeepsCallersListAndTicksFollowTheRows() {
		// Built directly rather than through the host; the table already holds rows once the panel
		// is constructed.
		UIExcDataSynPanel panel = new UIExcDataSynPanel();
		FTable table = (FTable) ((FPanel) panel.getComponent(0)).getSubControl("table_datasynconfigure");
		List rows = table.getData();
		List ticked = table.getSelectedData();
		assertEquals("[PFUI_T2 where 1=1]", pfuiRows(ticked));
		// Removes PFUI_T1 from the very list the table returned, walking backwards so indexes stay
		// valid, then fires a data change. The table must keep that same list object and keep
		// ticks on rows still present.
		for (int i = rows.size() - 1; i >= 0; i--)
			if ("PFUI_T1".equals(((Map) rows.get(i)).get("table_code")))
				rows.remove(i);
		((AbstractTableModel) table.getModel()).fireTableDataChanged();
		assertSame(rows, table.getData());
		assertEquals(ticked, table.getSelectedData());
		// Equal content but a different object: getSelectedData builds a new list on each call.
		assertTrue(ticked != table.getSelectedData());

		// a click on PFUI_T3's check box: the press starts the editor, the table is laid out again, the release ticks
		JTable jt = (JTable) ((JScrollPane) table.getComponent(0)).getViewport().getView();
		// A size and a layout give the cells real bounds before the mouse event is routed to the
		// editor.
		jt.setSize(400, 200);
		jt.doLayout();
		int row = 0;
		// Finds PFUI_T3's row index and relies on it being present, as seeded.
		while (!"PFUI_T3".equals(((Map) rows.get(row)).get("table_code")))
			row++;
		// editCellAt returns true only if editing began for column 0 at the pressed point.
		assertTrue(jt.editCellAt(row, 0, new MouseEvent(jt, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		jt.doLayout();
		((JCheckBox) jt.getEditorComponent()).doClick();
		// The tick adds PFUI_T3 after PFUI_T2, and its condition is null because none was stored
		// for it.
		assertEquals("[PFUI_T2 where 1=1, PFUI_T3 null]", pfuiRows(table.getSelectedData()));
	}

	@Test
	public void queryPanelPutsBackTheButtonItTookOffTheToolbar() {
		UIExcDataQueryPanel panel = new UIExcDataQueryPanel();
		FPanel content = (FPanel) panel.getComponent(0);
		FToolBar toolBar = (FToolBar) content.getSubControl("toolbar01");
		FButton btnNew = (FButton) content.getSubControl("btn_new");
		// The new button starts off the toolbar, yet getSubControl still finds it.
		assertNull(btnNew.getParent());
		FComboBox estate = (FComboBox) ((FCard) content.getSubControl("card_demand1")).getSubControl("estate");
		// State 001 puts the button back on the same toolbar it came from, and 000 takes it off
		// again.
		estate.setValue("001");
		assertSame(toolBar, btnNew.getParent());
		estate.setValue("000");
		assertNull(btnNew.getParent());
		// The other query card's receiver combo still shows the blank item, a single space.
		assertEquals(" ", ((FCard) content.getSubControl("card_demand")).getData().get("receiver"));
	}
}
