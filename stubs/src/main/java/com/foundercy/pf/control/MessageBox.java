package com.foundercy.pf.control;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.foundercy.pf.util.Global;

/**
 * Stand-in for the Founder pf platform's MessageBox: a modal message dialog over the main window.
 * type: 0 error, 1 information, 2 warning, 3 question; buttons: 1 "确定" only, otherwise "确定" and "取消".
 * After setVisible(true) returns, result is 1 when "确定" was pressed, else 0.
 */
public class MessageBox extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String[] ICONS = { "OptionPane.errorIcon", "OptionPane.informationIcon",
			"OptionPane.warningIcon", "OptionPane.questionIcon" };
	public int result;

	public MessageBox(String message) {
		this(message, 1, 1);
	}

	public MessageBox(String message, int type, int buttons) {
		this(Global.mainFrame, message, type, buttons);
	}

	private MessageBox(Frame owner, String message, int type, int buttons) {
		super(owner, "提示", true);
		JLabel label = new JLabel(message);
		if (type >= 0 && type < ICONS.length)
			label.setIcon(UIManager.getIcon(ICONS[type]));
		label.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(button("确定", 1));
		if (buttons != 1)
			buttonPanel.add(button("取消", 0));
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	private JButton button(String text, final int value) {
		JButton b = new JButton(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = value;
				dispose();
			}
		});
		return b;
	}

	public static void msgBox(Frame owner, String message, int type) {
		new MessageBox(owner, message, type, 1).setVisible(true);
	}
}
