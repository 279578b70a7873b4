/*
 * Defines how values are read from a parsed document, and fixes the XML names that implementations
 * look for: the data element plus attribute names such as data_type, en_code and rg_code.
 */
package gov.calridor.exchange.client.util;

import org.dom4j.Document;

public interface IElementParser {
	public static final String DATA_ELEMENT_NAME = "data";

	public static final String DATATYPE_ATTRIBUTE_NAME = "data_type";
	
	public static final String ENTERPRISE_ATTRIBUTE_NAME = "en_code";
	
	public static final String PROXYBANK_ATTRIBUTE_NAME = "pb_code";
	
	public static final String CLEARBANK_ATTRIBUTE_NAME = "cb_code";
	
	public static final String INCOMEBANK_ATTRIBUTE_NAME = "ib_code";

	public static final String REGION_ATTRIBUTE_NAME = "rg_code";
	/**
	 * Returns one value per requested name, in the same order.
	 */
	public String[] getValueFromDocument(Document doc, String[] elementNames);
}
