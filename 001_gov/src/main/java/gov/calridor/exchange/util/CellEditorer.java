/*
 * Checkbox cell editor for the selection column, with the box centred in its cell.
 */
package gov.calridor.exchange.util;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * 选择列的选项框编辑器
 */
class CellEditorer extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public CellEditorer(MyTableModel model) {
		// DefaultCellEditor built on a JCheckBox edits Boolean values through the box's selected
		// state.
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}
}
