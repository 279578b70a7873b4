package com.foundercy.pf.control;

import java.awt.Component;

import javax.swing.JToolBar;

/**
 * Stand-in for the Founder pf platform's FToolBar: a fixed JToolBar of buttons with its layout-XML id.
 */
public class FToolBar extends JToolBar {
	private static final long serialVersionUID = 1L;
	private String id;

	public FToolBar() {
		setFloatable(false);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void addControl(Component c) {
		add(c);
		revalidate();
	}
}
