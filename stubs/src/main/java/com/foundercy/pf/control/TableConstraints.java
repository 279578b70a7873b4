package com.foundercy.pf.control;

/**
 * Stand-in for the Founder pf platform's TableConstraints: how many row units and columns of a
 * RowPreferedLayout a component takes; fill = it takes the height left over.
 */
public class TableConstraints {
	final int rows;
	final int cols;
	final boolean fill;

	public TableConstraints(int rows, int cols) {
		this(rows, cols, false);
	}

	public TableConstraints(int rows, int cols, boolean fill) {
		this.rows = Math.max(1, rows);
		this.cols = Math.max(1, cols);
		this.fill = fill;
	}
}
