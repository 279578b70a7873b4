/*
 * Checks that ComAndEnc round-trips every pair of compression and encryption codes and refuses
 * damaged input with the matching exception. Also checks that the Compressor, Encrypter and
 * ZlibCompress helpers read back what they write.
 */
package gov.calridor.exchange.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.Test;

public class ComAndEncTest {
	// 按平台缺省字符集取字节：ZLibMimeUtil 以缺省字符集读写文本
	private static final byte[] DATA = ("<?xml version=\"1.0\"?><root><header><dataType>000000001001</dataType></header>"
			+ "<data>财政数据交换 0123456789 0123456789 0123456789</data></root>").getBytes();

	private static byte[] read(InputStream in) throws Exception {
		return in.readAllBytes();
	}

	@Test
	public void eachCodePairRoundTrips() throws Exception {
		// The first code of each pair is for compression and the second for encryption; 000/000 is
		// the only pair that may leave the bytes unchanged.
		String[][] codes = { { "000", "000" }, { "002", "002" }, { "000", "001" }, { "002", "001" } };
		for (String[] c : codes) {
			byte[] sent = read(ComAndEnc.comAndEnc(new ByteArrayInputStream(DATA), c[0], c[1]));
			assertTrue(c[0] + "/" + c[1], c[0].equals("000") && c[1].equals("000") || !Arrays.equals(DATA, sent));
			assertArrayEquals(c[0] + "/" + c[1], DATA,
					read(ComAndEnc.notComAndEnc(new ByteArrayInputStream(sent), c[0], c[1])));
		}
	}

	@Test
	public void compressCode002IsBase64TextOfLengthPrefixedZlib() throws Exception {
		String text = new String(read(ComAndEnc.comAndEnc(new ByteArrayInputStream(DATA), "002", "000")), "US-ASCII");
		byte[] raw = java.util.Base64.getDecoder().decode(text);
		// The first four bytes hold the length in little-endian order, with byte 0 as the lowest.
		int len = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8 | (raw[2] & 0xFF) << 16 | (raw[3] & 0xFF) << 24;
		// The repeated digits make the compressed form shorter than the input even after Base64.
		assertTrue(len > 0 && raw.length < DATA.length);
	}

	@Test
	public void damagedDataIsRefused() throws Exception {
		try {
			// "AAAA" decodes to 3 bytes, one fewer than the length prefix needs.
			ComAndEnc.notComAndEnc(new ByteArrayInputStream("AAAA".getBytes()), "002", "000");
			fail("too short for the length prefix");
		} catch (DataFormatException e) {
		}
		try {
			// The JDK Base64 decoder throws IllegalArgumentException on characters such as spaces
			// and '!'.
			ComAndEnc.notComAndEnc(new ByteArrayInputStream("not base64 !!".getBytes()), "002", "000");
			fail("not Base64");
		} catch (IllegalArgumentException e) {
		}
		try {
			// 15 bytes are not a whole 16-byte AES block.
			ComAndEnc.notComAndEnc(new ByteArrayInputStream(new byte[15]), "000", "001");
			fail("not a whole AES block");
		} catch (java.security.GeneralSecurityException e) {
		}
		byte[] sent = read(ComAndEnc.comAndEnc(new ByteArrayInputStream(DATA), "000", "001"));
		try {
			// A different key must either fail on padding or give bytes other than the input.
			assertFalse(Arrays.equals(DATA, read(new AES().AES_DeEncrypt(new ByteArrayInputStream(sent), "OTHER_KEY_16_BYT", 4, 4))));
		} catch (javax.crypto.BadPaddingException e) {
		}
	}

	@Test
	public void compressorReadsBackWhatItWrites() throws Exception {
		// Doubling the text gives the compressor repeated content to work on.
		String text = new String(DATA) + new String(DATA);
		Compressor c = new Compressor();
		assertEquals(text, c.Decompress(c.Compress(text)));
		java.io.File plain = java.io.File.createTempFile("plain", ".xml"), z = new java.io.File(plain + ".z"), back = new java.io.File(plain + ".back");
		java.nio.file.Files.write(plain.toPath(), DATA);
		// The second pass writes over the files that the first pass left.
		for (int i = 0; i < 2; i++) {
			c.EncodeFile(plain.getPath(), z.getPath());
			c.DecodeFile(z.getPath(), back.getPath());
			assertArrayEquals(DATA, java.nio.file.Files.readAllBytes(back.toPath()));
		}
	}

	@Test
	public void encrypterAndZlibCompressReadBackWhatTheyWrite() throws Exception {
		String text = "财政数据交换";
		assertEquals(text, Encrypter.decrypt(Encrypter.encrypt(text)));
		java.io.File f = java.io.File.createTempFile("zlib", ".txt");
		ZlibCompress z = new ZlibCompress();
		// write takes no path; it goes to the file given to the earlier read, which the next read
		// then returns.
		z.read(f.getPath());
		assertTrue(z.write("abc"));
		assertEquals("abc", z.read(f.getPath()));
	}
}
