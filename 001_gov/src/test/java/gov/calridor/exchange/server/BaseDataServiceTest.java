/*
 * Calls the center's base-data service through a Hessian proxy, as a remote client would. The
 * tests cover the version lookup and two ways a download is refused, the upload of a batch with no
 * records, and a round trip of Chinese text through BaseDataXmlFactory that does not touch the
 * server.
 */
package gov.calridor.exchange.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.caucho.hessian.client.HessianProxyFactory;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.interfaces.IBaseDataExchange;
import gov.calridor.exchange.util.BaseDataXmlFactory;
import gov.calridor.exchange.util.ConstantsUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The base-data service over Hessian (/remote/basedataExchange) in the form BaseDataSyncManager calls it. */
public class BaseDataServiceTest {

	@Test
	public void versionsAndTheUserCheckOfTheDownload() throws Exception {
		// start does nothing if the center is already running; each test calls it itself because
		// the class has no setup method.
		CenterServer.start();
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE", "exchange", "exchange")) {
			// The last_time written here is what getBaseTableVersion returns as startVersion.
			c.createStatement().execute("insert into EXC_TABLE_VER (table_name, table_cname, last_time) values ('ELE_REGION', '区划', '20260101')");
		}
		IBaseDataExchange service = (IBaseDataExchange) new HessianProxyFactory().create(IBaseDataExchange.class,
				CenterServer.baseUrl() + "/remote/basedataExchange");
		List versions = service.getBaseTableVersion("ELE_REGION", "finance01");
		assertEquals(1, versions.size());
		assertEquals("20260101", ((Map) versions.get(0)).get("startVersion"));
		try {
			// 000000 is not finance01's password, so the user check refuses the call with
			// ws_Error_101.
			service.receiveBaseData("finance01", "000000", 2026, "ELE_REGION", "");
			fail();
		} catch (BaseDataExchangeException e) {
			assertEquals("ws_Error_101", e.getMessage());
		}
		// the user code stands for the app: the table is not registered for finance01 in EXC_APP_TABLE
		try {
			// With the right password the refusal comes from the table registration instead, and
			// its message names both the user and the table.
			service.receiveBaseData("finance01", "111111", 2026, "ELE_REGION", "");
			fail();
		} catch (BaseDataExchangeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[finance01]未定义下载同步基础数据表[ELE_REGION]"));
		}
	}

	/** a batch without records (BaseDataSyncManager's last batch) saves nothing and answers ws_OK */
	@Test
	public void uploadOfAnEmptyBatch() throws Exception {
		CenterServer.start();
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE", "exchange", "exchange")) {
			// The new table needs a row in EXC_FIELD_MANAGER so that getTableFieldsInfo can
			// describe its single CODE column.
			c.createStatement().execute("create table BD_EMPTY (CODE VARCHAR2(20) PRIMARY KEY)");
			c.createStatement().execute("insert into EXC_FIELD_MANAGER values ('BD_EMPTY', 'CODE', 'code', 'VARCHAR2', 20, 1)");
		}
		IBaseDataExchange service = (IBaseDataExchange) new HessianProxyFactory().create(IBaseDataExchange.class,
				CenterServer.baseUrl() + "/remote/basedataExchange");
		BaseDataXmlFactory f = BaseDataXmlFactory.getInstance();
		// The factory takes the table's fields from the center's own description before it builds
		// the upload XML.
		f.parseXml(service.getTableFieldsInfo("BD_EMPTY"));
		f.setTableName("BD_EMPTY");
		f.setEndVersion("2026-01-01 10:00:00");
		f.setRecordList(new ArrayList());
		assertEquals("ws_OK", service.sendBaseData("finance01", "111111", 2026, "BD_EMPTY", f.buildXml().getBytes()));
	}

	@Test
	public void chineseTextOfTheBaseDataXmlReadsBackWhateverThePlatformCharset() throws Exception {
		BaseDataXmlFactory out = BaseDataXmlFactory.getInstance();
		out.setTableName("BD_AGENCY");
		out.setTableFields(Collections.singletonList(Collections.singletonMap(ConstantsUtil.ATT_FIELD_NAME, "NAME")));
		out.setRecordList(Collections.singletonList(Collections.singletonMap("NAME", "财政局")));
		BaseDataXmlFactory in = BaseDataXmlFactory.getInstance();
		// Building and parsing happen in the same JVM, so the text has to come back intact
		// whatever the default charset is.
		in.parseXml(out.buildXml()); // as the client reads the string that receiveBaseData answers
		assertEquals("财政局", ((Map) in.getRecordList().get(0)).get("NAME"));
	}
}
