/*
 * Checks the sender-side callback poller against a center server started in the same JVM. Each
 * test routes uploads from finance01 to agency01 through sendAndDownload and confirms some of them
 * as agency01. It then runs callBackHandle as the sender and reads send_flag/business_status of
 * the received rows through flags. The static calls list and ClientConfig.AppCode are shared by
 * every test. The desktop test clears calls at its end, and the first test compares the whole
 * list, so entries left by another test would show up there.
 */
package gov.calridor.exchange.util;

import static org.junit.Assert.assertEquals;

import gov.calridor.exchange.client.CallBackInfo;
import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.exchange.client.ITransactionCallBack;
import gov.calridor.exchange.client.bs.ClientConfig;
import gov.calridor.exchange.server.CenterServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The callback poller against the real center: the sender's uploads that the receiver confirmed as succeeded (2)
 * or failed (3) are handed to the callback class their file names, then closed.
 */
public class StartCallBackThreadTest {
	/**
	 * Written into every file header and passed to each upload, download, confirm and poll; the
	 * center's rows are matched by this year, so all of them must agree.
	 */
	private static final int YEAR = 2026;
	/**
	 * Recorder is named to the library by class name alone, so the instances it makes can reach
	 * the test only through a static field like this one.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Appends "exchange_id status remark" for each callback and returns true, e.g. the ok business
	 * confirmed with remark 核对无误 gives ok + " 2 核对无误".
	 */
	public static class Recorder implements ITransactionCallBack {
		public boolean handle(CallBackInfo info) {
			calls.add(info.getBussinessId() + " " + info.getBusinessStatus() + " " + info.getBusinessRemark());
			return true;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads CenterServer.port() on every call, so it only works after CenterServer.start() has
	 * run.
	 */
	private DataExchangeManager manager() {
		return DataExchangeManager.getInstance("127.0.0.1", CenterServer.port());
	}

	/** uploads a file of finance01 to agency01 naming the callback class, downloads it as agency01; its exchange_id */
	private String sendAndDownload(String name, String callBackClassName) throws Exception {
		File f = tmp.newFile(name);
		// The header names the receiver and the callback class, and it declares GBK, so the bytes
		// are encoded in GBK as well.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?><root><header><dataType>000000001001</dataType><year>" + YEAR
				+ "</year><sendApp>601</sendApp><receiver>agency01</receiver><callBackClassName>" + callBackClassName
				+ "</callBackClassName></header><data>预算指标</data></root>").getBytes("GBK"));
		assertEquals("ws_OK", manager().uploadFile("finance01", "111111", f.getPath(), null, false, YEAR, ""));
		// Polls for up to 100 × 100 ms, about 10 seconds, until the center has an EXC_DATA row for
		// the file and has moved the file out of the sender's upload folder.
		for (int i = 0; i < 100; i++) {
			List rows = manager().queryData("select exchange_id, data_url from EXC_DATA where data_url like ?", new Object[] { "%\\_" + name });
			if (!rows.isEmpty() && !new File(CenterServer.dataDir(), "upload/601/finance01/" + name).exists()) {
				Map row = (Map) rows.get(0);
				// The download as agency01 with app 810 comes before any confirmation; the pending
				// case shows that a download alone is not enough for a callback.
				assertEquals("ws_OK", manager().downloadFile("agency01", "222222", tmp.getRoot().getPath() + "/", (String) row.get("data_url"), YEAR, "810", false));
				// The id comes back as text; flags turns it back into a Long for its query.
				return String.valueOf(row.get("exchange_id"));
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not routed: " + name);
	}

	/** send_flag/business_status of each business */
	private String flags(String... ids) {
		// Takes the first received row of each id, so an id with no row fails with an index error.
		// Three ids give a list such as "[2/4, 2/0, 2/5]".
		List flags = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			Map row = (Map) manager().queryData("select send_flag, business_status from EXC_DATA_RECEIVED where exchange_id=?", new Object[] { Long.valueOf(ids[i]) }).get(0);
			flags.add(row.get("send_flag") + "/" + row.get("business_status"));
		}
		return flags.toString();
	}

	@Test
	public void confirmedUploadsReachTheirCallBackClassWithTheirStatusAndAreClosed() throws Exception {
		CenterServer.start();
		ClientConfig.AppCode = "601"; // the library's confirmation finds the receiver's row by user, whatever app the settings name
		String ok = sendAndDownload("callback-ok.xml", Recorder.class.getName());
		// A confirmation with status "0" reaches the callback as business status 2, with its
		// remark.
		manager().confirmTransaction("agency01", "222222", null, ok, YEAR, "0", "核对无误");
		String none = sendAndDownload("callback-none.xml", "");
		manager().confirmTransaction("agency01", "222222", null, none, YEAR, "0", "");
		String pending = sendAndDownload("callback-pending.xml", Recorder.class.getName()); // downloaded, not confirmed
		String failed = sendAndDownload("callback-failed.xml", Recorder.class.getName());
		// Status "1" reaches the callback as business status 3.
		manager().confirmTransaction("agency01", "222222", null, failed, YEAR, "1", "金额不符");
		// Neither the sender nor the receiver with a wrong password may confirm; each must throw
		// with ws_Error_102. AssertionError is not an Exception, so a confirmation that goes
		// through escapes the catch and fails the test.
		for (String[] notTheReceiver : new String[][] { { "finance01", "111111" }, { "agency01", "wrong" } })
			try {
				manager().confirmTransaction(notTheReceiver[0], notTheReceiver[1], null, pending, YEAR, "0", "");
				throw new AssertionError("confirmed by " + notTheReceiver[0]);
			} catch (Exception e) {
				assertEquals("ws_Error_102", e.getMessage());
			}

		StartCallBackThread poller = poller();
		poller.callBackHandle();
		// the record without a callback class calls nothing (it used to reuse the class of the record before it);
		// each remark stays on its own business; the downloaded file that nobody confirmed is not called back
		assertEquals(Arrays.asList(ok + " 2 核对无误", failed + " 3 金额不符"), calls);
		// ok and none end at 4 and failed at 5, while pending keeps business status 0.
		assertEquals("[2/4, 2/4, 2/0, 2/5]", flags(ok, none, pending, failed));
		// A second poll finds nothing open any more, so the list stays at two entries.
		poller.callBackHandle();
		assertEquals(2, calls.size());
	}

	/**
	 * Throws from every callback, so a test can check that the poll goes on to the records after
	 * it.
	 */
	public static class Thrower implements ITransactionCallBack {
		public boolean handle(CallBackInfo info) {
			throw new IllegalStateException("回调失败");
		}
	}

	/**
	 * Sets up a poller as the sender finance01 under app 601 against the local center; the center
	 * must already be started, because its port is read here.
	 */
	private StartCallBackThread poller() {
		StartCallBackThread poller = new StartCallBackThread();
		poller.setExchangeIP("127.0.0.1");
		poller.setExchangePort(CenterServer.port());
		poller.setUserName("finance01");
		poller.setUserPassword("111111");
		poller.setSetYear(YEAR);
		poller.setSysApp("601");
		return poller;
	}

	@Test
	public void aFailingCallBackStaysOpenAndTheRecordsAfterItAreStillClosed() throws Exception {
		CenterServer.start();
		ClientConfig.AppCode = "601";
		// The failing record is sent first, so the poll must get past its exception to reach the
		// one after it.
		String failing = sendAndDownload("callback-throws.xml", Thrower.class.getName());
		String after = sendAndDownload("callback-after.xml", "");
		manager().confirmTransaction("agency01", "222222", null, failing, YEAR, "0", "");
		manager().confirmTransaction("agency01", "222222", null, after, YEAR, "0", "");
		poller().callBackHandle();
		// The failing record stays at 2 (confirmed, not closed); the one after it is closed to 4.
		assertEquals("[2/2, 2/4]", flags(failing, after));
	}

	@Test
	public void onlyTheSenderWithItsPasswordListsAndClosesItsTransactions() throws Exception {
		CenterServer.start();
		ClientConfig.AppCode = "601";
		String id = sendAndDownload("close-password.xml", "");
		manager().confirmTransaction("agency01", "222222", null, id, YEAR, "0", "");
		// With a wrong password the sender lists no transactions in status 2.
		assertEquals(0, manager().findBusinessStatus("finance01", "wrong", YEAR, "2").size());
		// A close with a wrong password leaves the row at 2/2; the right password moves it to 2/4.
		manager().closeTransaction("finance01", "wrong", id, "000000001001", YEAR);
		assertEquals("[2/2]", flags(id));
		manager().closeTransaction("finance01", "111111", id, "000000001001", YEAR);
		assertEquals("[2/4]", flags(id));
	}

	@Test
	public void theDesktopCallBackHandleAlsoGoesOnAfterAFailingCallBack() throws Exception {
		CenterServer.start();
		ClientConfig.AppCode = "601";
		String failing = sendAndDownload("handle-throws.xml", Thrower.class.getName());
		String after = sendAndDownload("handle-after.xml", Recorder.class.getName());
		String none = sendAndDownload("handle-none.xml", ""); // no callback class: not the one of the record before
		for (String id : new String[] { failing, after, none })
			manager().confirmTransaction("agency01", "222222", null, id, YEAR, "0", "");
		// ExchangeHandle reads its connection and user from the static ClientConfig fields instead
		// of from setters. These values stay set for any test that runs afterwards.
		ClientConfig.ExchangeIP = "127.0.0.1";
		ClientConfig.ExchangePort = CenterServer.port();
		ClientConfig.UserName = "finance01";
		ClientConfig.UserPassword = "111111";
		ClientConfig.SetYear = YEAR;
		new gov.calridor.exchange.tools.operation.ExchangeHandle().callBackHandle();
		assertEquals("[2/2, 2/4]", flags(failing, after));
		// Only the last entry is checked, since calls may still hold entries from earlier tests.
		// The after record has an empty remark, so its entry ends in a space, and none adds no
		// entry.
		assertEquals(Arrays.asList(after + " 2 "), calls.subList(calls.size() - 1, calls.size()));
		calls.clear();
	}
}
