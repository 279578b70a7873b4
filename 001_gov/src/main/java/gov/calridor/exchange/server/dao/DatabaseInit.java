/*
 * Seeds a new database once: if no EXC_TASK table exists, it runs the bundled SQL script statement
 * by statement with the data directory filled in, and otherwise returns without touching the
 * database.
 */
package gov.calridor.exchange.server.dao;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 数据库为新库（没有 EXC_TASK 表）时执行 exchange-center.sql：建交换中心的表、视图、序列并写入样例数据。
 * 脚本中的 ${exchange.data.dir} 换成系统属性 exchange.data.dir（默认 用户目录/.exchange-data）。
 */
public class DatabaseInit {
	private static Logger log = Logger.getLogger(DatabaseInit.class);

	public void setDataSource(DataSource dataSource) throws Exception {
		try (Connection con = dataSource.getConnection(); Statement st = con.createStatement();
				ResultSet rs = con.getMetaData().getTables(null, null, "EXC_TASK", null)) {
			if (rs.next())
				return;
			// Backslashes become slashes and a slash is appended, e.g. C:\data becomes C:/data/,
			// so the script can join file names directly.
			String dir = new File(System.getProperty("exchange.data.dir", System.getProperty("user.home") + "/.exchange-data"))
					.getAbsolutePath().replace('\\', '/') + "/";
			log.info("新库，建立交换中心的表和样例数据，数据目录 " + dir);
			try (InputStream in = DatabaseInit.class.getResourceAsStream("/exchange-center.sql")) {
				String sql = new String(in.readAllBytes(), "UTF-8").replace("${exchange.data.dir}", dir);
				// Splits only at a semicolon that ends a line and skips blank pieces; a failing
				// statement throws and stops the statements after it.
				for (String s : sql.split(";\\s*\n"))
					if (s.trim().length() > 0)
						st.execute(s);
			}
		}
	}
}
