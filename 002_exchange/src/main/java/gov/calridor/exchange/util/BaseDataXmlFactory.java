/*
 * Converts one table of base data between in-memory lists and an XML document, in both directions.
 * buildXml writes a root holding an empty header skeleton and a data element. Under data it puts
 * tableDefine, with one attribute element per tableFields map, and object, with one record per
 * recordList map. parseXml reads that shape back into the table name, description, version fields,
 * tableFields and recordList. Field maps are keyed by the ConstantsUtil attribute names and record
 * maps by field name. State persists across calls, so a parse that finds no fields or records
 * leaves the earlier lists in place.
 */
package gov.calridor.exchange.util;

import gov.calridor.exchange.exception.BaseDataExchangeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class BaseDataXmlFactory {
	private static Logger log = Logger.getLogger(BaseDataXmlFactory.class);//日志

	private String tableName;
	private String tableCName;
	private String startVersion;
	private String endVersion;
	private List tableFields; //用Map表暂存表字段list map的键如下： "name","description","fieldType","fieldLength","isPK"
	private List recordList; //用Map表暂存数据记录list map的键为字段的name值

	/**
	 * Holds the last document built or successfully parsed; both buildXml and parseXml replace it.
	 */
	private Document xmlDoc = null; //格式化xml数据
	
	/**
	 * 返回 endVersion。
	 * @return endVersion
	 */
	public String getEndVersion() {
		return endVersion;
	}
	/**
	 * 设置 endVersion。
	 * @param endVersion endVersion
	 */
	public void setEndVersion(String endVersion) {
		this.endVersion = endVersion;
	}
	/**
	 * 返回 startVersion。
	 * @return startVersion
	 */
	public String getStartVersion() {
		return startVersion;
	}
	/**
	 * 设置 startVersion。
	 * @param startVersion startVersion
	 */
	public void setStartVersion(String startVersion) {
		this.startVersion = startVersion;
	}
	/**
	 * 返回 tableCName。
	 * @return tableCName
	 */
	public String getTableCName() {
		return tableCName;
	}
	/**
	 * 设置 tableCName。
	 * @param tableCName tableCName
	 */
	public void setTableCName(String tableCName) {
		this.tableCName = tableCName;
	}
	/**
	 * 返回 tableName。
	 * @return tableName
	 */
	public String getTableName() {
		return tableName;
	}
	/**
	 * 设置 tableName。
	 * @param tableName tableName
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	/**
	 * 返回 recordList。
	 * @return recordList
	 */
	public List getRecordList() {
		return recordList;
	}
	/**
	 * 设置 recordList。
	 * @param recordList recordList
	 */
	public void setRecordList(List recordList) {
		this.recordList = recordList;
	}
	/**
	 * 返回 tableFields。
	 * @return tableFields
	 */
	public List getTableFields() {
		return tableFields;
	}
	/**
	 * 设置 tableFields。
	 * @param tableFields tableFields
	 */
	public void setTableFields(List tableFields) {
		this.tableFields = tableFields;
	}
	/**
	 * xml构建接口
	 * @return BaseDataXmlFactory
	 */
	public static BaseDataXmlFactory getInstance(){
		// Returns a new instance on every call, so callers of this method never share the mutable
		// fields.
		return new BaseDataXmlFactory();
	}
	
	/**
	 * 解析基础数据xml
	 * @param xmlData xml数据
	 * @throws BaseDataExchangeException
	 */
	public void parseXml(String xmlData)throws BaseDataExchangeException {
			// A null xmlData throws NullPointerException here, before any parsing starts.
			parseXml(xmlData.getBytes(Charset.forName("GB2312"))); // 按下面读取时的GB2312编码，不随平台字符集
	}
	
	public void parseXml(byte[] xmlData)throws BaseDataExchangeException {
		SAXReader docReader = new SAXReader();
		//禁止加载外部实体
		try {
			// If the underlying parser does not support one of these features, the SAXException is
			// only logged and reading goes ahead without that setting.
			docReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.error(e.getMessage());
		}
		try {
			InputStream is = new ByteArrayInputStream(xmlData);
			// GB2312 here matches the bytes produced by the String overload.
			docReader.setEncoding("GB2312");
			this.xmlDoc = docReader.read(is);
		} catch (DocumentException e) {
			e.printStackTrace();
			log.error(new StringBuffer("基础数据同步交换xml数据格式不正确！").append(e.getMessage()).toString());
			// A malformed document surfaces as BaseDataExchangeException, and xmlDoc keeps its
			// previous value because the read did not complete.
			throw new BaseDataExchangeException("解析基础数据同步xml格式交换数据错误！");
		}
		
		//提取表字段集合信息
		Element tableElement = xmlDoc.getRootElement().element(ConstantsUtil.ELE_TABLE);
		// tableElement is the root's data child. If data, tableDefine or object is missing,
		// element() returns null and a chained call here or below throws NullPointerException.
		this.setTableName(tableElement.attributeValue(ConstantsUtil.ATT_TABLE_NAME));
		this.setTableCName(tableElement.attributeValue(ConstantsUtil.ATT_TABLE_CNAME));
		this.setStartVersion(tableElement.attributeValue(ConstantsUtil.ATT_TABLE_STARTVER));
		this.setEndVersion(tableElement.attributeValue(ConstantsUtil.ATT_TABLE_ENDVER));
		// Each field becomes a map of name, description, fieldType, fieldLength and isPK;
		// attributeValue yields null for an absent attribute, and that null is stored.
		List fieldsLst = tableElement.element(ConstantsUtil.ELE_TABLE_DEFINE).elements(ConstantsUtil.ELE_FIELD);
		if(fieldsLst != null && fieldsLst.size()>0){
			tableFields = new ArrayList();
			Iterator fieldsIt = fieldsLst.iterator();
			while (fieldsIt.hasNext()) {
				Map fieldMap = new HashMap();
				Element fieldEle = (Element)fieldsIt.next();
				
				fieldMap.put(ConstantsUtil.ATT_FIELD_NAME,fieldEle.attributeValue(ConstantsUtil.ATT_FIELD_NAME));
				fieldMap.put(ConstantsUtil.ATT_FIELD_CNAME,fieldEle.attributeValue(ConstantsUtil.ATT_FIELD_CNAME));
				fieldMap.put(ConstantsUtil.ATT_EXCHANGE_TYPE,fieldEle.attributeValue(ConstantsUtil.ATT_EXCHANGE_TYPE));
				fieldMap.put(ConstantsUtil.ATT_FIELD_LENGTH,fieldEle.attributeValue(ConstantsUtil.ATT_FIELD_LENGTH));
				fieldMap.put(ConstantsUtil.ATT_IS_PK,fieldEle.attributeValue(ConstantsUtil.ATT_IS_PK));
				
				tableFields.add(fieldMap);
			}
		}
		//提取数据记录信息
		fieldsLst = tableElement.element(ConstantsUtil.ELE_RECORD_SET).elements(ConstantsUtil.ELE_RECORD);
		if(fieldsLst != null && fieldsLst.size()>0){
			recordList = new ArrayList();
			Iterator recordIt = fieldsLst.iterator();
			while (recordIt.hasNext()) {
				Map recordMap = new HashMap();
				Element recordEle = (Element)recordIt.next();
				// Only attribute children are read. Each becomes one map entry keyed by its name
				// attribute, so a repeated name keeps the last value and a missing name is stored
				// under a null key.
				List fieldEleLst = recordEle.elements(ConstantsUtil.ELE_FIELD);
				Iterator fieldEleIt = fieldEleLst.iterator();
				Element fieldEle = null;
				while (fieldEleIt.hasNext()) {
					fieldEle = (Element)fieldEleIt.next();
					// getText keeps the text as written, untrimmed; an element with no text gives
					// an empty string.
					recordMap.put(fieldEle.attributeValue(ConstantsUtil.ATT_FIELD_NAME),fieldEle.getText());
				}
				recordList.add(recordMap);
			}
		}
	}
	
		
	/**
	 * xml构建函数
	 */
	public String buildXml()throws BaseDataExchangeException{
		String strXml = "";
		
		//创建xml文件
		xmlDoc = DocumentHelper.createDocument();
		// Each call builds a new document, replacing whatever a previous parse or build left in
		// xmlDoc.
		xmlDoc.setXMLEncoding("GBK");

		//创建文档根节点
		Element rootElement = xmlDoc.addElement(ConstantsUtil.ELE_ROOT);
		rootElement.addComment("交换中心同步基础数据");
		OutputFormat format = OutputFormat.createPrettyPrint();
		
//		创建头文件定义
		Element headerElement = rootElement.addElement(ConstantsUtil.ELE_HEADER);
		// The header children are created empty and nothing in this class fills them, so every
		// output has this fixed skeleton, including receivers with one empty receiver.
		headerElement.addElement(ConstantsUtil.ATT_HEADER_VERSION);       
		headerElement.addElement(ConstantsUtil.ATT_HEADER_COMPRESSCODE);  
		headerElement.addElement(ConstantsUtil.ATT_HEADER_ENCRPTCODE);    
		headerElement.addElement(ConstantsUtil.ATT_HEADER_NAME);          
		headerElement.addElement(ConstantsUtil.ATT_HEADER_DESCRIPTION);   
		headerElement.addElement(ConstantsUtil.ATT_HEADER_EXCHANGEID);    
		headerElement.addElement(ConstantsUtil.ATT_HEADER_RESPONSEFLAG);  
		headerElement.addElement(ConstantsUtil.ATT_HEADER_SENDTIME);      
		headerElement.addElement(ConstantsUtil.ATT_HEADER_YEAR);        
		headerElement.addElement(ConstantsUtil.ATT_HEADER_SENDAPP);             
		headerElement.addElement(ConstantsUtil.ATT_HEADER_SENDER);        
		Element receiversElement = headerElement.addElement(ConstantsUtil.ATT_HEADER_RECEIVERS);
		receiversElement.addElement(ConstantsUtil.ATT_HEADER_RECEIVER);
		headerElement.addElement(ConstantsUtil.ATT_HEADER_DATATYPE);                                  
		headerElement.addElement(ConstantsUtil.ATT_HEADER_AGENCYCODE);                                
		headerElement.addElement(ConstantsUtil.ATT_HEADER_ADMDIVCODE);                                
		headerElement.addElement(ConstantsUtil.ATT_HEADER_PAYBANKCODE);                               
		headerElement.addElement(ConstantsUtil.ATT_HEADER_CLEARBANKCODE);                             
		
//		创建数据表节点定义
		Element tableElement = rootElement.addElement(ConstantsUtil.ELE_TABLE);
		// These attribute values come straight from the setters or from a previous parseXml.
		tableElement.addAttribute(ConstantsUtil.ATT_TABLE_NAME, tableName);	
		
		tableElement.addAttribute(ConstantsUtil.ATT_TABLE_STARTVER, startVersion);	
		tableElement.addAttribute(ConstantsUtil.ATT_TABLE_ENDVER, endVersion);	
		Element tableDefElement = tableElement.addElement(ConstantsUtil.ELE_TABLE_DEFINE);
		tableDefElement.addComment("表字段定义");
		// Every field map becomes an attribute element carrying all five attributes. A null entry
		// is written as an empty string, so the attribute set is the same on every field.
		if(tableFields != null && tableFields.size()>0){
			Iterator itFields = tableFields.iterator();
			while(itFields.hasNext()){
				Element fieldElement = tableDefElement.addElement(ConstantsUtil.ELE_FIELD);
				Map fieldMap = (Map)itFields.next();
				
				if (fieldMap.get(ConstantsUtil.ATT_FIELD_NAME) != null) {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_NAME,fieldMap.get(ConstantsUtil.ATT_FIELD_NAME).toString());  
				}else {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_NAME,"");
				}
				if (fieldMap.get(ConstantsUtil.ATT_FIELD_CNAME) != null) {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_CNAME,fieldMap.get(ConstantsUtil.ATT_FIELD_CNAME).toString());  
				}else {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_CNAME,"");
				}
				if (fieldMap.get(ConstantsUtil.ATT_EXCHANGE_TYPE) != null) {
					fieldElement.addAttribute(ConstantsUtil.ATT_EXCHANGE_TYPE,fieldMap.get(ConstantsUtil.ATT_EXCHANGE_TYPE).toString());  
				}else {
					fieldElement.addAttribute(ConstantsUtil.ATT_EXCHANGE_TYPE,"");
				}
				if (fieldMap.get(ConstantsUtil.ATT_FIELD_LENGTH) != null) {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_LENGTH,fieldMap.get(ConstantsUtil.ATT_FIELD_LENGTH).toString());  
				}else {
					fieldElement.addAttribute(ConstantsUtil.ATT_FIELD_LENGTH,"");
				}
				if (fieldMap.get(ConstantsUtil.ATT_IS_PK) != null) {
					fieldElement.addAttribute(ConstantsUtil.ATT_IS_PK,fieldMap.get(ConstantsUtil.ATT_IS_PK).toString());  
				}else {
					fieldElement.addAttribute(ConstantsUtil.ATT_IS_PK,"");
				}
			}
		}
		
//		创建数据记录节点
		Element recordSetEle = tableElement.addElement(ConstantsUtil.ELE_RECORD_SET);
		recordSetEle.addComment("交换基础数据同步数据记录");
		
		// For each record, one attribute element is emitted per entry of tableFields, in that
		// order, carrying name and description plus the record's value as text. Record keys that
		// match no defined field are not written.
		if(recordList != null && recordList.size()>0){
			Iterator recordIt = recordList.iterator();
			Element fieldEle = null;
			Iterator itFields = null;
			while(recordIt.hasNext()){
				Element recordEle = recordSetEle.addElement(ConstantsUtil.ELE_RECORD);
				Map recordMap = (Map)recordIt.next();
				// tableFields must be non-null whenever records exist, or this iterator call
				// throws NullPointerException.
				itFields = tableFields.iterator();
				String fieldName = "";
				while(itFields.hasNext()){
					fieldEle = recordEle.addElement(ConstantsUtil.ELE_FIELD);
					Map fieldMap = (Map)itFields.next();
					if (fieldMap.get(ConstantsUtil.ATT_FIELD_NAME) != null) {
						fieldName = fieldMap.get(ConstantsUtil.ATT_FIELD_NAME).toString();
						fieldEle.addAttribute(ConstantsUtil.ATT_FIELD_NAME,fieldMap.get(ConstantsUtil.ATT_FIELD_NAME).toString());  
					}else {
						fieldEle.addAttribute(ConstantsUtil.ATT_FIELD_NAME,"");
					}
					if (fieldMap.get(ConstantsUtil.ATT_FIELD_CNAME) != null) {
						fieldEle.addAttribute(ConstantsUtil.ATT_FIELD_CNAME,fieldMap.get(ConstantsUtil.ATT_FIELD_CNAME).toString());  
					}else {
						fieldEle.addAttribute(ConstantsUtil.ATT_FIELD_CNAME,"");
					}
					// With a null value the element gets no text, which parseXml reads back as an
					// empty string.
					if(recordMap.get(fieldName) != null){
						fieldEle.setText(recordMap.get(fieldName).toString());
					}
				}
			}
		}
		
		XMLWriter writer;
		try {
			writer = new XMLWriter(format);
			OutputStream os = new ByteArrayOutputStream();
			writer.setOutputStream(os);
			writer.write(xmlDoc);
			strXml = os.toString();
			writer.flush();
			writer.close();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException ioe){
			throw new BaseDataExchangeException("构造xml文件错误！");
		}
		
		// The returned string comes from asXML(), the document's compact serialisation. An
		// IOException from the writer above is rethrown as BaseDataExchangeException.
		strXml = xmlDoc.asXML();		
		
		return strXml;
	}
	
	/**
	 * 测试方法
	 * @param args 
	 */
	public static void main(String[] args) {
		// Round trip: one field LAST_VER with isPK 1 and one record are built into XML and
		// printed. The field comes out with empty fieldType and fieldLength attributes, and
		// parsing it back prints a one-element list whose map holds the LAST_VER value.
		BaseDataXmlFactory factory = BaseDataXmlFactory.getInstance();
		
		factory.setTableName("ELE_TABLE");
		List fieldsLst = new ArrayList();
		Map fieldsMap = new HashMap();
		fieldsMap.put(ConstantsUtil.ATT_FIELD_NAME,"LAST_VER");
		fieldsMap.put(ConstantsUtil.ATT_IS_PK,"1");
		fieldsMap.put(ConstantsUtil.ATT_FIELD_CNAME,"最后更新时间戳");
		fieldsLst.add(fieldsMap);
		List recordLst = new ArrayList();
		Map recordMap = new HashMap();
		recordMap.put("LAST_VER","2007-04-20 13:00:00");
		recordLst.add(recordMap);

		factory.setTableFields(fieldsLst);
		factory.setRecordList(recordLst);
		try {
			String xml = factory.buildXml();
			System.out.println(xml);
			factory.parseXml(xml);
			System.out.println(factory.getRecordList().toString());
		} catch (BaseDataExchangeException e) {
			e.printStackTrace();
		}
	}
}
