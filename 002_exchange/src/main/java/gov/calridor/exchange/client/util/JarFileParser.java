/*
 * Parses the first non-directory entry of a jar or zip archive as XML with dom4j's SAXReader. An
 * archive with no entries returns null, and one that holds only directories throws. I/O and parse
 * failures become FileParserException.
 */
package gov.calridor.exchange.client.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

public class JarFileParser implements IFileParser {
	public Document getDocument(File file) throws FileParserException {
		SAXReader reader = new SAXReader();
		Document doc = null;
		InputStream in = null;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(file);
			Enumeration en = jarFile.entries();
			// an archive without any entries yields no document
			if (!en.hasMoreElements()) {
				return doc;
			}
			while (en.hasMoreElements()) {
				JarEntry entry = (JarEntry) en.nextElement();
				if (!entry.isDirectory()) {
					in = jarFile.getInputStream(entry);
					break;
				}
			}
			if (in == null) {
				throw new FileParserException("压缩文件中没有数据的文件.");
			}
			try {
				// Parsing happens here, before the finally block closes the archive, because the
				// entry stream can only be read while the archive is open.
				doc = reader.read(in);
			} catch (DocumentException e) {
				throw new FileParserException("压缩文件中数据文件的格式错误.");
			}
		} catch (IOException e) {
			throw new FileParserException(e);
		} finally {
			try {
				if (jarFile != null) {
					jarFile.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return doc;
	}

}
