/*
 * A SAX handler that collects the text of elements whose names were set through setad into the map
 * returned by getHs, keyed by element name. startElement marks a listed element, and the next
 * characters callback stores its text and clears the mark.
 */
package gov.calridor.exchange.client.util;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReadWriteXML extends org.xml.sax.helpers.DefaultHandler {

	HashMap hm = new HashMap();

	boolean isHello1 = false;

	String s1 = "";
	String[] att_name = new String[20];
	public  void setad(String[] attributeNames){
		this.att_name=attributeNames;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		isHello1 = false;
			for (int i = 0; i < att_name.length; i++) {
					if (qName.equals(att_name[i])) {			
							s1 = att_name[i];
							isHello1 = true;			
					}	
			}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isHello1) {
			String s = new String(ch, start, length);
			// Only the first characters callback after a listed start tag counts; if that text is
			// whitespace it is dropped, and a name seen twice keeps its later value.
			if (s == null || s.toString().trim().equals("")) {
			} else {
				hm.put(s1, s);
			}
			isHello1 = false;
		}
	}

	public HashMap getHs() {
		return this.hm;
	}

}
