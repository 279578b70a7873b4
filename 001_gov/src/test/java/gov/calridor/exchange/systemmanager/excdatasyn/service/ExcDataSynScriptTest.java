/*
 * Tests the sync-script export of IExcDataSynBO on a GeneralDAO bound to an in-memory database.
 * setUp creates the sync-management tables and two linked data tables, one with a LAST_VER column
 * and one without, seeds them, and requires a non-negative count from every statement. The first
 * test registers both tables, records an export version for one of them, and checks the generated
 * delete, insert and constraint statements. The second test records an export from a separate
 * thread and checks that the session count is unchanged.
 */
package gov.calridor.exchange.systemmanager.excdatasyn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.foundercy.pf.util.XMLData;
import com.foundercy.pf.util.dao.springdao.GeneralDAO;

/** The sync-script export (IExcDataSynBO on GeneralDAO) against the Oracle stand-in's dictionary views. */
public class ExcDataSynScriptTest {
	private static GeneralDAO dao = new GeneralDAO();
	private static IExcDataSynBO bo = new IExcDataSynBO();

	@BeforeClass
	public static void setUp() {
		System.setProperty("exchange.db.mem", "true");
		dao.setDataSource(new DriverManagerDataSource("jdbc:oracle:thin:@127.0.0.1:1521:SYNSCRIPT", "u", "p"));
		bo.setDao(dao);
		// The SQL text is the assertion message, so a failing statement is named in the report.
		for (String sql : new String[] {
				"create table exc_table_manager (syn_table_code varchar2(60), syn_table_name varchar2(200), syn_table_sql varchar2(500))",
				"create table exc_table_exp_var (var_id varchar2(32), syn_table_code varchar2(60), last_ver varchar2(19))",
				"create table ele_kind (code varchar2(10) primary key, name varchar2(50), amount number(10,2), last_ver varchar2(19))",
				"create table ele_item (id number(9) primary key, kind varchar2(10) references ele_kind(code), note varchar2(50))",
				"insert into ele_kind values ('K1', 'O''Neil', 12.5, '2024-01-02 00:00:00')",
				"insert into ele_kind values ('K0', 'old', 1, '2000-01-01 00:00:00')",
				"insert into ele_item values (7, 'K1', null)",
				"insert into sys_tablemanager values ('ELE_KIND', '种类'), ('ELE_ITEM', '项目')" })
			assertTrue(sql, dao.executeBySql(sql) >= 0);
	}

	@Test
	public void exportsIncrementalScriptFromDictionary() throws Exception {
		// false lists the registered platform tables; true lists only the saved sync tables, as
		// the size check below shows.
		List tables = bo.findAllTable(false);
		for (Object t : tables)
			((XMLData) t).put("syn_table_sql", null);
		assertEquals("true", bo.saveSynTable(tables));
		List saved = bo.findAllTable(true);
		// Both tables listed in sys_tablemanager, ELE_KIND and ELE_ITEM, are saved.
		assertEquals(2, saved.size());
		// Records an export version for the first saved table only. The incremental export then
		// keeps only rows with a newer LAST_VER, so K1 must appear and K0 must not.
		bo.insertDataSynMessage(saved.subList(0, 1), "2020-01-01 00:00:00");

		// inc asks for the incremental script, and the third argument is passed as null.
		String script = bo.getExpUserTableSql(saved, "inc", null);
		// ELE_KIND has LAST_VER: only rows newer than the stored version; numbers unquoted, quotes doubled
		assertTrue(script, script.contains("delete ELE_KIND where 1=1 and CODE = 'K1';"));
		assertTrue(script, script.contains("insert into ELE_KIND ( CODE, NAME, AMOUNT, LAST_VER ) values ( 'K1', 'O''Neil', 12.5, '2024-01-02 00:00:00' );"));
		assertTrue(script, !script.contains("'K0'"));
		// ELE_ITEM has none: full export, its foreign key disabled around it, SQL NULL as ''
		assertTrue(script, script.contains("delete ELE_ITEM where 1=1 and ID = 7;"));
		assertTrue(script, script.contains("insert into ELE_ITEM ( ID, KIND, NOTE ) values ( 7, 'K1', '' );"));
		// (?s) lets the pattern span lines: disable must come before the insert and enable after
		// it, whatever the constraint's generated name.
		assertTrue(script, script.matches("(?s).*alter table ELE_ITEM disable constraint \\w+;.*insert into ELE_ITEM.*alter table ELE_ITEM enable constraint \\w+;.*"));
	}

	@Test
	public void exportRecordLeavesNoConnectionOpen() throws Exception {
		final List tables = bo.findAllTable(false);
		// Counts open sessions through the database's information_schema, before and after the
		// export.
		String count = "select count(*) n from information_schema.sessions";
		Object before = ((XMLData) dao.findBySql(count).get(0)).get("n");
		// 每次导出由服务端的一个请求线程记录
		Thread export = new Thread() {
			public void run() {
				try {
					bo.insertDataSynMessage(tables, "2021-01-01 00:00:00");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		export.start();
		// join waits for the thread to end, so the second count sees any connection it left open.
		export.join();
		assertEquals(before, ((XMLData) dao.findBySql(count).get(0)).get("n"));
	}
}
