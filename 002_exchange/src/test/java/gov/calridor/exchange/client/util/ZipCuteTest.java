/*
 * Checks that ZipCute round-trips bytes: zipping a UTF-8 payload with non-ASCII text changes it,
 * and unzipping restores the exact bytes.
 */
package gov.calridor.exchange.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class ZipCuteTest {

	@Test
	public void zipThenUnzipGivesTheBytesBack() throws Exception {
		byte[] data = "交换数据 exchange data 0123456789 0123456789 0123456789".getBytes("UTF-8");
		ZipCute zc = new ZipCute();
		byte[] zipped = zc.zip(new ByteArrayInputStream(data)).readAllBytes();
		// Fails if zip hands back its input unchanged.
		assertFalse(Arrays.equals(data, zipped));
		assertArrayEquals(data, zc.unzip(new ByteArrayInputStream(zipped)).readAllBytes());
	}
}
