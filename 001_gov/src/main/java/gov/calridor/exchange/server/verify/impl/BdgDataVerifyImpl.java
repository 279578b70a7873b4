/*
 * Checks an uploaded XML file by streaming it through a SAX parser and, at each closing year
 * element, looking up that element's text in t_pubsystemset as the acctyear parameter. Text is
 * gathered in a buffer that each closing tag clears, so the value checked is the text since the
 * previous closing tag. A count other than one, a failed query, or a read or parse error stops the
 * check with a VerifyException. The GeneralDAO must be set before verify is called.
 */
package gov.calridor.exchange.server.verify.impl;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.server.verify.IVerify;
import gov.calridor.exchange.server.verify.VerifyException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class BdgDataVerifyImpl implements IVerify {
	static Log log = LogFactory.getLog(BdgDataVerifyImpl.class);

	GeneralDAO generalDAO;

	public String getVerifyID() {
		return null;
	}

	public String getVerifyName() {
		return null;
	}

	@Override
	public void verify(String dataTypeCode, int setYear, String fileName)
			throws VerifyException {
		// The handler's only state is buf; startDocument creates it, so each parse starts with a
		// fresh buffer.
		DefaultHandler handler = new DefaultHandler() {
			private StringBuffer buf;

			public void setDocumentLocator(Locator locator) {
			}

			public void startDocument() throws SAXException {
				buf = new StringBuffer();
			}

			public void endDocument() throws SAXException {
			}

			public void processingInstruction(String target, String instruction)
					throws SAXException {
			}

			public void startPrefixMapping(String prefix, String uri) {
			}

			public void endPrefixMapping(String prefix) {
			}

			public void startElement(String namespaceURI, String localName,
					String fullName, Attributes attributes) throws SAXException {
			}

			public void endElement(String namespaceURI, String localName,
					String fullName) throws SAXException {
				// Compares the qualified name, so a prefixed tag such as x:year does not match.
				if (fullName.equals("year")) {
					log.debug("我的第一次啊，开始了哈哈，不要误会，是我第一次使用Log调试程序，呵呵后！！！");

					// The year text is trimmed and its single quotes are doubled so it stays one
					// SQL literal, e.g. text " x'y " becomes 'x''y'.
					String sql = new StringBuffer(
							"select count(*) count from t_pubsystemset t where t.paramcode = 'acctyear' and t.paramdata = '")
							.append(buf.toString().trim().replaceAll("'", "''")).append("'")
							.toString();

					int i = 0;
					try {
						List yearList = generalDAO.findBySql(sql);
						// Reads the count column of the first row; an empty result, a missing
						// column or a non-numeric value throws, and the catch reports it as a
						// database error.
						Map yearMap = (Map) yearList.get(0);
						String count = yearMap.get("count").toString().trim();
						i = Integer.parseInt(count);
					} catch (Exception e) {
						buf.setLength(0);
						throw new VerifyException("查询数据库出错，请找管理员联系！");
					}
					// Exactly one matching setting row is required; zero or several rows reject
					// the file.
					if (i != 1) {
						buf.setLength(0);
						throw new VerifyException("财政年度不正确，请确认后从新上传");
					}
				}
				// Cleared on every closing tag so the next element's text starts empty.
				buf.setLength(0);
			}

			public void characters(char[] chars, int start, int length)
					throws SAXException {
				// One text node may arrive in several chunks, so chunks are appended rather than
				// assigned.
				buf.append(chars, start, length);
			}

			public void ignorableWhitespace(char[] chars, int start, int length)
					throws SAXException {
			}

			public void skippedEntity(String name) throws SAXException {
			}
		};
		try {
			// JDK 自带的 Xerces SAX 解析器
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setContentHandler(handler);
			// fileName is passed to parse as a system identifier, so the parser resolves it as a
			// URI.
			reader.parse(fileName);
		} catch (IOException e) {
			throw new VerifyException(new StringBuffer("读入文档时错: ").append(
					e.getMessage()).toString());
		} catch (SAXException e) {
			throw new VerifyException(new StringBuffer("解析文档时错: ").append(
					e.getMessage()).toString());
		}
	}

	public GeneralDAO getGeneralDAO() {
		return generalDAO;
	}

	public void setGeneralDAO(GeneralDAO generalDAO) {
		this.generalDAO = generalDAO;
	}
}
