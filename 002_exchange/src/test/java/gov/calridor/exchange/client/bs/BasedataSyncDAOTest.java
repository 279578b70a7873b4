package gov.calridor.exchange.client.bs;

import static org.junit.Assert.assertEquals;

import gov.calridor.exchange.util.ConstantsUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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

	@Test
	public void versionRegisteredAfterSavingBaseDataIsCommitted() throws Exception {
		BasedataSyncDAO dao = new BasedataSyncDAO();
		Map code = new HashMap(), ver = new HashMap(), rec = new HashMap();
		code.put(ConstantsUtil.ATT_FIELD_NAME, "chr_code");
		code.put(ConstantsUtil.ATT_IS_PK, "1");
		ver.put(ConstantsUtil.ATT_FIELD_NAME, "last_ver");
		rec.put("chr_code", "003");
		rec.put("last_ver", "2008-12-31 10:00:00");
		dao.saveBaseData("ELE_AGENCY", Arrays.asList(rec), Arrays.asList(code, ver));
		dao.updateVersion("ELE_SAVED", "2009-05-06 10:00:00");
		Connection other = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:CLIENTLOCAL", "u", "p");
		ResultSet rs = other.createStatement().executeQuery("select last_ver from EXC_TABLE_VER where table_name = 'ELE_SAVED'");
		rs.next();
		assertEquals("2009-05-06 10:00:00", rs.getString(1));
		other.createStatement().execute("delete from EXC_TABLE_VER where table_name = 'ELE_SAVED'");
		other.close();
	}
}
