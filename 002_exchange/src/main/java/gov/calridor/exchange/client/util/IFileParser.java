/*
 * Turns a file into a dom4j Document and reports failures as FileParserException.
 */
package gov.calridor.exchange.client.util;

import java.io.File;

import org.dom4j.Document;

public interface IFileParser {
	public Document getDocument(File file) throws FileParserException;
}
