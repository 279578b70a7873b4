/*
 * Exercises BaseDataExchangeDAO, ParseDAO and ProgramDAO against one in-memory database keyed by
 * the BASEDATASAVE name: user password checks, saving base-data records by key field, SQL errors
 * on reads, SAX-driven parsing of records into a table listed in exc_table_ver, and copying an
 * application file with its version stamp. setUp seeds one user and the ele_bank table once for
 * the whole class, so the tests share those rows. Tests that need a raw Connection open it through
 * DriverManager with the same URL, which reaches the same data. Most outcomes are checked as ws_
 * status strings; one test expects an exception instead.
 */
package gov.calridor.exchange.server.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.foundercy.pf.util.EncryptUtil;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.ConstantsUtil;

/** BaseDataExchangeDAO on the pf GeneralDAO and the Oracle stand-in: password check and base-data save. */
public class BaseDataSaveTest {
	private static BaseDataExchangeDAO dao = new BaseDataExchangeDAO();

	@BeforeClass
	public static void setUp() {
		System.setProperty("exchange.db.mem", "true");
		dao.setDataSource(new DriverManagerDataSource("jdbc:oracle:thin:@127.0.0.1:1521:BASEDATASAVE", "u", "p"));
		// Stores the uppercased digest, while checkUserPassword receives plain text, so ws_OK
		// below holds only if the DAO digests the input and compares it in a matching case.
		dao.executeBySql("insert into sys_usermanage (user_code, user_name, password) values (?, ?, ?)",
				new Object[] { "finance01", "财政", EncryptUtil.EncryptString("111111").toUpperCase() });
		dao.executeBySql("create table ele_bank (code varchar2(10) primary key, name varchar2(50))");
	}

	@Test
	public void checksPasswordAgainstStoredDigest() throws Exception {
		// Three outcomes: right password gives ws_OK, wrong password for a known user gives
		// ws_Error_101, and an unknown user gives ws_Error_100; the year argument is the same in
		// all three.
		assertEquals("ws_OK", dao.checkUserPassword("finance01", "111111", 2024));
		assertEquals("ws_Error_101", dao.checkUserPassword("finance01", "222222", 2024));
		assertEquals("ws_Error_100", dao.checkUserPassword("nobody", "111111", 2024));
	}

	@Test
	public void savesThenUpdatesRecordsAndFailsOnBadStatement() throws Exception {
		// code is marked as the key with "1" and name as a plain column with "0"; the second save
		// of the same code below must update the row, not add one.
		List fields = Arrays.asList(field("code", "1"), field("name", "0"));
		Map rec = new HashMap();
		rec.put("code", "B1");
		rec.put("name", "工商银行");
		dao.saveBaseData("ele_bank", Arrays.asList(rec), fields);
		assertEquals("工商银行", ((Map) dao.findBySql("select name from ele_bank where code = 'B1'").get(0)).get("name"));
		rec.put("name", "中国工商银行");
		// Same key B1 with a new name: the read-back must show the new name, so the save updates
		// the existing row instead of failing on the primary key.
		dao.saveBaseData("ele_bank", Arrays.asList(rec), fields);
		assertEquals("中国工商银行", ((Map) dao.findBySql("select name from ele_bank where code = 'B1'").get(0)).get("name"));
		try {
			// ele_missing was never created, so the statement fails and the DAO must wrap the SQL
			// error in BaseDataExchangeException with its fixed message.
			dao.saveBaseData("ele_missing", Arrays.asList(rec), fields);
			fail();
		} catch (BaseDataExchangeException e) {
			assertEquals("交换中心保存同步基数数据错误！", e.getMessage());
		}
	}

	/**
	 * Builds one field descriptor in the shape saveBaseData and getBaseData read, keyed by
	 * ConstantsUtil's attribute names.
	 */
	private static Map field(String name, String isPk) {
		Map f = new HashMap();
		f.put(ConstantsUtil.ATT_FIELD_NAME, name);
		f.put(ConstantsUtil.ATT_IS_PK, isPk);
		return f;
	}

	@Test
	public void savesKeysAndValuesWithQuotes() throws Exception {
		Map rec = new HashMap();
		rec.put("code", "O'B");
		// The key and both names contain a single quote; the first pass inserts and the second
		// updates, so quoting must hold in the key lookup as well as in the values.
		for (String name : new String[] { "O'Brien 银行", "O'Brien 中国银行" }) { // insert, then update
			rec.put("name", name);
			dao.saveBaseData("ele_bank", Arrays.asList(rec), Arrays.asList(field("code", "1"), field("name", "0")));
		}
		// Read back with a bind parameter, so the lookup itself needs no quoting.
		assertEquals("O'Brien 中国银行", ((Map) dao.findBySql("select name from ele_bank where code = ?", new Object[] { "O'B" }).get(0)).get("name"));
	}

	@Test(expected = SQLException.class)
	public void readErrorIsNoEmptyList() throws Exception {
		// An unknown column must surface as SQLException, not as an empty list that would look
		// like a table with no rows.
		dao.getBaseData("ele_bank", Arrays.asList(field("no_such_column", "0")), "", "", "");
	}

	/** ParseDAO: records of a CHAR field, and a 301 table whose insert fails */
	@Test
	public void parsesRecordsAndReportsFailedInserts() throws Exception {
		dao.executeBySql("create table ele_flag (code varchar2(10) primary key, flag char(1))");
		dao.executeBySql("create table exc_table_ver (table_name varchar2(60), table_type varchar2(42), last_ver varchar2(42), last_time varchar2(42))");
		// Seeds the version table with ELE_FLAG, the uppercase form of the table name handed to
		// ParseDAO.
		dao.executeBySql("insert into exc_table_ver (table_name) values ('ELE_FLAG')");
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:BASEDATASAVE", "u", "p")) {
			// Type 100 with a one-character flag inserts cleanly and reports ws_OK.
			assertEquals("ws_OK", parse(c, "100", "<RECORD><F NAME=\"CODE\">B1</F><F NAME=\"FLAG\">Y</F></RECORD>"));
			assertEquals("Y", ((Map) dao.findBySql("select flag from ele_flag where code = 'B1'").get(0)).get("flag"));
			// Under type 301 the three-character value does not fit char(1); the failed insert is
			// reported as ws_Error_500 through getErrorInfo instead of being thrown out of the
			// parse.
			assertEquals("ws_Error_500", parse(c, "301", "<RECORD><F NAME=\"CODE\">B2</F><F NAME=\"FLAG\">YES</F></RECORD>"));
		}
	}

	/**
	 * Wraps the records in a DATA/TABLE document that declares CODE as the VARCHAR2 key and FLAG
	 * as CHAR. The SAX parser then drives ParseDAO as its handler, and the method returns the
	 * status that ParseDAO collected.
	 */
	private static String parse(Connection c, String type, String records) throws Exception {
		ParseDAO p = new ParseDAO("ele_flag", "v1", c);
		String xml = "<DATA><TABLE TYPE=\"" + type + "\" LAST_TIME=\"2026-01-02 10:00:00\"><FIELD NAME=\"CODE\" DATATYPE=\"VARCHAR2\" IS_KEY=\"1\"/>"
				+ "<FIELD NAME=\"FLAG\" DATATYPE=\"CHAR\"/>" + records + "</TABLE></DATA>";
		javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8"))), p);
		return p.getErrorInfo();
	}

	/** ProgramDAO: an application file is copied byte for byte, and one name without ';' finds its stamp */
	@Test
	public void savesBinaryAppFileAndFindsItsStamp() throws Exception {
		dao.executeBySql("create table file_application_detail (application_code varchar2(10), application_name varchar2(50), file_path varchar2(100), file_stamp varchar2(50), update_time varchar2(19), is_enabled number(1))");
		dao.executeBySql("create table file_application (application_code varchar2(10), application_version varchar2(20), update_time varchar2(19))");
		File src = File.createTempFile("prog", ".bin");
		// The copy is expected under the source file's bare name, which resolves against the
		// working directory, so the finally block deletes it there.
		File copy = new File(src.getName());
		// A zero byte and bytes above 0x7F make any text decoding or line-ending conversion show
		// up as a mismatch.
		byte[] bytes = { 'M', 'Z', (byte) 0x90, 0, (byte) 0xff, (byte) 0xc3 };
		Files.write(src.toPath(), bytes);
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:BASEDATASAVE", "u", "p")) {
			ProgramDAO p = new ProgramDAO(c);
			assertTrue(p.saveAppFile("601", src, "1.0*a"));
			assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
			// The stamp comes back as the file name, a comma and the version, closed by a
			// semicolon.
			assertEquals(src.getName() + ",1.0*a;", p.getAppFileStamp("601", src.getName()));
		} finally {
			// Both files are removed even when an assertion fails.
			copy.delete();
			src.delete();
		}
	}

	/** ParseDAO: a table with no key field is refused, not every row overwritten by the next record */
	@Test
	public void parseRefusesTableWithoutKey() throws Exception {
		dao.executeBySql("create table ele_nokey (code varchar2(10))");
		dao.executeBySql("create table exc_table_ver (table_name varchar2(60), table_type varchar2(42), last_ver varchar2(42), last_time varchar2(42))"); // -1 if made already
		// CODE has no IS_KEY attribute, so the table has no key field, and two records follow.
		String xml = "<DATA><TABLE TYPE=\"100\" LAST_TIME=\"\"><FIELD NAME=\"CODE\" DATATYPE=\"VARCHAR2\"/>"
				+ "<RECORD><F NAME=\"CODE\">K1</F></RECORD><RECORD><F NAME=\"CODE\">K2</F></RECORD></TABLE></DATA>";
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:BASEDATASAVE", "u", "p")) {
			ParseDAO p = new ParseDAO("ele_nokey", "v1", c);
			javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml.getBytes("UTF-8"))), p);
			// The refusal shows up as the same ws_Error_500 status used for a failed insert.
			assertEquals("ws_Error_500", p.getErrorInfo());
		}
	}
}
