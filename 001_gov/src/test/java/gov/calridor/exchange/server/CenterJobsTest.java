/*
 * Runs each center job end to end through the client library against the embedded center: login,
 * password change, upload, resumed upload, listing, download, display, verification, SQL queries,
 * sync tables and triggered sends. Uploads are routed by a background task, so tests poll with
 * awaitRouted before looking at the stored file. Tests that change agency01's password set it back
 * to 222222, because the other tests rely on it.
 */
package gov.calridor.exchange.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.foundercy.pf.util.EncryptUtil;
import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.ExchangeConfig;
import gov.calridor.exchange.client.HTTPExchange;
import gov.calridor.exchange.client.IExchangeConfig;
import gov.calridor.exchange.client.interfaces.IExcDataSyn;
import gov.calridor.exchange.client.interfaces.IExcDataSynObject;
import gov.calridor.exchange.server.verify.IVerifyModule;
import gov.calridor.exchange.server.verify.VerifyException;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The center's jobs, each driven through the client library as the programs do, against the real web app
 * (CenterServer) and its sample data.
 */
public class CenterJobsTest {
	private static final int YEAR = 2026;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startCenter() throws Exception {
		CenterServer.start();
	}

	private static DataExchangeManager manager() {
		// Every call uses a manager aimed at the embedded center's local port.
		return DataExchangeManager.getInstance("127.0.0.1", CenterServer.port());
	}

	/** a business file from finance01's app 601 to agency01 of the sample data type, for the given year */
	private File businessFile(String name, int year) throws Exception {
		// GBK is the default charset; the display test overrides it.
		return businessFile(name, year, "GBK");
	}

	private File businessFile(String name, int year, String charset) throws Exception {
		File f = tmp.newFile(name);
		// The XML declaration names the same charset used to encode the bytes, so a parser decodes
		// the Chinese text correctly. The header fixes data type 000000001001, sender app 601,
		// receiver agency01 and agency code 001001, which later assertions read back from the
		// database.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"" + charset + "\"?><root><header><dataType>000000001001</dataType><year>"
				+ year + "</year><sendApp>601</sendApp><receiver>agency01</receiver><agencyCode>001001</agencyCode></header>"
				+ "<data>预算指标 " + name + "</data></root>").getBytes(charset));
		return f;
	}

	/**
	 * Opens a fresh connection for each query, binds the parameters from index 1, and returns only
	 * the first column of each row as a String.
	 */
	private static List rows(String sql, Object... params) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE", "exchange", "exchange");
				java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			List ret = new ArrayList();
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					ret.add(rs.getString(1));
			}
			return ret;
		}
	}

	/** the data_url of the routed file, once the center's background task has stored it and removed the upload */
	private static String awaitRouted(String name) throws Exception {
		for (int i = 0; i < 100; i++) {
			// Finds a row whose data_url ends with the file name.
			List urls = rows("select data_url from EXC_DATA where data_url like ?", "%\\_" + name);
			// Both conditions are needed: the row shows the file was recorded, and the missing
			// upload copy shows the background task has finished moving it.
			if (!urls.isEmpty() && !new File(CenterServer.dataDir(), "upload/601/finance01/" + name).exists())
				return (String) urls.get(0);
			// Polls at most 100 times with 100 ms pauses, so it gives up after about 10 seconds.
			Thread.sleep(100);
		}
		throw new AssertionError("not routed: " + name);
	}

	private String upload(String name) throws Exception {
		File f = businessFile(name, YEAR);
		// ws_OK only means the center accepted the file; routing happens afterwards, so the result
		// is awaited.
		assertEquals("ws_OK", manager().uploadFile("finance01", "111111", f.getPath(), null, false, YEAR, "备注"));
		return awaitRouted(name);
	}

	/** data_url of agency01's files in the given state (none: the center answers ws_Error_102) */
	private static List receiverFiles(int state) throws Exception {
		List urls = new ArrayList();
		try {
			for (Iterator it = manager().getDownloadFileList("agency01", "222222", YEAR, "810", state).iterator(); it.hasNext();)
				urls.add(((Map) it.next()).get("data_url"));
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("ws_Error_102"));
		}
		return urls;
	}

	@Test
	public void connectChecksTheUserAndRefusesAWrongPassword() {
		DataExchangeManager m = manager();
		IExchangeConfig c = m.getExchangeConfig();
		c.setUserName("agency01");
		c.setAppCode("810");
		c.setYear(YEAR);
		// The config carries the encrypted form of the password.
		c.setPassword(EncryptUtil.EncryptString("222222"));
		assertEquals("ws_OK", m.connect());
		c.setPassword(EncryptUtil.EncryptString("111111"));
		// 111111 is finance01's password, not agency01's, so the same user is refused.
		assertEquals("ws_Error_101", m.connect());
	}

	@Test
	public void changePasswordTakesTheOldOneAndStoresTheNew() throws Exception {
		// A wrong old password leaves the stored one unchanged and returns false.
		assertFalse(manager().updatePassword("agency01", "999999", "333333"));
		assertTrue(manager().updatePassword("agency01", "222222", "333333"));
		// The center stores the encrypted form of the new password.
		assertEquals(Arrays.asList(EncryptUtil.EncryptString("333333")), rows("select password from SYS_USERMANAGE where user_code='agency01'"));
		// This restores the sample password that every other test uses.
		assertTrue(manager().updatePassword("agency01", "333333", "222222"));
	}

	@Test
	public void uploadStoresTheFileInTheRouteDirectoryWithItsRowAndOwners() throws Exception {
		String url = upload("预算上传.xml");
		File f = new File(tmp.getRoot(), "预算上传.xml");
		// Backslashes are turned into forward slashes so the comparison also holds where paths use
		// them.
		assertTrue(url, url.startsWith(CenterServer.dataDir().getAbsolutePath().replace('\\', '/') + "/route/"));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(url).toPath()));
		// Sender, app, data type and year come from the file header and call; the remark comes
		// from the upload call.
		assertEquals(Arrays.asList("finance01 601 agency01 000000001001 2026 备注"), rows("select send_user_code||' '||send_app_code||' '"
				+ "||receiver_user_code||' '||data_type_code||' '||set_year||' '||exc_remark from EXC_DATA where data_url=?", url));
		// One owner row is expected, built from the header's agency code 001001.
		assertEquals(Arrays.asList("001 001001"), rows("select o.org_type||' '||o.org_code from EXC_DATA_OWNERS o, EXC_DATA d"
				+ " where o.exchange_id=d.exchange_id and d.data_url=?", url));
	}

	@Test
	public void uploadResumesAfterWhatTheCenterAlreadyHas() throws Exception {
		File f = businessFile("resume.xml", YEAR);
		byte[] all = Files.readAllBytes(f.toPath());
		File part = new File(CenterServer.dataDir(), "upload/601/finance01/resume.xml");
		part.getParentFile().mkdirs();
		// The first 40 bytes are written as an unfinished upload in the folder where the center
		// keeps finance01's uploads for app 601.
		Files.write(part.toPath(), Arrays.copyOf(all, 40));
		IExchangeConfig c = new ExchangeConfig();
		c.setIP("127.0.0.1");
		c.setPort(CenterServer.port());
		// HTTPExchange is driven with an explicit config so that it talks to the upload servlet
		// directly.
		c.setServerPath("/systemframe/httpUpload?");
		c.setTaskName("FinanceTask");
		c.setUserName("finance01");
		c.setPassword(EncryptUtil.EncryptString("111111"));
		c.setAppCode("601");
		c.setYear(YEAR);
		c.setDataType("000000001001");
		c.setReceiver("agency01");
		c.setFileName(f.getPath());
		assertEquals("ws_OK", new HTTPExchange().uploadFile(c));
		// The routed file equals the whole original, so the center appended only the bytes after
		// its 40.
		assertArrayEquals(all, Files.readAllBytes(new File(awaitRouted("resume.xml")).toPath()));
	}

	@Test
	public void receiverListsTheFilesToDownload() throws Exception {
		String url = upload("list.xml");
		List files = manager().getDownloadFileList("agency01", "222222", YEAR, "810", 0);
		Map row = null;
		for (Iterator it = files.iterator(); it.hasNext();) {
			Map m = (Map) it.next();
			if (url.equals(m.get("data_url")))
				row = m;
		}
		assertNotNull(files.toString(), row);
		// trim is applied because the text read back may carry padding.
		assertEquals("财政局", ((String) row.get("user_name")).trim());
		assertEquals("预算指标", ((String) row.get("data_type_name")).trim());
		// The listed size equals the length of the stored file, returned as a Long.
		assertEquals(new File(url).length(), ((Long) row.get("file_size")).longValue());
		// An upload that has not been downloaded must not appear among the files in state 2.
		assertFalse(receiverFiles(2).contains(url));
	}

	@Test
	public void downloadGivesTheSameContentAndConfirmsIt() throws Exception {
		String url = upload("预算下载.xml");
		File inbox = tmp.newFolder("inbox");
		assertEquals("ws_OK", manager().downloadFile("agency01", "222222", inbox.getPath() + "/", url, YEAR, "810", false));
		assertArrayEquals(Files.readAllBytes(new File(url).toPath()), Files.readAllBytes(new File(inbox, new File(url).getName()).toPath()));
		// After a download, agency01's received row for the file has send_flag 2.
		assertEquals(Arrays.asList("2"), rows("select send_flag from EXC_DATA_RECEIVED where data_url=? and receiver_user_code='agency01'", url));
	}

	@Test
	public void listByStateFollowsTheDownload() throws Exception {
		String url = upload("state.xml");
		assertTrue(receiverFiles(0).contains(url));
		manager().downloadFile("agency01", "222222", tmp.newFolder("inbox").getPath() + "/", url, YEAR, "810", false);
		// A downloaded file leaves the state-0 list and appears in the state-2 list.
		assertFalse(receiverFiles(0).contains(url));
		assertTrue(receiverFiles(2).contains(url));
	}

	@Test
	public void displayStreamsTheFileWithoutMarkingItDownloaded() throws Exception {
		// display decodes as compressed and encrypted (002): a file of the sample type stored so (UTF-8: the 002 codec
		// turns text through the platform charset)
		File f = businessFile("display.xml", YEAR, "UTF-8");
		// Data type 000000001002 makes the center store the file compressed and encrypted, so the
		// stored bytes differ from the original.
		assertEquals("ws_OK", manager().pointUploadFile("601", "finance01", "111111", f.getPath(), null, false, false, "agency01",
				"000000001002", YEAR));
		String url = awaitRouted("display.xml");
		assertFalse(Arrays.equals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(url).toPath())));
		// Unlike the other manager calls used here, getDisplayFileSream is given the encrypted
		// password.
		try (InputStream in = manager().getDisplayFileSream("agency01", EncryptUtil.EncryptString("222222"), url, YEAR, "810")) {
			assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
		}
		// No EXC_DATA_RECEIVED row exists afterwards, which shows display does not mark the file
		// as downloaded.
		assertTrue(rows("select send_flag from EXC_DATA_RECEIVED where data_url=?", url).isEmpty());
	}

	@Test
	public void verifyModuleChecksTheFinancialYearOfTheDataType() throws Exception {
		IVerifyModule verify = (IVerifyModule) CenterServer.bean("exchange.verifyModuleService");
		verify.verify("000000001001", YEAR, businessFile("good.xml", YEAR).getPath());
		try {
			// The header year 2020 does not match the year 2026 being checked.
			verify.verify("000000001001", YEAR, businessFile("bad.xml", 2020).getPath());
			fail();
		} catch (VerifyException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("财政年度不正确"));
		}
		// a data type without verify modules, and a file type no module handles
		verify.verify("nosuchtype", YEAR, businessFile("other.xml", 2020).getPath());
		try {
			// The empty .doc file is checked under a data type that has modules, and none of them
			// handles that file type.
			verify.verify("000000001001", YEAR, tmp.newFile("a.doc").getPath());
			fail();
		} catch (VerifyException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("无法校验未知文件格式"));
		}
	}

	@Test
	public void queryDataRunsSqlOverHessian() {
		DataExchangeManager m = manager();
		List rows = m.queryData("select user_name from sys_usermanage where user_code=?", new Object[] { "finance01" });
		assertEquals(1, rows.size());
		assertEquals("财政局", ((Map) rows.get(0)).get("user_name"));
		// Without parameters, the query returns the two sample apps, 601 and 810.
		assertEquals(2, m.queryData("select sys_id from sys_app where sys_id in ('601','810')").size());
	}

	@Test
	public void dataSyncServiceSavesAndListsTheSyncTables() throws Exception {
		IExcDataSyn syn = IExcDataSynObject.getExcDataSynObject("127.0.0.1", CenterServer.port());
		XMLData table = new XMLData();
		table.put("table_code", "SYS_APP");
		table.put("table_name", "应用系统");
		table.put("syn_table_sql", "enabled=1");
		// The saved map uses the key table_code, but the listed row reports it as syn_table_code.
		syn.saveSynTable(new ArrayList(Arrays.asList(table)));
		List tables = syn.findAllTable(true);
		// Exactly one sync table is expected, so this relies on no other test saving sync tables.
		assertEquals(1, tables.size());
		assertEquals("SYS_APP", ((Map) tables.get(0)).get("syn_table_code"));
		assertEquals("enabled=1", ((Map) tables.get(0)).get("syn_table_sql"));
	}

	@Test
	public void theOldPasswordNoLongerListsFilesAfterTheChange() throws Exception {
		// Before the change, the old password still lists files, or gets ws_Error_102 when there
		// are none.
		receiverFiles(0);
		assertTrue(manager().updatePassword("agency01", "222222", "333333"));
		try {
			manager().getDownloadFileList("agency01", "222222", YEAR, "810", 0);
			fail("旧密码仍可用");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("ws_Error_101"));
		} finally {
			// The password is restored in finally, so later tests keep working even if an
			// assertion above fails.
			assertTrue(manager().updatePassword("agency01", "333333", "222222"));
		}
	}

	@Test
	public void aTriggerSendLeavesEachStoredCopyWhole() throws Exception {
		// The adapter reads the whole stream and reports success, so each stored copy is left as
		// the center wrote it.
		gov.calridor.exchange.server.base.HttpSendAdapter sa = new gov.calridor.exchange.server.base.HttpSendAdapter() {
			public boolean sendData(InputStream in, String fileName) throws Exception {
				in.readAllBytes();
				return true;
			}
		};
		sa.setTriggerFlag(1);
		gov.calridor.exchange.server.bs.IDataExchange bo = (gov.calridor.exchange.server.bs.IDataExchange) CenterServer.bean("exchange.DataExchangeService");
		// Runs once for a single receiver and once for two receivers; the file names trigger8.xml
		// and trigger17.xml come from the receiver string lengths 8 and 17.
		for (String receiver : new String[] { "agency01", "agency01,agency02" }) {
			File f = businessFile("trigger" + receiver.length() + ".xml", YEAR), dir = tmp.newFolder();
			byte[] content = Files.readAllBytes(f.toPath());
			bo.saveData(new gov.calridor.exchange.server.bs.DataRouteInfo("FINANCETASK", "601", "finance01", "", "000000001001", null, YEAR, null, "810", receiver, "0"),
					f, dir.getPath() + "/", "", "FINANCETASK", null, sa);
			// The loop walks each subfolder under the target folder and checks every copy against
			// the original bytes.
			for (File day : dir.listFiles())
				for (File copy : day.listFiles())
					assertArrayEquals(copy.getName(), content, Files.readAllBytes(copy.toPath()));
		}
	}
}
