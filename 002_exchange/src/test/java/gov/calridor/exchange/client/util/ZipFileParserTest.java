/*
 * Tests DataParserManager.getElementValueFromFile on zip archives built in a temporary folder:
 * header values are read from the archive's data file in NAMES order, and a missing file, an
 * archive with no data file, or a malformed XML entry each raise FileParserException with its own
 * message.
 */
package gov.calridor.exchange.client.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipFileParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] NAMES = { "data_type", "en_code", "pb_code", "cb_code", "ib_code", "rg_code" };

	/**
	 * Each archive starts with a bare directory entry, so the parser has to pass over directories;
	 * a null entry leaves only that directory, which gives the "no data file" case.
	 */
	private File zip(String entry, String content) throws Exception {
		File f = tmp.newFile();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		out.putNextEntry(new ZipEntry("dir/"));
		out.closeEntry();
		if (entry != null) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(content.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return f;
	}

	private String message(File f) {
		try {
			new DataParserManager().getElementValueFromFile(f, NAMES);
		} catch (FileParserException e) {
			return e.getMessage();
		}
		fail("no FileParserException");
		return null;
	}

	@Test
	public void headerValuesOfTheFirstDataFile() throws Exception {
		File f = zip("data/001.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><data data_type=\"000000001001\">"
				+ "<en_code>001001</en_code><pb_code> 102 </pb_code><cb_code></cb_code><rg_code>11</rg_code></data></root>");
		// data_type comes from the data element's attribute; " 102 " is trimmed to "102", and an
		// empty element (cb_code) and an absent one (ib_code) both give null.
		assertArrayEquals(new String[] { "000000001001", "001001", "102", null, null, "11" },
				new DataParserManager().getElementValueFromFile(f, NAMES));
	}

	@Test
	public void missingEmptyAndMalformedArchivesAreReported() throws Exception {
		assertTrue(message(new File(tmp.getRoot(), "none.zip")).endsWith("不存在."));
		assertTrue(message(zip(null, null)).contains("压缩文件中没有数据的文件."));
		assertTrue(message(zip("a.xml", "<root><data>")).contains("压缩文件中数据文件的格式错误."));
	}
}
