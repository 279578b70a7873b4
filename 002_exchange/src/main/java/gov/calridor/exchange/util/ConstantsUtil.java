/*
 * Holds the element and attribute names that BaseDataXmlFactory uses both to build and to parse,
 * so the two directions agree on one document shape: root contains header and data, data contains
 * tableDefine and object, and object contains record. Both tableDefine and record contain
 * attribute elements. The fields are public static and not final, so assigning one changes the
 * names used by every later build and parse.
 */
package gov.calridor.exchange.util;

public class ConstantsUtil {
	
	//*************Element Name
	public static String ELE_ROOT                             = "root";                            
	public static String ELE_HEADER                           = "header";                          
	/**
	 * The table data lives under an element named data.
	 */
	public static String ELE_TABLE                            = "data";                           
	public static String ELE_TABLE_DEFINE                     = "tableDefine";
	/**
	 * Field definitions and record values share this element name and differ only by their parent.
	 */
	public static String ELE_FIELD                            = "attribute";
	public static String ELE_RECORD_SET                       = "object";
	public static String ELE_RECORD                           = "record";

	
	//*************xml Output Format Properties Name
	public static String ATT_HEADER_VERSION                   = "version";
	public static String ATT_HEADER_COMPRESSCODE              = "compressCode";
	public static String ATT_HEADER_ENCRPTCODE                = "encrptCode";
	public static String ATT_HEADER_NAME                      = "name";
	public static String ATT_HEADER_DESCRIPTION               = "description";
	public static String ATT_HEADER_EXCHANGEID                = "exchangeId";
	public static String ATT_HEADER_RESPONSEFLAG              = "responseFlag";
	public static String ATT_HEADER_SENDTIME                  = "sendTime";
	public static String ATT_HEADER_YEAR                      = "year";
	public static String ATT_HEADER_SENDAPP                   = "sendApp";
	public static String ATT_HEADER_SENDER                    = "sender";
	public static String ATT_HEADER_RECEIVERS                 = "receivers";
	public static String ATT_HEADER_DATATYPE                  = "dataType";
	public static String ATT_HEADER_AGENCYCODE                = "agencyCode";
	public static String ATT_HEADER_ADMDIVCODE                = "admDivCode";
	public static String ATT_HEADER_PAYBANKCODE               = "payBankCode";
	public static String ATT_HEADER_CLEARBANKCODE             = "clearBankCode";
	public static String ATT_HEADER_RECEIVER                  = "receiver";

	public static String ATT_TABLE_NAME                       = "tableName";
	public static String ATT_TABLE_CNAME                      = "tableCName";
	public static String ATT_TABLE_STARTVER                   = "startVersion";
	public static String ATT_TABLE_ENDVER                     = "endVersion";

	public static String ATT_APP_FILTER                      = "filter";

	/**
	 * These names serve both as XML attribute names on field elements and as the keys of the
	 * tableFields maps, so a field's type is stored under fieldType.
	 */
	public static String ATT_FIELD_NAME                       = "name";
	public static String ATT_FIELD_CNAME                      = "description";
	public static String ATT_EXCHANGE_TYPE                    = "fieldType";
	public static String ATT_FIELD_LENGTH                     = "fieldLength";
	public static String ATT_IS_PK                            = "isPK";
	public static String ATT_FIELD_VALUE                      = "fieldValue";
}
