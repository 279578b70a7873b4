package com.foundercy.pf.control.table;

import javax.swing.table.TableColumn;

/**
 * Stand-in for the Founder pf platform's FBaseTableColumn: a table column whose id is the row-map key it
 * shows; title and visibility can be changed after it was added to its FTable. A width set before that is also
 * its preferred width; afterwards the table's own layout sets widths, and leaves the preferred ones alone.
 */
public class FBaseTableColumn extends TableColumn {
	private static final long serialVersionUID = 1L;
	private String id;
	private boolean visible = true;
	FTable owner;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		setIdentifier(id);
	}

	public void setTitle(String title) {
		setHeaderValue(title);
		if (owner != null)
			owner.headerChanged();
	}

	public String getTitle() {
		return (String) getHeaderValue();
	}

	public void setWidth(int width) {
		super.setWidth(width);
		if (owner == null)
			setPreferredWidth(width);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		if (this.visible == visible)
			return;
		this.visible = visible;
		if (owner != null)
			owner.columnsChanged();
	}
}
