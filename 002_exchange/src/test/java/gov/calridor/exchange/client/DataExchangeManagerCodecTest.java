/*
 * Round-trips files through the static encode and decode helpers of DataExchangeManager and
 * through its instance encrypt and decrypt methods. It also checks that bad input writes no output
 * file.
 */
package gov.calridor.exchange.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataExchangeManagerCodecTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileEncodedForTheCenterDecodesBack() throws Exception {
		File src = tmp.newFile("a.xml"), enc = new File(tmp.getRoot(), "a.enc"), back = new File(tmp.getRoot(), "a.back");
		byte[] data = "<root><data>财政数据 0123456789 0123456789 0123456789</data></root>".getBytes();
		Files.write(src.toPath(), data);
		DataExchangeManager.comAndEncFile(src.getPath(), enc.getPath());
		// The encoded file must be plain Base64 text in ASCII.
		assertTrue(new String(Files.readAllBytes(enc.toPath()), "US-ASCII").matches("[A-Za-z0-9+/=]+"));
		DataExchangeManager.notComAndEncFile(enc.getPath(), back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}

	@Test
	public void missingOrUnencodedInputWritesNoOutput() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		// A missing input gives neither an exception nor an output file.
		DataExchangeManager.comAndEncFile(new File(tmp.getRoot(), "none.xml").getPath(), out.getPath());
		assertFalse(out.exists());
		File plain = tmp.newFile("plain.xml");
		Files.write(plain.toPath(), "<root>not encoded</root>".getBytes());
		// Plain XML that was never encoded cannot be decoded, so no output file appears.
		DataExchangeManager.notComAndEncFile(plain.getPath(), out.getPath());
		assertFalse(out.exists());
	}

	@Test
	public void encryptedFileDecryptsBack() throws Exception {
		File src = tmp.newFile("b.xml"), enc = new File(tmp.getRoot(), "b.enc"), back = new File(tmp.getRoot(), "b.back");
		byte[] data = "<root><data>财政数据 0123456789</data></root>".getBytes();
		Files.write(src.toPath(), data);
		// Nothing listens on port 1, which shows that encryption needs no center.
		DataExchangeManager dem = new DataExchangeManager("127.0.0.1", 1);
		dem.encryptedFile(src.getPath(), enc.getPath());
		dem.notEncryptedFile(enc.getPath(), back.getPath());
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
	}
}
