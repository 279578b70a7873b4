/*
 * Runs the desktop client's settings, upload, download, base-data and data-sync panels against a
 * center started in this JVM, pressing their private buttons through DialogAnswerer.click and
 * reading the texts of the dialogs they open. Methods run in name order and share the static
 * ClientConfig fields, the temp working folder and the center's data, so later tests use what
 * earlier ones left: budget1.xml is uploaded by d, downloaded in e and closed in f. login switches
 * the ClientConfig user between steps, and tests that change a path, port or password put it back
 * in finally or at the end. Database checks go through sql over JDBC.
 */
package gov.calridor.exchange.tools.ui;

import static gov.calridor.exchange.tools.ui.DialogAnswerer.click;
import static gov.calridor.exchange.tools.ui.DialogAnswerer.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.foundercy.pf.control.AbstractDataField;
import com.foundercy.pf.control.table.FTable;
import com.foundercy.pf.util.XMLData;

import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.client.ui.DataSynExcPanel;
import gov.calridor.exchange.client.ui.DisplayFrame;
import gov.calridor.exchange.client.ui.FileUploadDialog;
import gov.calridor.exchange.server.CenterServer;
import gov.calridor.exchange.tools.common.ClientConfigTool;

/**
 * The desktop client's screens doing their jobs against the real center (CenterServer), through their own buttons
 * and handler code; the dialogs they open are answered by DialogAnswerer. Needs a display (xvfb-run).
 * The file jobs run in order: upload (finance01) → download and confirm (agency01) → close (finance01).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClientScreensTest {
	/**
	 * Temp folder made the working folder in setup; it holds client.properties, the test files and
	 * the upload and download folders.
	 */
	private static File dir;
	/**
	 * Made once for the class; its daemon thread answers every dialog the screens open.
	 */
	private static DialogAnswerer dialogs;

	@BeforeClass
	public static void startCenterAndClient() throws Exception {
		// Skips the whole class instead of failing when there is no display, since the panels and
		// dialogs need one.
		Assume.assumeFalse("the screens need a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		int port = CenterServer.start();
		// BaseDataSyncManager takes the center's port from basedata_port.properties only
		try (FileWriter w = new FileWriter(new File(new File(ClientScreensTest.class.getResource("/").toURI()), "basedata_port.properties"))) {
			w.write("BASE_EXCHANGE_IP=" + port + "\n");
		}
		dir = Files.createTempDirectory("desktop-client").toFile();
		// Set before ClientConfigTool runs so client.properties is copied into the temp folder,
		// which saved() reads back.
		System.setProperty("user.dir", dir.getPath());
		new ClientConfigTool(); // as Client.main: client.properties copied into the working folder and loaded
		// Assigned after the properties are loaded so the center's port and the temp folders
		// replace whatever the file held.
		ClientConfig.ExchangePort = port;
		ClientConfig.DownloadPath = dir + "/download/";
		ClientConfig.UploadingPath = dir + "/upload/";
		ClientConfig.UploadSuccPath = dir + "/upload_succ/";
		ClientConfig.UploadFailedPath = dir + "/upload_fail/";
		// The same name sql uses to reach the client's local database.
		ClientConfig.DatabaseName = "DESKTOPLOCAL";
		dialogs = new DialogAnswerer();
	}

	@Before
	public void noDialogLeftAndSender() {
		// Drops texts left over from a previous test so each dialogs.next() reads this test's own
		// dialogs; every test then starts as sender finance01 with app 601.
		dialogs.messages.clear();
		login("finance01", "111111", "601");
	}

	@Test
	public void a_basicSettingsApplySaveRestoreAndEmptyUser() throws Exception {
		SetBaseParaPanel p = new SetBaseParaPanel();
		// Apply changes ClientConfig only, save writes client.properties, and restore reloads the
		// saved value: 603 typed after saving 602 comes back as 602.
		p.showData(5);
		assertEquals("finance01", field(p, "userField").getValue());
		field(p, "appCodeField").setValue("602");
		click(p, "applyButton");
		assertEquals("应用成功！", dialogs.next());
		assertEquals("602", ClientConfig.AppCode);
		click(p, "saveButton");
		assertEquals("保存成功！", dialogs.next());
		assertEquals("602", saved().getProperty("APP_CODE"));
		field(p, "appCodeField").setValue("603");
		click(p, "restoreButton");
		assertEquals("602", field(p, "appCodeField").getValue());

		// An empty user name is refused with a dialog and ClientConfig keeps finance01; app code
		// 601 and the user are then saved back so later tests read the sender settings.
		field(p, "userField").setValue("");
		click(p, "applyButton");
		assertTrue(dialogs.next().contains("用户名不能为空"));
		assertEquals("finance01", ClientConfig.UserName);
		field(p, "appCodeField").setValue("601");
		field(p, "userField").setValue("finance01");
		click(p, "saveButton");
		assertEquals("保存成功！", dialogs.next());
	}

	@Test
	public void b_exchangeSettingsApplySaveRestore() throws Exception {
		SetExchangeParaPanel p = new SetExchangeParaPanel();
		p.showData(6);
		String download = ClientConfig.DownloadPath;
		field(p, "downloadFilePathField").setValue(dir + "/dl");
		click(p, "applyButton");
		assertEquals("应用成功！", dialogs.next());
		// Apply appends File.separator to the typed path, so dir/dl becomes dir/dl plus the
		// separator both in ClientConfig and in the saved file.
		assertEquals(dir + "/dl" + File.separator, ClientConfig.DownloadPath);
		click(p, "saveButton");
		assertEquals("保存成功！", dialogs.next());
		assertEquals(dir + "/dl" + File.separator, saved().getProperty("DOWNLOAD_PATH"));
		field(p, "downloadFilePathField").setValue("elsewhere");
		click(p, "restoreButton");
		assertEquals(dir + "/dl" + File.separator, field(p, "downloadFilePathField").getValue());
		// Puts back the download folder so later download tests use dir/download/.
		ClientConfig.DownloadPath = download;
	}

	@Test
	public void c_syncSettingsTestApplySave() throws Exception {
		SetSyncParaPanel p = new SetSyncParaPanel();
		p.showData(7);
		// The first test uses the settings as loaded and succeeds; only switching the type to
		// SYBASE makes the second fail.
		click(p, "testButton");
		assertEquals("测试成功.", dialogs.next());
		field(p, "dbTypetField").setValue("SYBASE");
		click(p, "testButton");
		assertEquals("测试失败,请检查数据库连接.", dialogs.next());
		field(p, "dbTypetField").setValue("ORACLE");
		// Set as an Integer; apply must give the int 30 in ClientConfig and save the string "30".
		field(p, "autoUpdateIntevalField").setValue(Integer.valueOf(30));
		click(p, "applyButton");
		assertEquals("应用成功！", dialogs.next());
		assertEquals(30, ClientConfig.AutoUpdateInteval);
		click(p, "saveButton");
		assertEquals("保存成功！", dialogs.next());
		assertEquals("30", saved().getProperty("AUTO_UPDATE_INTEVAL"));
	}

	@Test
	public void d_uploadAddUploadAndWrongPassword() throws Exception {
		FileUploadPanel p = new FileUploadPanel();
		p.showData(15);
		// With no file ticked, upload only shows a prompt.
		click(p, "uploadButton");
		assertEquals("请选择要上传的文件！", dialogs.next());

		// The queued array is what the next file chooser selects; adding copies the file into the
		// uploading folder.
		dialogs.files.add(new File[] { budget("budget1.xml", "desktop one") });
		click(p, "addFileButton");
		assertTrue(new File(ClientConfig.UploadingPath, "budget1.xml").exists());
		tickAll(p);
		click(p, "uploadButton");
		assertEquals("执行完毕！", dialogs.next());
		// A good upload moves the file into the upload-success folder.
		assertTrue(new File(ClientConfig.UploadSuccPath, "budget1.xml").exists());
		p.showData(16);
		assertEquals(1, table(p).getData().size());

		// With a wrong password the file's own failure dialog comes before the summary, and the
		// list shown under 18 still has one row.
		ClientConfig.UserPassword = "wrong";
		p.showData(15);
		dialogs.files.add(new File[] { budget("budget2.xml", "desktop two") });
		click(p, "addFileButton");
		tickAll(p);
		click(p, "uploadButton");
		assertTrue(dialogs.next().contains("budget2.xml上传失败"));
		assertEquals("执行完毕！", dialogs.next());
		ClientConfig.UserPassword = "111111";
		p.showData(18);
		assertEquals(1, table(p).getData().size());
	}

	@Test
	public void e_downloadListDownloadConfirm() throws Exception {
		login("agency01", "222222", "810");
		FileTablePanel p = new FileTablePanel();
		p.showData(8);
		// The stored url ends with _budget1.xml, so matching that end picks this file out among
		// rows other tests left.
		String url = tick(p, "data_url", "_budget1.xml");
		click(p, "downloadBtn");
		assertEquals("下载执行完毕！", dialogs.next());
		// The local copy is named after the last part of the url and read as GBK, the encoding
		// budget writes.
		File got = new File(ClientConfig.DownloadPath, new File(url).getName());
		assertTrue(new String(Files.readAllBytes(got.toPath()), "GBK").contains("desktop one"));

		p.showData(12); // downloaded is no business status: in no 交易 list until confirmed
		assertFalse(lists(p, url));
		p.showData(9);
		tick(p, "data_url", url);
		click(p, "confirmSuccessBtn");
		p.showData(12);
		assertEquals(url, tick(p, "data_url", url));
		// After the confirm, the row in the list under 12 carries the sender's user_name.
		assertEquals("财政局", ((Map) table(p).getSelectedData().get(0)).get("user_name"));
	}

	@Test
	public void ez_downloadBrokenThenAgainConfirmFailure() throws Exception {
		ClientConfig.isPoint_point = true; // 点对点: receiver and data type from the settings
		try {
			FileUploadPanel up = new FileUploadPanel();
			up.showData(15);
			dialogs.files.add(new File[] { budget("budget3.xml", "desktop three") });
			click(up, "addFileButton");
			tick(up, "data_url", "budget3.xml");
			click(up, "uploadButton");
			assertEquals("执行完毕！", dialogs.next());
		} finally {
			ClientConfig.isPoint_point = false;
		}
		login("agency01", "222222", "810");
		FileTablePanel p = new FileTablePanel();
		p.showData(8);
		// Matching the end of the url finds budget3.xml among the receiver's files.
		String url = tick(p, "data_url", "_budget3.xml");
		String download = ClientConfig.DownloadPath;
		File blocked = new File(dir, "blocked");
		assertTrue(blocked.createNewFile());
		ClientConfig.DownloadPath = blocked + "/"; // a file where the download folder should be
		click(p, "downloadBtn");
		// The failed write shows its own dialog before the summary.
		assertTrue(dialogs.next().contains("下载失败"));
		assertEquals("下载执行完毕！", dialogs.next());
		ClientConfig.DownloadPath = download;
		p.showData(10); // 正下载: the download began at the center and did not finish
		tick(p, "data_url", url);
		// Downloading again with the folder put back writes the file under its stored name.
		click(p, "reDownloadBtn");
		assertEquals("下载执行完毕！", dialogs.next());
		File stored = new File(url);
		assertTrue(new File(ClientConfig.DownloadPath, stored.getName()).exists());
		p.showData(9);
		tick(p, "data_url", url);
		// Confirming failure moves the row into the list under 13 and, checked under 11, it is not
		// listed.
		click(p, "confirmFaileBtn");
		p.showData(13); // 交易失败
		tick(p, "data_url", url);
		p.showData(11); // the file itself was downloaded
		assertFalse(lists(p, url));
	}

	@Test
	public void ey_displayAFileStoredCompressedAndEncrypted() throws Exception {
		// 显示 decodes as the code stores by default (002 compressed, 002 encrypted): a file of such a data type
		ClientConfig.isPoint_point = true;
		// Kept so the finally block can put back the data type the other tests use.
		String dataType = ClientConfig.dataType;
		ClientConfig.dataType = "000000001002";
		try {
			FileUploadPanel up = new FileUploadPanel();
			up.showData(15);
			dialogs.files.add(new File[] { budget("budget4.xml", "desktop four") });
			click(up, "addFileButton");
			tick(up, "data_url", "budget4.xml");
			click(up, "uploadButton");
			assertEquals("执行完毕！", dialogs.next());
		} finally {
			ClientConfig.isPoint_point = false;
			ClientConfig.dataType = dataType;
		}
		login("agency01", "222222", "810");
		FileTablePanel p = new FileTablePanel();
		p.showData(8);
		String url = tick(p, "data_url", "_budget4.xml");
		click(p, "displayBtn");
		// The display frame is found among all frames by its title, which equals the url, and
		// disposed so it does not linger into later tests.
		for (Frame f : Frame.getFrames())
			if (f instanceof DisplayFrame && f.isShowing() && url.equals(f.getTitle())) {
				assertTrue(((JTextArea) member(f, "fileContent")).getText().contains("desktop four"));
				f.dispose();
				return;
			}
		// Reached only when no frame matched; the recorded dialog texts go into the failure
		// message.
		throw new AssertionError("no file shown: " + dialogs.messages);
	}

	@Test
	public void f_closeTransaction() throws Exception {
		FileUploadPanel p = new FileUploadPanel();
		// The sender's list under 17 holds budget1.xml from d; after closing it is listed under
		// 19, and the receiver sees it under 14.
		p.showData(17);
		String url = tick(p, "data_url", "_budget1.xml");
		click(p, "closeTradeButton");
		assertEquals("关闭交易执行完毕！", dialogs.next());
		p.showData(19);
		tick(p, "data_url", url);
		login("agency01", "222222", "810");
		FileTablePanel received = new FileTablePanel();
		received.showData(14);
		tick(received, "data_url", url);
	}

	@Test
	public void g_baseDataDatabaseDownloadAndUpload() throws Exception {
		centerBaseTable();
		// The local database starts with an empty BD_AGENCY and version table, so the update
		// brings in both center rows and the count is 2.
		sql("DESKTOPLOCAL", "CREATE TABLE BD_AGENCY (CODE VARCHAR2(20) PRIMARY KEY, NAME VARCHAR2(60), LAST_VER VARCHAR2(19))",
				"CREATE TABLE EXC_TABLE_VER (TABLE_NAME VARCHAR2(60) PRIMARY KEY, LAST_VER VARCHAR2(42))");
		BaseDataTablePanel p = new BaseDataTablePanel();
		p.showData(21);
		tick(p, "name", "BD_AGENCY");
		click(p, "updateButton");
		assertEquals("2", sql("DESKTOPLOCAL", "select count(*) from BD_AGENCY"));

		// A local row newer than the recorded version is what the list under 20 offers; its
		// cversion is that row's LAST_VER.
		sql("DESKTOPLOCAL", "INSERT INTO EXC_TABLE_VER VALUES ('BD_AGENCY', '2026-01-02 10:00:00')",
				"INSERT INTO BD_AGENCY VALUES ('003', 'Agency three', '2026-02-01 10:00:00')");
		p.showData(20);
		assertEquals("2026-02-01 10:00:00", ((Map) table(p).getData().get(0)).get("cversion"));
		tickAll(p);
		click(p, "commitButton");
		assertEquals("上传完毕！", dialogs.next());
		// The committed row is read back from the center's database.
		assertEquals("Agency three", sql("EXCHANGE", "select NAME from BD_AGENCY where CODE = '003'"));
	}

	@Test
	public void h_baseDataFileDownloadAndUpload() throws Exception {
		centerBaseTable();
		BaseDataTablePanel p = new BaseDataTablePanel();
		p.showData(23);
		tick(p, "name", "BD_AGENCY");
		// Clearing the version number makes the download warn about an empty local version first,
		// then finish.
		field(p, "versionNumber").setValue("");
		File out = Files.createTempDirectory(dir.toPath(), "basedata").toFile();
		// The chooser gets the folder the downloaded XML is written into.
		dialogs.files.add(new File[] { out });
		click(p, "updateButton");
		assertTrue(dialogs.next().startsWith("本地版本号为空"));
		assertEquals("下载完毕！", dialogs.next());
		File[] xml = out.listFiles();
		assertEquals(1, xml.length);
		assertTrue(xml[0].getName().startsWith("BD_AGENCY_"));

		// Read and written without naming an encoding, so both directions use the platform default
		// and the text survives; the changed name proves the upload came from this file.
		String text = new String(Files.readAllBytes(xml[0].toPath())).replace("Agency one", "Agency uno");
		Files.write(xml[0].toPath(), text.getBytes());
		p.showData(22);
		dialogs.files.add(xml);
		click(p, "browseButton");
		assertEquals(1, table(p).getData().size());
		tickAll(p);
		click(p, "commitButton");
		assertEquals("上传完毕！", dialogs.next());
		assertEquals("Agency uno", sql("EXCHANGE", "select NAME from BD_AGENCY where CODE = '001'"));
	}

	/**
	 * Set once the center table exists, so g, h and j can each call centerBaseTable while it is
	 * created and filled once per run.
	 */
	private static boolean centerTable;

	/** a base-data table on the center, published to the sample sender */
	private static void centerBaseTable() throws Exception {
		if (centerTable)
			return;
		centerTable = true;
		sql("EXCHANGE", "CREATE TABLE BD_AGENCY (CODE VARCHAR2(20) PRIMARY KEY, NAME VARCHAR2(60), LAST_VER VARCHAR2(19))",
				"INSERT INTO BD_AGENCY VALUES ('001', 'Agency one', '2026-01-01 10:00:00')",
				"INSERT INTO BD_AGENCY VALUES ('002', 'Agency two', '2026-01-02 10:00:00')",
				"INSERT INTO EXC_TABLE_VER (TABLE_NAME, TABLE_CNAME, LAST_TIME) VALUES ('BD_AGENCY', 'agency', '2026-01-02 10:00:00.0')",
				"INSERT INTO EXC_FIELD_MANAGER VALUES ('BD_AGENCY', 'CODE', 'code', 'VARCHAR2', 20, 1)",
				"INSERT INTO EXC_FIELD_MANAGER VALUES ('BD_AGENCY', 'NAME', 'name', 'VARCHAR2', 60, 0)",
				"INSERT INTO EXC_FIELD_MANAGER VALUES ('BD_AGENCY', 'LAST_VER', 'ver', 'VARCHAR2', 19, 0)");
		// The table with its three fields is published both under app code 601 and under user name
		// finance01, each with condition 1=1.
		for (String app : new String[] { "601", "finance01" })
			sql("EXCHANGE", "INSERT INTO EXC_APP_TABLE VALUES ('" + app + "', 'BD_AGENCY', NULL, '1=1')",
					"INSERT INTO EXC_APP_FIELD VALUES ('" + app + "', 'BD_AGENCY', 'CODE')",
					"INSERT INTO EXC_APP_FIELD VALUES ('" + app + "', 'BD_AGENCY', 'NAME')",
					"INSERT INTO EXC_APP_FIELD VALUES ('" + app + "', 'BD_AGENCY', 'LAST_VER')");
	}

	/** runs the statements on a stand-in database; the first column of the last query's first row */
	private static String sql(String sid, String... statements) throws Exception {
		// The sid picks the center's EXCHANGE or the client's DESKTOPLOCAL database.
		Class.forName("oracle.jdbc.driver.OracleDriver");
		String first = null;
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:" + sid, "sa", "");
				Statement s = c.createStatement()) {
			// Statements run in order on one Statement; only those returning a result set update
			// first, so the answer comes from the last query, and is null when it had no rows or
			// no query ran.
			for (String q : statements)
				if (s.execute(q))
					try (ResultSet r = s.getResultSet()) {
						first = r.next() ? r.getString(1) : null;
					}
		}
		return first;
	}

	private static void login(String user, String password, String app) {
		// Only sets ClientConfig fields; nothing reaches the center here.
		ClientConfig.UserName = user;
		ClientConfig.UserPassword = password;
		ClientConfig.AppCode = app;
	}

	private static File budget(String name, String text) throws IOException {
		File f = new File(dir, name);
		// The header names the data type, year, sending app 601 and receiver agency01, which is
		// why agency01 sees the file; bytes are GBK to match the declaration.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<root><header><dataType>000000001001</dataType>"
				+ "<year>2026</year><sendApp>601</sendApp><receiver>agency01</receiver></header><data>" + text
				+ "</data></root>\n").getBytes("GBK"));
		return f;
	}

	private static Properties saved() throws IOException {
		Properties p = new Properties();
		// client.properties in the temp working folder, where the save buttons write.
		try (FileInputStream in = new FileInputStream(new File(dir, "client.properties"))) {
			p.load(in);
		}
		return p;
	}

	private static AbstractDataField field(Object panel, String name) throws Exception {
		return (AbstractDataField) member(panel, name);
	}

	private static FTable table(Object panel) throws Exception {
		return (FTable) member(panel, "table");
	}

	/** ticks the row whose value under key ends with the given text (other tests share the center); its value */
	private static String tick(Object panel, String key, String end) throws Exception {
		FTable t = table(panel);
		// getData can be null for an empty list; the check lets the loop end so the AssertionError
		// reports the missing row instead of throwing first.
		for (int i = 0; t.getData() != null && i < t.getData().size(); i++) {
			String v = (String) ((Map) t.getData().get(i)).get(key);
			if (v != null && v.endsWith(end)) {
				// Ticks only the first matching row and returns its full value.
				t.setCheckBoxSelectedInterval(i, i, true);
				return v;
			}
		}
		throw new AssertionError("no row " + end + " in " + t.getData());
	}

	private static boolean lists(Object panel, String url) throws Exception {
		// Matches against the printed text of all rows, so it relies on each row printing its
		// entry as data_url=value.
		return String.valueOf(table(panel).getData()).contains("data_url=" + url);
	}

	private static void tickAll(Object panel) throws Exception {
		FTable t = table(panel);
		// Fails early on an empty list, where the interval 0 to size-1 would be invalid.
		assertFalse("no rows", t.getData() == null || t.getData().isEmpty());
		t.setCheckBoxSelectedInterval(0, t.getData().size() - 1, true);
	}

	@Test(timeout = 120000)
	public void i_uploadKeepsAFileItCannotMove() throws Exception {
		String succ = ClientConfig.UploadSuccPath;
		File blocked = new File(dir, "blocked-succ");
		assertTrue(blocked.createNewFile());
		ClientConfig.UploadSuccPath = blocked + "/"; // a file where the folder for uploaded files should be
		try {
			FileUploadPanel p = new FileUploadPanel();
			p.showData(15);
			dialogs.files.add(new File[] { budget("budget5.xml", "desktop five") });
			click(p, "addFileButton");
			tick(p, "data_url", "budget5.xml");
			click(p, "uploadButton");
			assertEquals("执行完毕！", dialogs.next());
			// The file that could not be moved stays in the uploading folder.
			assertTrue(new File(ClientConfig.UploadingPath, "budget5.xml").exists());
		} finally {
			ClientConfig.UploadSuccPath = succ;
		}
		File folder = new File(ClientConfig.UploadingPath, "folder.xml"); // a non-empty folder where a file should be
		assertTrue(new File(folder, "x").mkdirs());
		// Uploading a folder named like a file must leave it in place.
		new gov.calridor.exchange.tools.operation.ExchangeHandle().uploadFile(folder.getPath());
		assertTrue(folder.exists());
	}

	@Test
	public void j_baseDataThatCannotBeSavedIsAnError() throws Exception {
		centerBaseTable();
		sql("DESKTOPLOCAL", "DROP TABLE BD_AGENCY IF EXISTS", // NAME too short for the center's names
				"CREATE TABLE BD_AGENCY (CODE VARCHAR2(20) PRIMARY KEY, NAME VARCHAR2(3), LAST_VER VARCHAR2(19))");
		try {
			// Names longer than three characters cannot fit the narrow column, so the update must
			// end in ExchangeException; returning normally fails the test.
			new gov.calridor.exchange.client.bs.ExchangeHandle().updateTable("BD_AGENCY");
			throw new AssertionError("nothing saved and no error");
		} catch (gov.calridor.exchange.client.exception.ExchangeException expected) {
		}
	}

	@Test
	public void i_dataSyncTablesWhenTheCenterIsDown() throws Exception {
		int port = ClientConfig.ExchangePort;
		// A socket on port 0 gets a port that was free a moment ago; once closed, nothing answers
		// there.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			ClientConfig.ExchangePort = free.getLocalPort();
		}
		try {
			new DataSynExcPanel().showData(24);
			assertEquals("加载同步表失败！", dialogs.next());
		} finally {
			ClientConfig.ExchangePort = port;
		}
	}

	@Test
	public void j_dataSyncExportThatCannotBeWrittenIsNoSync() throws Exception {
		final XMLData table = new XMLData();
		table.put("syn_table_code", "SYS_APP");
		// Export log row count before the run; a failed export must leave it unchanged.
		String logged = sql("EXCHANGE", "select count(*) from EXC_TABLE_EXP_VAR");
		File blocked = new File(dir, "blocked-sql");
		assertTrue(blocked.createNewFile());
		dialogs.files.add(new File[] { new File(blocked, "sync.sql") }); // a file where the folder should be
		final DataSynExcPanel p = new DataSynExcPanel();
		// Called on the event thread, as the panel would call it.
		SwingUtilities.invokeAndWait(() -> p.excDataSQl(Collections.singletonList(table)));
		assertTrue(dialogs.next().startsWith("导出同步脚本失败！"));
		// The export runs on a thread whose class name ends with $ExcSQL; waiting up to 60 s on
		// each lets it finish before the count is read again.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("$ExcSQL"))
				t.join(60000);
		assertEquals(logged, sql("EXCHANGE", "select count(*) from EXC_TABLE_EXP_VAR"));
	}

	@Test
	public void k_uploadDialogShowsIncomeBankCodeAndTakesTheCodesOfTheLastFile() throws Exception {
		FileUploadDialog d = new FileUploadDialog(null);
		// The income bank code field must sit directly on the dialog's content pane.
		assertEquals(d.getContentPane(), ((Component) member(d, "ibField")).getParent());
		// The first zip carries en_code and ib_code, the second only a data type; after choosing
		// the second neither code remains, so the codes come from the last file chosen.
		dialogs.files.add(new File[] { zip("codes1.zip", "<data data_type=\"T1\"><en_code>E1</en_code><ib_code>I1</ib_code></data>") });
		click(d, "fileSelectButton");
		assertEquals("I1", field(d, "ibField").getValue());
		dialogs.files.add(new File[] { zip("codes2.zip", "<data data_type=\"T2\"/>") });
		click(d, "fileSelectButton");
		click(d, "okButton");
		assertEquals("T2", d.getValues().get("data_type"));
		assertFalse(d.getValues().containsKey("en_code") || d.getValues().containsKey("ib_code"));
	}

	private static File zip(String name, String data) throws IOException {
		// One data.xml entry whose root wraps the given element, UTF-8 encoded.
		File f = new File(dir, name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			out.putNextEntry(new ZipEntry("data.xml"));
			out.write(("<root>" + data + "</root>").getBytes("UTF-8"));
		}
		return f;
	}

	@Test
	public void l_baseDataFileUploadTheCenterRefusesIsAnError() throws Exception {
		String password = ClientConfig.UserPassword;
		ClientConfig.UserPassword = "wrong";
		try {
			// Empty lists with a wrong password: the center's refusal must come back as
			// ExchangeException, not as a finished upload.
			new gov.calridor.exchange.tools.operation.ExchangeHandle().commitTableFromFile("BD_AGENCY", new java.util.ArrayList(), new java.util.ArrayList());
			throw new AssertionError("refused and shown as uploaded");
		} catch (gov.calridor.exchange.client.exception.ExchangeException expected) {
		} finally {
			ClientConfig.UserPassword = password;
		}
	}

	@Test
	public void l_dataSyncContentChoiceAfterAFailedLoad() throws Exception {
		int port = ClientConfig.ExchangePort;
		ClientConfig.ExchangePort = 1; // nothing listens there: the load fails
		DataSynExcPanel p = new DataSynExcPanel();
		try {
			p.showData(24);
		} finally {
			ClientConfig.ExchangePort = port;
		}
		assertEquals("加载同步表失败！", dialogs.next());
		// Changing the content choice after the failed load must not throw; the test checks
		// nothing more.
		field(p, "excIsAllBox").setValue("no");
	}
}
