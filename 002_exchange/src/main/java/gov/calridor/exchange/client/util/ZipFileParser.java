/*
 * Parses the first non-directory entry of a zip archive as XML into a dom4j Document, with
 * external entities disabled. An archive with no entries yields null. Any failure, including the
 * two FileParserExceptions raised inside the try block, reaches the caller wrapped in a new
 * FileParserException.
 */
package gov.calridor.exchange.client.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class ZipFileParser implements IFileParser {

	public Document getDocument(File file) throws FileParserException {
		SAXReader reader = new SAXReader();
		Document doc = null;
		InputStream in = null;
		ZipFile zipFile = null;
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			zipFile = new ZipFile(file);
			Enumeration en = zipFile.entries();
			// an archive without any entry yields no document
			if(!en.hasMoreElements())
				return doc;
			while(en.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) en.nextElement();
				if(entry.isDirectory())
					continue;
				in = zipFile.getInputStream(entry);
				try {
					// Only the first file entry is read, and the method returns right after it;
					// the archive and stream are closed in the inner finally block and again in
					// the outer one.
					doc = reader.read(in);
				} catch(Exception e) {
					throw new FileParserException("压缩文件中数据文件的格式错误.");
				} finally {
					try {
						zipFile.close();
						if(in != null)
							in.close();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
				return doc;
			}
			// Reached only when every entry is a directory.
			throw new FileParserException("压缩文件中没有数据的文件.");
		} catch(Exception e) {
			throw new FileParserException(e);
		} finally {
			try {
				if(zipFile != null)
					zipFile.close();
				if(in != null) 
					in.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
}
