package gov.calridor.exchange.util;

import static org.junit.Assert.assertEquals;

import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.systemmanager.base.MisField;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The wizard's lists show object rows column by column from their declared fields (after the number and check
 * columns); a leading static field such as AppSystemItem's serialVersionUID is no column. Checked rows come back
 * as the row objects.
 */
public class JSelectTableRowsTest {

	@Test
	public void objectRowsByDeclaredFieldsAndCheckedRows() {
		MyTableModel m = new MyTableModel(true);
		m.setColumnNames(new Vector(Arrays.asList("应用系统编码", "应用系统名称")));
		m.setObjectType(AppSystemItem.class);
		AppSystemItem finance = new AppSystemItem(), agency = new AppSystemItem();
		finance.setAppSystemCode("601");
		finance.setAppSystemName("财政业务系统");
		agency.setAppSystemCode("810");
		agency.setAppSystemName("预算单位系统");
		m.addOneRow(finance);
		m.addOneRow(agency);
		// Column 0 is the 1-based row number: row index 1 shows 2.
		assertEquals(Integer.valueOf(2), m.getValueAt(1, 0));
		// Column 1 holds the check box, so the first field is column 2.
		assertEquals("810", m.getValueAt(1, 2));
		assertEquals("预算单位系统", m.getValueAt(1, 3));
		m.setSelected(1, true);
		assertEquals(Arrays.asList(agency), m.getSelectedRows());

		// The object type changes before the rows are cleared; the check column starts as false.
		m.setObjectType(MisField.class);
		m.clearRows();
		MisField f = new MisField();
		f.setCode("SYS_ID");
		f.setName("无");
		m.addOneRow(f);
		assertEquals("SYS_ID", m.getValueAt(0, 2));
		assertEquals(Boolean.FALSE, m.getValueAt(0, 1));
	}

	/** rows whose fields are private, as is usual; one checked row of two leaves the header unchecked */
	static class PrivateRow {
		/**
		 * Private, so the model must read it without direct access.
		 */
		private String code = "K1";
	}

	@Test
	public void privateFieldsSelectedRowAndHeader() {
		MyTableModel m = new MyTableModel(true);
		m.setColumnNames(new Vector(Arrays.asList("编码", "名称")));
		m.setObjectType(PrivateRow.class);
		m.addOneRow(new PrivateRow());
		assertEquals("K1", m.getValueAt(0, 2));
		m.clearRows();
		// An array row gives its elements as columns; getSelectedRow returns them as a list.
		m.addOneRow(new String[] { "601", "财政业务系统" });
		m.addOneRow(new String[] { "810", "预算单位系统" });
		m.setSelected(1, true);
		// The header is checked only once every row is checked.
		assertEquals(false, m.getFirstHeaderRenderer().isSelected());
		assertEquals(Arrays.asList("810", "预算单位系统"), m.getSelectedRow());
		m.setSelected(0, true);
		assertEquals(true, m.getFirstHeaderRenderer().isSelected());
	}
}
