/*
 * Checks what uploadFile and autoUpload do before any connection to the center succeeds. A missing
 * file or an unknown data type is refused first. A known type fills the exchange config from the
 * header and then fails on the network with ws_Error_901.
 */
package gov.calridor.exchange.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataExchangeManagerUploadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The header gives data type, year 2026, sendApp 601, receiver agency01, agency 001001 and
	 * region 11; the config is built from these values.
	 */
	private File dataFile(String dataType) throws Exception {
		File f = tmp.newFile(dataType + ".xml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?><root><header><dataType>" + dataType
				+ "</dataType><year>2026</year><sendApp>601</sendApp><receiver>agency01</receiver>"
				+ "<agencyCode>001001</agencyCode><admDivCode>11</admDivCode></header><data/></root>").getBytes("GBK"));
		return f;
	}

	@Test
	public void headerGivesQueueOwnersAndTypeBeforeTheCenterIsAsked() throws Exception {
		int closedPort;
		// Binds a free port and closes it at once, so nothing is likely to be listening there
		// afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		DataExchangeManager dem = new DataExchangeManager("127.0.0.1", closedPort);
		// A missing file is refused with ws_Error_201 before the type is looked at.
		assertEquals("ws_Error_201", dem.uploadFile("finance01", "111111", new File(tmp.getRoot(), "none.xml").getPath(), null, false, 2026));
		assertEquals("没有对应的数据类型", dem.uploadFile("finance01", "111111", dataFile("999").getPath(), null, false, 2026));
		// A known type gets as far as the network and fails there, yet the config below is already
		// filled in from the header.
		assertEquals("ws_Error_901", dem.uploadFile("finance01", "111111", dataFile("000000001001").getPath(), null, false, 2026));
		IExchangeConfig cfg = dem.getExchangeConfig();
		// The queue name is sendApp, a dot, then the receiver.
		assertEquals("601.agency01", cfg.getSendQueueName());
		assertEquals("000000001001", cfg.getDataType());
		assertEquals("agency01", cfg.getReceiver());
		assertEquals("/systemframe/httpUpload?", cfg.getServerPath());
		String sign = cfg.getDataSign();
		// "EN@001001;" has 10 characters and "RG@11;" has 6, so a length of 16 leaves room for
		// nothing but these two parts.
		assertTrue(sign, sign.length() == 16 && sign.contains("EN@001001;") && sign.contains("RG@11;"));
	}

	@Test
	public void encodedFilesUploadDecodedInTheSettingsYearAndAFileNotEncodedIsRefused() throws Exception {
		// Nothing listens on port 1, so any step that reaches the center ends with ws_Error_901.
		DataExchangeManager dem = new DataExchangeManager("127.0.0.1", 1); // nothing listens there
		File auto = tmp.newFolder("auto");
		DataExchangeManager.comAndEncFile(dataFile("000000001001").getPath(), new File(auto, "enc.xml").getPath());
		// autoUpload takes no year argument; the year in its config comes from this static
		// setting.
		gov.calridor.exchange.client.bs.ClientConfig.SetYear = 2026;
		// With the flag true, autoUpload decodes the encoded file in the folder and reads its type
		// before the network fails.
		assertEquals("ws_Error_901", dem.autoUpload("finance01", "111111", auto.getPath(), 1, true));
		assertEquals("000000001001", dem.getExchangeConfig().getDataType());
		assertEquals(2026, dem.getExchangeConfig().getYear());
		// With the flag true, a file that was never encoded is refused with ws_Error_203.
		assertEquals("ws_Error_203", dem.uploadFile("finance01", "111111", dataFile("000000001002").getPath(), null, true, 2026));
	}
}
