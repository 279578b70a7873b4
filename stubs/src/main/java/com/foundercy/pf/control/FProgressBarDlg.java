package com.foundercy.pf.control;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Stand-in for the Founder pf platform's FProgressBarDlg: a small dialog with a message and a progress bar.
 */
public class FProgressBarDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JProgressBar progressbar;

	public FProgressBarDlg(Frame owner, String message, boolean modal, int min, int max) {
		super(owner, message, modal);
		progressbar = new JProgressBar(min, max);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(progressbar, BorderLayout.CENTER);
		setSize(320, 100);
		setLocationRelativeTo(owner);
	}

	public JProgressBar getProgressbar() {
		return progressbar;
	}
}
