/*
 * Uploads one exchange file to a started CenterServer as a finance user and follows it through the
 * query calls of UIExcDataTypeOperation. The file appears among files not yet downloaded. It
 * leaves that list once the receiving user downloads it. It then shows up among downloaded files,
 * with names joined in from the data type, system and user tables. Blank filters match everything,
 * the full set of specific values still finds the row, and a sender code that does not match hides
 * it.
 */
package gov.calridor.exchange.systemmanager.excdatatype.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.server.CenterServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * 交换文件查询的工作，按 UIExcDataQueryPanel 调用 UIExcDataTypeOperation 的方式：交换中心收发过的文件按状态和条件查出
 * （" " 是下拉框空白项，即不限）。
 */
public class ExcDataQueryJobTest {

	/**
	 * Returns the row whose data_url ends with the file name, or null; the tests use it for both
	 * presence and absence checks.
	 */
	static Map row(List rows, String fileName) {
		for (Object o : rows)
			if (((String) ((Map) o).get("data_url")).endsWith(fileName))
				return (Map) o;
		return null;
	}

	@Test
	public void waitingThenDownloadedFilesByStateAndConditions() throws Exception {
		int port = CenterServer.start();
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><header><dataType>000000001001</dataType><year>2026</year>"
				+ "<sendApp>601</sendApp><receiver>agency01</receiver></header><data>查询</data></root>";
		// The XML header carries the data type, year, sending app and receiver, and it is encoded
		// in GBK to match its declaration.
		assertEquals("ws_OK", new DataExchangeManager("127.0.0.1", port).uploadFile("finance01", "111111", "query-job.xml",
				new ByteArrayInputStream(xml.getBytes("GBK")), false, 2026));
		UIExcDataTypeOperation edtp = new UIExcDataTypeOperation();
		Map waiting = null; // 未下载：中心收到后在后台路由
		// Polls at most 50 times at 200 ms, about ten seconds, until the file is listed; if it
		// never is, waiting stays null and the next line fails.
		for (int i = 0; i < 50 && (waiting = row(edtp.getAllNoDownFile(" ", " ", " ", " ", " "), "query-job.xml")) == null; i++)
			Thread.sleep(200);
		assertEquals("预算单位系统", waiting.get("receiver_sys_name"));
		String dir = Files.createTempDirectory("query-job").toString() + "/";
		// Downloads as the receiver into a fresh temp directory, and the returned text must name
		// the file.
		assertTrue(new DataExchangeManager("127.0.0.1", port).downloadFiles("agency01", "222222", dir, 2026, "810", 0, false).indexOf("query-job.xml") >= 0);
		assertNull(row(edtp.getAllNoDownFile(" ", " ", " ", " ", " "), "query-job.xml"));
		Map file = row(edtp.getAllDownFile(" ", " ", " ", " ", " "), "query-job.xml");
		assertEquals("预算指标", file.get("data_type_name"));
		assertEquals("财政业务系统", file.get("sender_sys_name"));
		assertEquals("预算单位系统", file.get("receiver_sys_name"));
		assertEquals("财政局", file.get("sender_user_name"));
		assertEquals("预算单位", file.get("receiver_user_name"));
		// Filtering by the exact data type, sending app, receiving system and both users finds the
		// same exchange.
		assertEquals(file.get("exchange_id"),
				row(edtp.getAllDownFile("000000001001", "601", "810", "finance01", "agency01"), "query-job.xml").get("exchange_id"));
		// 810 in the sender-app position does not match the 601 in the header, so the row is
		// filtered out.
		assertNull(row(edtp.getAllDownFile(" ", "810", " ", " ", " "), "query-job.xml"));
		// A successful download leaves nothing in the failed list.
		assertNull(row(edtp.getAllDownFailedFile(" ", " ", " ", " ", " "), "query-job.xml"));
	}
}
