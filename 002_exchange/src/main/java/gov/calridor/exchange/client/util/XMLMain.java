/*
 * Reads element values out of a GBK-encoded XML document with a SAX handler. The caller names the
 * elements to look for, a ReadWriteXML handler is given those names, the parser streams the
 * document through it, and the map returned by the handler's getHs becomes the result. The path
 * overload opens the file and can first pass the stream through ComAndEnc.notComAndEnc. The stream
 * overload neither decrypts nor closes the stream. Both print any exception and return what they
 * have, an empty map when parsing fails.
 */
package gov.calridor.exchange.client.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * description: <br>
 * 用于提取头信息
 * 
 */
public class XMLMain {

	// 寻找头信息前需要设定待找的Elment的名字,解析XML文件
	public Map getHeaderArr(String fileName, String Ele[], boolean isCrypted) {
		// Starts as an empty map so that any failure below still returns a non-null, empty result.
		Map al = new HashMap();
		InputStream fileStream = null;
		try {
			fileStream = new FileInputStream(fileName);
			if (isCrypted) {
				try {
					ComAndEnc ce = new ComAndEnc();
					// The stream is replaced only if this call succeeds; if it throws, the error
					// is printed and parsing goes on over the raw file bytes.
					fileStream = ce.notComAndEnc(fileStream, "002", "002");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ReadWriteXML rwx = new ReadWriteXML();
			rwx.setad(Ele);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// With external general and parameter entities turned off, the parser does not fetch
			// outside resources named in the document.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser sp = spf.newSAXParser();

			// The parser gets a character Reader rather than bytes, so the text is decoded as GBK
			// whatever encoding the XML prolog declares.
			Charset charset = Charset.forName("GBK");

			Reader r = new InputStreamReader(fileStream, charset);
			InputSource source = new InputSource(r);
			sp.parse(source, rwx);
			al = rwx.getHs();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(fileStream != null) {
				try {
					fileStream.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return al;
	}

	/**
	 * Same parse as the path overload, without decryption; closing the stream is left to the
	 * caller.
	 */
	public Map getHeaderArr(InputStream fileStream, String Ele[]) {
		Map al = new HashMap();
		try {

			ReadWriteXML rwx = new ReadWriteXML();
			rwx.setad(Ele);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser sp = spf.newSAXParser();

			Charset charset = Charset.forName("GBK");

			Reader r = new InputStreamReader(fileStream, charset);
			InputSource source = new InputSource(r);
			sp.parse(source, rwx);

			al = rwx.getHs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return al;
	}

}
