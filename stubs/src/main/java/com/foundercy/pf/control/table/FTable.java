package com.foundercy.pf.control.table;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.foundercy.pf.util.XMLData;

/**
 * Stand-in for the Founder pf platform's FTable: a scrolled JTable over a list of row maps, one column per
 * FBaseTableColumn (its id is the row key), optionally led by a check-box column. setData keeps the
 * caller's list and getData returns that same list (null when none was set), so callers may change it and
 * call fireTableDataChanged on getModel(). Ticks belong to the row objects, not to row positions.
 * Mouse listeners receive the inner table's events with this FTable as their source.
 */
public class FTable extends JPanel {
	private static final long serialVersionUID = 1L;
	private String id;
	private boolean isCheck;
	private List data;
	private final List<FBaseTableColumn> columns = new ArrayList<FBaseTableColumn>();
	private final Set<Object> ticked = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private final Model model = new Model();
	private final JTable table = new JTable(model);

	public FTable() {
		super(new BorderLayout());
		table.setAutoCreateColumnsFromModel(false);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
		columnsChanged();
	}

	public void addColumn(FBaseTableColumn column) {
		column.owner = this;
		columns.add(column);
		columnsChanged();
	}

	public FBaseTableColumn getColumnById(String id) {
		for (FBaseTableColumn c : columns)
			if (c.getId() != null && c.getId().equals(id))
				return c;
		return null;
	}

	public void setSortable(boolean sortable) {
		table.setAutoCreateRowSorter(sortable);
		if (!sortable)
			table.setRowSorter(null);
	}

	public void setData(List data) {
		this.data = data;
		Set<Object> rows = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		if (data != null)
			rows.addAll(data);
		ticked.retainAll(rows);
		model.fireTableDataChanged();
	}

	public List getData() {
		return data;
	}

	public void removeData() {
		setData(null);
	}

	public TableModel getModel() {
		return model;
	}

	/** the ticked rows (the highlighted ones when there is no check-box column), as a new list */
	public List getSelectedData() {
		if (!isCheck)
			return getHighLightRows();
		List result = new ArrayList();
		for (int i = 0; data != null && i < data.size(); i++)
			if (ticked.contains(data.get(i)))
				result.add(data.get(i));
		return result;
	}

	public List getHighLightRows() {
		List result = new ArrayList();
		for (int viewRow : table.getSelectedRows())
			result.add(data.get(table.convertRowIndexToModel(viewRow)));
		return result;
	}

	public int getSelectedRowModelIndex() {
		int viewRow = table.getSelectedRow();
		return viewRow < 0 ? -1 : table.convertRowIndexToModel(viewRow);
	}

	public int getCurrentRowIndex() {
		return getSelectedRowModelIndex();
	}

	public void deleteRow(int row) {
		if (data == null || row < 0 || row >= data.size())
			return;
		ticked.remove(data.remove(row));
		model.fireTableDataChanged();
	}

	public void moveUpCurrentRow() {
		moveCurrentRow(-1);
	}

	public void moveDownCurrentRow() {
		moveCurrentRow(1);
	}

	private void moveCurrentRow(int step) {
		int row = getCurrentRowIndex();
		if (row < 0 || row + step < 0 || row + step >= data.size())
			return;
		Collections.swap(data, row, row + step);
		model.fireTableDataChanged();
		int viewRow = table.convertRowIndexToView(row + step);
		table.setRowSelectionInterval(viewRow, viewRow);
	}

	public void modifyRow(XMLData row, int index) {
		if (ticked.remove(data.set(index, row)))
			ticked.add(row);
		model.fireTableRowsUpdated(index, index);
	}

	public void setCheckBoxSelectedAtRow(int row, boolean selected) {
		setCheckBoxSelectedInterval(row, row, selected);
	}

	/** ticks or clears the rows from..to (both included) */
	public void setCheckBoxSelectedInterval(int from, int to, boolean selected) {
		int last = data == null ? -1 : Math.min(to, data.size() - 1);
		for (int i = Math.max(0, from); i <= last; i++)
			if (selected)
				ticked.add(data.get(i));
			else
				ticked.remove(data.get(i));
		if (Math.max(0, from) <= last)
			model.fireTableRowsUpdated(Math.max(0, from), last);
	}

	public void stopEditing() {
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
	}

	public void addMouseListener(final MouseListener l) {
		if (table == null) {
			super.addMouseListener(l);
			return;
		}
		table.addMouseListener(new MouseListener() {
			private MouseEvent resourced(MouseEvent e) {
				return new MouseEvent(FTable.this, e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
						e.getClickCount(), e.isPopupTrigger(), e.getButton());
			}

			public void mouseClicked(MouseEvent e) {
				l.mouseClicked(resourced(e));
			}

			public void mousePressed(MouseEvent e) {
				l.mousePressed(resourced(e));
			}

			public void mouseReleased(MouseEvent e) {
				l.mouseReleased(resourced(e));
			}

			public void mouseEntered(MouseEvent e) {
				l.mouseEntered(resourced(e));
			}

			public void mouseExited(MouseEvent e) {
				l.mouseExited(resourced(e));
			}
		});
	}

	void headerChanged() {
		if (table.getTableHeader() != null)
			table.getTableHeader().repaint();
	}

	/** rebuilds the shown columns: the check-box column, then every visible column */
	void columnsChanged() {
		while (table.getColumnCount() > 0)
			table.removeColumn(table.getColumnModel().getColumn(0));
		if (isCheck) {
			TableColumn check = new TableColumn(0, 30);
			check.setMaxWidth(40);
			check.setHeaderValue("");
			table.addColumn(check);
		}
		for (int i = 0; i < columns.size(); i++) {
			FBaseTableColumn c = columns.get(i);
			c.setModelIndex(i + (isCheck ? 1 : 0));
			if (c.isVisible())
				table.addColumn(c);
		}
		model.fireTableStructureChanged();
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return data == null ? 0 : data.size();
		}

		public int getColumnCount() {
			return columns.size() + (isCheck ? 1 : 0);
		}

		public String getColumnName(int col) {
			return isCheck && col == 0 ? "" : String.valueOf(columns.get(col - (isCheck ? 1 : 0)).getHeaderValue());
		}

		public Class<?> getColumnClass(int col) {
			return isCheck && col == 0 ? Boolean.class : Object.class;
		}

		public boolean isCellEditable(int row, int col) {
			return isCheck && col == 0;
		}

		public Object getValueAt(int row, int col) {
			Object r = data.get(row);
			if (isCheck && col == 0)
				return Boolean.valueOf(ticked.contains(r));
			return r instanceof Map ? ((Map) r).get(columns.get(col - (isCheck ? 1 : 0)).getId()) : null;
		}

		public void setValueAt(Object value, int row, int col) {
			if (isCheck && col == 0)
				setCheckBoxSelectedAtRow(row, Boolean.TRUE.equals(value));
		}
	}
}
