/*
 * Scrollable table with an optional checkbox column used to pick rows. The constructor takes
 * renderers and the editor from the model, and a click on the checkbox column's header toggles
 * every row. setRows replaces the content and clears the header tick, and each change goes through
 * refreshTable so body and header repaint together.
 */
package gov.calridor.exchange.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * 带选择框的列表，行可以是Vector、String[]或对象（按声明的字段取列值）
 */
public class JSelectTable extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private MyTableModel model;

	private JTable table;

	public JSelectTable(boolean firstIsCheckBox, String[] head) {
		model = new MyTableModel(firstIsCheckBox);
		model.setColumnNames(new Vector(Arrays.asList(head)));
		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderRenderer(model.getHeaderRenderer());
		}
		if (firstIsCheckBox) {
			// The checkbox is model column 1; it gets the select-all header and checkbox editor,
			// and both it and column 0 are narrowed to 40 pixels.
			TableColumn check = table.getColumnModel().getColumn(1);
			check.setHeaderRenderer(model.getFirstHeaderRenderer());
			check.setCellEditor(model.getCellEditorer());
			table.getColumnModel().getColumn(0).setPreferredWidth(40);
			check.setPreferredWidth(40);
			// 点击“选择”列标题时全选/全不选
			table.getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int col = table.columnAtPoint(e.getPoint());
					// Header clicks are converted to model columns, and reordering is off, so only
					// the checkbox column toggles; the new state is the reverse of the header's
					// current tick.
					if (col >= 0 && table.convertColumnIndexToModel(col) == 1) {
						setSelectAll(!model.getFirstHeaderRenderer().isSelected());
					}
				}
			});
		}
		setViewportView(table);
	}

	/**
	 * 设置列表的行
	 * @param rows 行对象列表
	 * @param type 行对象的类型
	 */
	public void setRows(List rows, Class type) {
		// An open edit is cancelled, not committed, so no half-edited value is written into rows
		// that are about to be cleared.
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		model.setObjectType(type);
		model.clearRows();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			model.addOneRow(rows.get(i));
		}
		if (model.firstIsCheckBox()) {
			model.getFirstHeaderRenderer().setSelected(false);
		}
		refreshTable();
	}

	public List getRows() {
		return model.getRows();
	}

	/**
	 * 取得选中的行
	 */
	public Vector getSelectedRows() {
		// An open edit is committed first so a checkbox just clicked counts in the selection.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		return model.getSelectedRows();
	}

	public void setSelectAll(boolean isSelected) {
		model.setAllSelected(isSelected);
		refreshTable();
	}

	public void setSelect(int i, boolean isSelected) {
		model.setSelected(i, isSelected);
		refreshTable();
	}

	/**
	 * fireTableDataChanged redraws the body; the header needs its own repaint because the
	 * select-all tick lives in its renderer, not in the model data.
	 */
	public void refreshTable() {
		model.fireTableDataChanged();
		table.getTableHeader().repaint();
	}

	public void refreshList() {
		refreshTable();
	}
}
