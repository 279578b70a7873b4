package gov.calridor.exchange.client.bs;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class BasedataSyncDAOTest {
	@BeforeClass
	public static void localDatabase() throws Exception {
		System.setProperty("exchange.db.mem", "true");
		ClientConfig.DatabaseType = PoolManager.ORACLE;
		ClientConfig.DatabaseIP = "127.0.0.1";
		ClientConfig.DatabaseName = "CLIENTLOCAL";
		ClientConfig.DatabaseCon_Min = 1;
		ClientConfig.DatabaseCon_Max = 3;
		Connection con = PoolManager.getInstance().getConnection();
		Statement st = con.createStatement();
		st.execute("create table EXC_TABLE_VER (table_name varchar2(60), last_ver varchar2(19), table_type varchar2(10), last_time varchar2(19))");
		st.execute("create table ELE_AGENCY (chr_code varchar2(20), last_ver varchar2(19))");
		st.execute("insert into ELE_AGENCY values ('001', '2009-01-02 10:00:00')");
		st.execute("insert into ELE_AGENCY values ('002', '2009-03-04 10:00:00')");
		st.close();
		con.close();
	}

	@Test(timeout = 10000)
	public void poolHoldsUpToTheMaximumNotTheMinimum() throws Exception {
		Connection a = PoolManager.getInstance().getConnection();
		Connection b = PoolManager.getInstance().getConnection();
		Connection c = PoolManager.getInstance().getConnection();
		a.close();
		b.close();
		c.close();
	}

	@Test
	public void versionsOfTheLocalBaseDataTables() throws Exception {
		BasedataSyncDAO dao = new BasedataSyncDAO();
		assertEquals("", dao.findAllBaseDataTables());
		dao.updateVersion("ELE_AGENCY", "2009-01-02 10:00:00");
		dao.updateVersion("ELE_AGENCY", "2009-02-01 00:00:00");
		assertEquals("ELE_AGENCY;", dao.findAllBaseDataTables());
		assertEquals("ELE_AGENCY,2009-02-01 00:00:00;", dao.getTableVersion(""));
		assertEquals("ELE_AGENCY,2009-02-01 00:00:00;", dao.getTableVersion("ELE_AGENCY"));
		assertEquals("", dao.getTableVersion("ELE_OTHER"));
		assertEquals("2009-03-04 10:00:00", dao.findLocalTableVersion("ELE_AGENCY"));
	}
}
