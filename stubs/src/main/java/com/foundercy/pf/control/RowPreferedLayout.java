package com.foundercy.pf.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Founder pf platform's RowPreferedLayout: a grid of N equal columns filled row by row.
 * Each component takes the rows and columns of its TableConstraints (columns clamped to N) and wraps to
 * the next line when the current one has no room left. A row unit is as high as the tallest component
 * needs per row; a component whose constraints say fill takes the height left over.
 */
public class RowPreferedLayout implements LayoutManager2 {
	private final int columns;
	private int columnGap = 4;
	private int rowGap = 4;
	private final Map<Component, TableConstraints> constraints = new HashMap<Component, TableConstraints>();

	public RowPreferedLayout(int columns) {
		this.columns = Math.max(1, columns);
	}

	public void setColumnGap(int columnGap) {
		this.columnGap = columnGap;
	}

	public void addLayoutComponent(Component comp, Object c) {
		constraints.put(comp, c instanceof TableConstraints ? (TableConstraints) c : new TableConstraints(1, columns));
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, null);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private TableConstraints of(Component c) {
		TableConstraints tc = constraints.get(c);
		return tc != null ? tc : new TableConstraints(1, columns);
	}

	/** cells[i] = {row, col, rows, cols} of the i-th component, or null when it is hidden; the last entry is {total rows} */
	private int[][] place(Container parent) {
		Component[] cs = parent.getComponents();
		int[][] cells = new int[cs.length + 1][];
		int row = 0, col = 0, lineRows = 0;
		for (int i = 0; i < cs.length; i++) {
			if (!cs[i].isVisible())
				continue;
			TableConstraints tc = of(cs[i]);
			int cols = Math.min(tc.cols, columns);
			if (col + cols > columns) {
				row += lineRows;
				col = 0;
				lineRows = 0;
			}
			cells[i] = new int[] { row, col, tc.rows, cols };
			col += cols;
			lineRows = Math.max(lineRows, tc.rows);
		}
		cells[cs.length] = new int[] { row + lineRows };
		return cells;
	}

	private int unit(Container parent, int[][] cells) {
		Component[] cs = parent.getComponents();
		int unit = 1;
		for (int i = 0; i < cs.length; i++)
			if (cells[i] != null) {
				int h = cs[i].getPreferredSize().height - (cells[i][2] - 1) * rowGap;
				unit = Math.max(unit, (h + cells[i][2] - 1) / cells[i][2]);
			}
		return unit;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Component[] cs = parent.getComponents();
		int[][] cells = place(parent);
		int width = 0;
		for (int i = 0; i < cs.length; i++)
			if (cells[i] != null)
				width = Math.max(width, (cs[i].getPreferredSize().width + columnGap) * columns / cells[i][3]);
		int rows = cells[cs.length][0];
		Insets in = parent.getInsets();
		return new Dimension(width + in.left + in.right,
				rows * unit(parent, cells) + Math.max(0, rows - 1) * rowGap + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Component[] cs = parent.getComponents();
		int[][] cells = place(parent);
		int unit = unit(parent, cells);
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int rows = cells[cs.length][0];
		int extra = Math.max(0, parent.getHeight() - in.top - in.bottom - rows * unit - Math.max(0, rows - 1) * rowGap);
		int fillRow = -1;
		for (int i = 0; i < cs.length; i++)
			if (cells[i] != null && of(cs[i]).fill && fillRow < 0)
				fillRow = cells[i][0];
		float colWidth = (width + columnGap) / (float) columns;
		for (int i = 0; i < cs.length; i++) {
			int[] c = cells[i];
			if (c == null)
				continue;
			int y = in.top + c[0] * (unit + rowGap) + (fillRow >= 0 && c[0] > fillRow ? extra : 0);
			int h = c[2] * unit + (c[2] - 1) * rowGap + (fillRow >= 0 && c[0] == fillRow && of(cs[i]).fill ? extra : 0);
			int x = in.left + Math.round(c[1] * colWidth);
			int w = Math.round((c[1] + c[3]) * colWidth) - Math.round(c[1] * colWidth) - columnGap;
			cs[i].setBounds(x, y, Math.max(0, w), h);
		}
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
