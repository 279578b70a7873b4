/*
 * Centred header label with the look-and-feel's table header border, shared by all columns.
 */
package gov.calridor.exchange.util;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * 列标题显示
 */
class HeaderRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public HeaderRenderer(MyTableModel model) {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// One label serves every call and only its text changes; null shows as empty.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
