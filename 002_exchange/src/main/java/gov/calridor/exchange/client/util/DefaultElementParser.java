/*
 * Reads values from the data child of the document root and returns one entry per requested name,
 * in the same order.
 */
package gov.calridor.exchange.client.util;

import org.dom4j.Document;
import org.dom4j.Element;

public class DefaultElementParser implements IElementParser {
	
	public String[] getValueFromDocument(Document doc, String[] elementNames) {
		Element root = doc.getRootElement();
		Element data = root.element(DATA_ELEMENT_NAME);
		String[] ret = new String[elementNames.length];
		for (int i = 0; i < elementNames.length; i++) {
			// The data_type name, matched ignoring case, is read as an attribute of data. Every
			// other name is a child element whose trimmed text is used; a missing element or blank
			// text gives null.
			if (DATATYPE_ATTRIBUTE_NAME.equalsIgnoreCase(elementNames[i])) {
				ret[i] = data.attributeValue(elementNames[i]);
			} else {
				Element ele = data.element(elementNames[i]);
				if (ele == null) {
					ret[i] = null;
				} else {
					String value = ele.getStringValue();
					if (value.trim().equals("")) {
						ret[i] = null;
					} else {
						ret[i] = value.trim();
					}
				}
			}
		}
		return ret;
	}

}
