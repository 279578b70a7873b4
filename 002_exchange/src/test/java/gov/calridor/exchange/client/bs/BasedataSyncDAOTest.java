/*
 * Tests BasedataSyncDAO, ParseDAO, PoolManager and the upload step of ExchangeHandle against one
 * local database reached through the static ClientConfig settings. The tables are created once for
 * the class and shared by all tests. For that reason each test leaves the shared tables in a state
 * the others still accept, whatever order JUnit runs them in.
 */
package gov.calridor.exchange.client.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gov.calridor.exchange.client.database.pool.ConnectionPool;
import gov.calridor.exchange.util.ConstantsUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

public class BasedataSyncDAOTest {
	@BeforeClass
	public static void localDatabase() throws Exception {
		// ConnectionPoolTest sets the same property, and here it is set before any connection is
		// asked for.
		System.setProperty("exchange.db.mem", "true");
		// PoolManager builds its pool from these static fields, here with at least 1 and at most 3
		// connections.
		ClientConfig.DatabaseType = PoolManager.ORACLE;
		ClientConfig.DatabaseIP = "127.0.0.1";
		ClientConfig.DatabaseName = "CLIENTLOCAL";
		ClientConfig.DatabaseCon_Min = 1;
		ClientConfig.DatabaseCon_Max = 3;
		Connection con = PoolManager.getInstance().getConnection();
		Statement st = con.createStatement();
		st.execute("create table EXC_TABLE_VER (table_name varchar2(60), last_ver varchar2(19), table_type varchar2(10), last_time varchar2(19))");
		st.execute("create table ELE_AGENCY (chr_code varchar2(20), last_ver varchar2(19))");
		// The later of the two versions, 2009-03-04, is what findLocalTableVersion must report.
		st.execute("insert into ELE_AGENCY values ('001', '2009-01-02 10:00:00')");
		st.execute("insert into ELE_AGENCY values ('002', '2009-03-04 10:00:00')");
		st.close();
		con.close();
	}

	/**
	 * The three connections together fill the maximum of 3. A pool that held only the minimum
	 * would block on the second one, and the timeout would end the test.
	 */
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
		// Empty because the only other test that registers a version deletes its row again.
		assertEquals("", dao.findAllBaseDataTables());
		dao.updateVersion("ELE_AGENCY", "2009-01-02 10:00:00");
		// The second update replaces the version of the table instead of adding a second row.
		dao.updateVersion("ELE_AGENCY", "2009-02-01 00:00:00");
		assertEquals("ELE_AGENCY;", dao.findAllBaseDataTables());
		// An empty name lists every table as "name,version;".
		assertEquals("ELE_AGENCY,2009-02-01 00:00:00;", dao.getTableVersion(""));
		assertEquals("ELE_AGENCY,2009-02-01 00:00:00;", dao.getTableVersion("ELE_AGENCY"));
		assertEquals("", dao.getTableVersion("ELE_OTHER"));
		// The result is the newest last_ver in the table's own rows, not the version registered
		// above.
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
		// The version is kept below 2009-03-04, so the newest version of ELE_AGENCY stays the same
		// whichever test runs first.
		rec.put("last_ver", "2008-12-31 10:00:00");
		dao.saveBaseData("ELE_AGENCY", Arrays.asList(rec), Arrays.asList(code, ver));
		dao.updateVersion("ELE_SAVED", "2009-05-06 10:00:00");
		// The check goes through a separate connection, which sees the row only once it has been
		// committed.
		Connection other = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:CLIENTLOCAL", "u", "p");
		ResultSet rs = other.createStatement().executeQuery("select last_ver from EXC_TABLE_VER where table_name = 'ELE_SAVED'");
		rs.next();
		assertEquals("2009-05-06 10:00:00", rs.getString(1));
		// Removing the row keeps findAllBaseDataTables at exactly "ELE_AGENCY;" in the test above.
		other.createStatement().execute("delete from EXC_TABLE_VER where table_name = 'ELE_SAVED'");
		other.close();
	}

	@Test
	public void savingAnExistingRecordWithItsKeyLastUpdatesThatRecordOnly() throws Exception {
		sql("create table ELE_KEYLAST (name varchar2(20), chr_code varchar2(20))",
				"insert into ELE_KEYLAST values ('one', '001')", "insert into ELE_KEYLAST values ('two', '002')");
		Map name = new HashMap(), code = new HashMap(), rec = new HashMap();
		name.put(ConstantsUtil.ATT_FIELD_NAME, "name");
		code.put(ConstantsUtil.ATT_FIELD_NAME, "chr_code");
		code.put(ConstantsUtil.ATT_IS_PK, "1");
		rec.put("name", "uno");
		rec.put("chr_code", "001");
		new BasedataSyncDAO().saveBaseData("ELE_KEYLAST", Arrays.asList(rec), Arrays.asList(name, code));
		assertEquals("uno", sql("select name from ELE_KEYLAST where chr_code = '001'"));
		assertEquals("two", sql("select name from ELE_KEYLAST where chr_code = '002'"));
	}

	@Test(expected = SQLException.class)
	public void versionOfATableThatIsNotThereIsAnError() throws Exception {
		new BasedataSyncDAO().findLocalTableVersion("ELE_MISSING");
	}

	@Test
	public void aPoolThatCannotBeBuiltGivesAnSQLException() throws Exception {
		// Removes the pool and asks for a driver that is not available. The finally block restores
		// both the type and the pool so later tests get the original connections.
		ConnectionPool pool = PoolManager.getInstance().getPool();
		PoolManager.getInstance().setPool(null);
		ClientConfig.DatabaseType = PoolManager.SYBASE; // its driver is not on the class path
		try {
			PoolManager.getInstance().getConnection();
			throw new AssertionError("a connection without a pool");
		} catch (SQLException expected) {
		} finally {
			ClientConfig.DatabaseType = PoolManager.ORACLE;
			PoolManager.getInstance().setPool(pool);
		}
	}

	@Test
	public void parsedBaseDataIsRefusedWhenItCannotBeWrittenWhole() throws Exception {
		sql("create table ELE_NOKEY (code varchar2(20), name varchar2(20))", "insert into ELE_NOKEY values ('001', 'one')",
				"insert into ELE_NOKEY values ('002', 'two')");
		// With no key field, type 100 cannot be written whole, so the result is ws_Error_500 and
		// the existing rows are left as they were.
		assertEquals("ws_Error_500", parse("ELE_NOKEY", "100", "<F NAME='code'>003</F><F NAME='name'>three</F>"));
		assertEquals("two", sql("select name from ELE_NOKEY where code = '002'"));
		// a system table (301) is emptied, then written: neither may fail unseen
		sql("create table SYS_PARENT (code varchar2(20) primary key, name varchar2(20))",
				"create table SYS_CHILD (code varchar2(20) references SYS_PARENT (code))",
				"insert into SYS_PARENT values ('001', 'one')", "insert into SYS_CHILD values ('001')");
		// The child row still refers to parent 001, so the parent cannot be emptied; the result is
		// ws_Error_500 and the count stays at 1.
		assertEquals("ws_Error_500", parse("SYS_PARENT", "301", "<F NAME='code'>002</F><F NAME='name'>two</F>"));
		assertEquals("1", sql("select count(*) from SYS_PARENT"));
		sql("delete from SYS_CHILD");
		// With the child gone the table empties, but two records with key 002 break the primary
		// key on the second insert.
		assertEquals("ws_Error_500", parse("SYS_PARENT", "301", "<F NAME='code'>002</F><F NAME='name'>two</F>",
				"<F NAME='code'>002</F><F NAME='name'>again</F>"));
	}

	@Test(timeout = 20000)
	public void aFileThatCannotBeMovedAfterItsUploadStaysWhereItIs() throws Exception {
		File dir = Files.createTempDirectory("upload").toFile();
		File blocked = new File(dir, "blocked");
		assertTrue(blocked.createNewFile());
		ClientConfig.ExchangeIP = "127.0.0.1";
		// The upload fails because nothing listens on port 1.
		ClientConfig.ExchangePort = 1; // nothing listens: the upload fails
		// A regular file stands where the failed-upload folder should be, so the failed file
		// cannot be moved into it.
		ClientConfig.UploadFailedPath = blocked + "/"; // a file where the folder for failed uploads should be
		File file = new File(dir, "budget.xml");
		Files.write(file.toPath(), "<root/>".getBytes());
		File folder = new File(dir, "folder.xml"); // a non-empty folder where a file should be
		assertTrue(new File(folder, "x").mkdirs());
		ExchangeHandle handle = new ExchangeHandle();
		assertFalse("ws_OK".equals(handle.uploadFile(file.getPath())));
		assertTrue(file.exists());
		// A folder with contents cannot be moved either, so it also stays in place.
		handle.uploadFile(folder.getPath());
		assertTrue(folder.exists());
	}

	/** runs the statements on the local database; the first column of the last query's first row */
	private static String sql(String... statements) throws Exception {
		// Returns the first column of the first row of the last statement that produced a result
		// set, or null when that result set has no rows; statements without a result set keep the
		// earlier value.
		Connection con = PoolManager.getInstance().getConnection();
		Statement st = con.createStatement();
		String first = null;
		for (String q : statements)
			if (st.execute(q)) {
				ResultSet rs = st.getResultSet();
				first = rs.next() ? rs.getString(1) : null;
			}
		st.close();
		con.close();
		return first;
	}

	/** parses base data of the table (fields code, name, no key) with ParseDAO into the local database; its result */
	private static String parse(String table, String type, String... records) throws Exception {
		// Builds a table of fields code and name of the given type, with one RECORD element per
		// argument. ParseDAO is the SAX handler that writes the records, and its error text is the
		// result.
		StringBuffer xml = new StringBuffer("<DATA><TABLE TYPE='" + type + "'><FIELD NAME='code'/><FIELD NAME='name'/>");
		for (String r : records)
			xml.append("<RECORD>").append(r).append("</RECORD>");
		Connection con = PoolManager.getInstance().getConnection();
		ParseDAO dao = new ParseDAO(table, "", con);
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml + "</TABLE></DATA>")), dao);
		con.close();
		return dao.getErrorInfo();
	}
}
