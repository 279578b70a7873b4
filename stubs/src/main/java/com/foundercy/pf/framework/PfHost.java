package com.foundercy.pf.framework;

import java.awt.Component;
import java.awt.Window;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.springframework.jdbc.datasource.SimpleDriverDataSource;

import com.foundercy.pf.util.EncryptUtil;
import com.foundercy.pf.util.Global;
import com.foundercy.pf.util.PropertiesFile;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

/**
 * Stand-in for the Founder pf platform's main window, the host of the admin panels (modules). It does the
 * host's part only: sets what the panels read from Global (main frame, server_url, year, user) from the
 * settings, gives the platform's own operations (sub systems, users) their GeneralDAO, and opens each
 * panel whose class name it is given, as a tab of the main window (a dialog or window is shown as is).
 *
 * <p>Settings: configure.properties on the classpath, each key overridden by a system property of that name:
 * server_url (default http://127.0.0.1:18080/systemframe/), set_year (default this year), user_code,
 * password (plain; Global holds its EncryptUtil digest), sysid, db.url (default jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE), db.user, db.password.
 *
 * <p>Run: java -cp ... com.foundercy.pf.framework.PfHost gov.calridor.exchange...UIExcDataTypeMainPanel ...
 */
public class PfHost {
	private static PropertiesFile settings;
	private static GeneralDAO generalDAO;

	public static synchronized String setting(String key, String dflt) {
		if (settings == null)
			settings = new PropertiesFile("configure.properties", false);
		return settings.getProperty(key, dflt);
	}

	/** the GeneralDAO on the database the settings name */
	public static synchronized GeneralDAO generalDAO() {
		if (generalDAO == null) {
			generalDAO = new GeneralDAO();
			generalDAO.setDataSource(new SimpleDriverDataSource(new oracle.jdbc.driver.OracleDriver(),
					setting("db.url", "jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE"), setting("db.user", "exchange"),
					setting("db.password", "exchange")));
		}
		return generalDAO;
	}

	/** sets Global and the user's year from the settings, with the given main window */
	public static void login(JFrame mainFrame) {
		Global.mainFrame = mainFrame;
		Global.clientContext.setAttribute("server_url", setting("server_url", "http://127.0.0.1:18080/systemframe/"));
		Global.loginYear = setting("set_year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
		Global.user_code = setting("user_code", "finance01");
		Global.password = EncryptUtil.EncryptString(setting("password", "111111")); // the platform keeps the logged-in password as it stores it
		Global.sysid = setting("sysid", "");
		SessionUtil.getUserInfoContext().setSetYear(Global.loginYear);
	}

	/** makes the panel of that class and shows it: a window as is, any other component as a tab */
	public static Component open(JTabbedPane tabs, String className) throws Exception {
		Component panel = (Component) Class.forName(className).getDeclaredConstructor().newInstance();
		if (panel instanceof Window)
			panel.setVisible(true);
		else
			tabs.addTab(className.substring(className.lastIndexOf('.') + 1), panel);
		return panel;
	}

	public static void main(final String[] classNames) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("财政数据交换 系统管理");
				login(frame);
				JTabbedPane tabs = new JTabbedPane();
				frame.getContentPane().add(tabs);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(1000, 700);
				frame.setLocationRelativeTo(null);
				for (String className : classNames)
					try {
						open(tabs, className);
					} catch (Exception e) {
						System.err.println(className + ": " + e);
						e.printStackTrace();
					}
				frame.setVisible(true);
			}
		});
	}
}
