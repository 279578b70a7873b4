package com.foundercy.pf.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stand-in for the Founder pf platform's Global: the client's static session state, set by the host (main window).
 */
public class Global {
	public static JFrame mainFrame;
	public static boolean isDebug;
	public static String loginYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	public static String user_code;
	public static String password;
	public static String sysid;
	/** attributes of the client session, e.g. "server_url" */
	public static ClientContext clientContext = new ClientContext();

	public static String getSetYear() {
		return loginYear;
	}

	public static class ClientContext {
		private final Map<String, Object> attributes = new HashMap<String, Object>();

		public Object getAttribute(String name) {
			return attributes.get(name);
		}

		public void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}
	}
}
