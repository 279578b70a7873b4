package com.foundercy.pf.framework.systemmanager;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Stand-in for the Founder pf platform's JcyCoreBasePanel: a module panel with a tool bar on top, a query
 * area under it and a list area taking the rest.
 */
public class JcyCoreBasePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JToolBar toolBar = new JToolBar();
	private final JPanel queryArea = new JPanel(new BorderLayout());
	private final JPanel listArea = new JPanel(new BorderLayout());

	public JcyCoreBasePanel(boolean withToolBar) {
		super(new BorderLayout());
		toolBar.setFloatable(false);
		JPanel top = new JPanel(new BorderLayout());
		if (withToolBar)
			top.add(toolBar, BorderLayout.NORTH);
		top.add(queryArea, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(listArea, BorderLayout.CENTER);
	}

	public void addToolButton(JButton button) {
		toolBar.add(button);
	}

	public Container getListArea() {
		return listArea;
	}

	public Container getQueryArea() {
		return queryArea;
	}
}
