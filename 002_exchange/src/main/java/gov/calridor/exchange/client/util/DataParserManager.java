/*
 * Reads named values from a data file in two steps: the file parser turns the file into a dom4j
 * Document, then the element parser pulls the values from that document. The parsers default to
 * ZipFileParser and DefaultElementParser and can be replaced through the setters.
 */
package gov.calridor.exchange.client.util;

import java.io.File;

import org.dom4j.Document;

public class DataParserManager {
	public static DataParserManager instance;
	private IElementParser elementParser = new DefaultElementParser();
	private IFileParser fileParser = new ZipFileParser();
	
	public String[] getElementValueFromFile(File file, String[] elementNames)
			throws FileParserException {
		// Checks existence first, so a missing file fails with a FileParserException that names
		// its absolute path.
		if (!file.exists()) {
			throw new FileParserException("文件" + file.getAbsolutePath()
					+ "不存在.");
		}
		Document doc = fileParser.getDocument(file);
		return elementParser.getValueFromDocument(doc, elementNames);
	}
	public IElementParser getElementParser() {
		return elementParser;
	}
	
	public void setElementParser(IElementParser elementParser) {
		this.elementParser = elementParser;
	}
	
	public IFileParser getFileParser() {
		return fileParser;
	}
	
	public void setFileParser(IFileParser fileParser) {
		this.fileParser = fileParser;
	}
}
