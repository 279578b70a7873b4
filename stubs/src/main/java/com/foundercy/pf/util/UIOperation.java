package com.foundercy.pf.util;

import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import com.foundercy.pf.util.interfaces.LogClient;

/**
 * Stand-in for the Founder pf platform's UIOperation, base of the client-side operation classes:
 * help(path) shows a classpath HTML page in a window.
 */
public class UIOperation {
	public void help(String path) {
		URL url = getClass().getClassLoader().getResource(path);
		if (url == null) {
			LogClient.error("帮助文件不存在: " + path);
			return;
		}
		try {
			JEditorPane page = new JEditorPane(url);
			page.setEditable(false);
			JDialog d = new JDialog(Global.mainFrame, "帮助");
			d.getContentPane().add(new JScrollPane(page));
			d.setSize(640, 480);
			d.setLocationRelativeTo(Global.mainFrame);
			d.setVisible(true);
		} catch (IOException e) {
			LogClient.error(e.getMessage());
		}
	}
}
