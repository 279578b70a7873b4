/*
 * Header renderer for the selection column that draws a centred checkbox with the look-and-feel's
 * header border, its tick showing the select-all state.
 */
package gov.calridor.exchange.util;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * “选择”列标题：全选选项框
 */
class FirstHeaderRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public FirstHeaderRenderer(MyTableModel model) {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// One instance is returned for every paint, so the selected state set elsewhere draws the
		// tick; a null header value shows blank.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
