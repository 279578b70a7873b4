/*
 * Loads one table's data from an exchange XML document into a database table through JDBC, acting
 * as a SAX handler. A TABLE element sets the load type, and type 301 deletes every row of the
 * table at once. Each FIELD element adds a column name to the ordered column list and, when
 * flagged, to the key list. Text inside the F elements of a RECORD is collected by column name,
 * and the end of each RECORD writes that row. After the first failure errorInfo stays set and
 * later records are skipped; the caller reads getErrorInfo after parsing. The handler uses the
 * connection it is given and never commits or closes it.
 */
package gov.calridor.exchange.client.bs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseDAO extends DefaultHandler {
    private Locator locator;
    private String tableName = "";
    /**
     * Column names in the order their FIELD elements appeared. This order fixes the column list
     * and the bind order of every insert and update, so the FIELD elements must come before the
     * RECORDs that use them.
     */
    private List fieldNameList = new ArrayList();
    /**
     * Names of the columns whose FIELD has IS_KEY="1". For tables other than type 301 they form
     * the where clause that finds an existing row.
     */
    private List keyList = new ArrayList();
    private Map dataType = new HashMap();
    /**
     * Maps each column name to the text collected for the current RECORD. A new map is made at
     * each RECORD start, so a column that a record leaves out is bound as a null value.
     */
    private Map recordMap = new HashMap();
    /**
     * Stack of open element names. characters() peeks at the top to decide whether the text
     * belongs to an F element.
     */
    private Stack tags = new Stack();
    /**
     * NAME attributes of the open F elements, so that characters() knows which column the text
     * belongs to.
     */
    private Stack fieldNames = new Stack();
    private Connection conn = null;
    /**
     * Stays ws_OK until the first problem. It then becomes ws_Error_500 for database, column-name
     * or key failures, or ws_Error_200 for XML errors reported by the parser.
     */
    private String errorInfo = "ws_OK";
    private String type = "";
    private String lastTime = "";
    private String clientLastVer;

    public String getErrorInfo() {
        return errorInfo;
    }

    public ParseDAO() {

    }

    /**
     * tableName is placed unquoted into every SQL statement. conn must stay open for the whole
     * parse.
     */
    public ParseDAO(String tableName, String lastVer, Connection conn) {
        this.tableName = tableName;
        this.conn = conn;
        this.clientLastVer = lastVer;
    }

    public void startDocument() {
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attrs) {
        tags.push(qName);
        if (qName.equalsIgnoreCase("TABLE")) {
            // Type 301 means full replacement: the table is emptied here, before any record
            // arrives, and writeToDb then inserts every record without looking up keys.
            type = attrs.getValue("TYPE");
            if(type.equals("301")){
                if(!clearSysTable()){
                    errorInfo = "ws_Error_500";
                }
            }
            lastTime = attrs.getValue("LAST_TIME");
        }
        if (qName.equalsIgnoreCase("FIELD")) {
            String sName = "";
            String sDataType = "";
            int attrCount = attrs.getLength();
            // IS_KEY adds the last entry of fieldNameList. It marks this field only if NAME
            // appears before IS_KEY in the attribute list; otherwise it marks the previous field.
            for (int i = 0; i < attrCount; i++) {
                String attrName = attrs.getQName(i);
                if (attrName.equalsIgnoreCase("IS_KEY")) {
                    if (attrs.getValue(i).equals("1")) {
                        keyList.add(fieldNameList.get(fieldNameList.size()-1));
                    }
                } else if (attrName.equalsIgnoreCase("NAME")) {
                    sName = attrs.getValue(i);
                    fieldNameList.add(sName);
                } else if (attrName.equalsIgnoreCase("DATATYPE")) {
                    sDataType = attrs.getValue(i);
                }
            }
            dataType.put(sName, sDataType);
        }
        if (qName.equalsIgnoreCase("RECORD")) {
            // A fresh map for each record stops values carrying over into the next record.
            recordMap = new HashMap();
        }
        if (qName.equalsIgnoreCase("F")) {
            fieldNames.push(attrs.getValue("NAME"));
        }
    }

    /**
     * Runs an unconditional delete on tableName. A failure either to execute or to close the
     * statement returns false, and startElement turns that into ws_Error_500.
     */
    private boolean clearSysTable(){
        PreparedStatement ps = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("delete from ");
        strsql.append(tableName);
        try {
            ps = conn.prepareStatement(strsql.toString());
            ps.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void endDocument() {
    }

    /**
     * 修改基础信息所在表
     *
     * @throws Exception Exception
     */
    private boolean modifyBaseInfo(String tableName, String type,
                                   String lastTime, String version) throws Exception {
        // Sets last_ver, Table_type and Last_time on the EXC_TABLE_VER row whose table_name is the
        // upper-cased table name. It returns true even when no row matched, because the update
        // count is not checked.
        StringBuffer strsql = new StringBuffer();
        boolean ret = false;
        PreparedStatement ps = null;
        strsql.append("update EXC_TABLE_VER set last_ver = ?");
        strsql.append(",Table_type = ?");
        strsql.append(",Last_time = ?");
        strsql.append(" where table_name = ?");
        String upperTableName = tableName.toUpperCase();
        try {
            ps = conn.prepareStatement(strsql.toString());
            ps.setString(1, version);
            ps.setString(2, type);
            ps.setString(3, lastTime);
            ps.setString(4, upperTableName);
            ps.executeUpdate();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside F elements, such as whitespace between tags, is ignored because the top of
        // the tag stack is not F.
        String tag = (String) tags.peek();
        if (tag.equalsIgnoreCase("F")) {
            String sName = (String) fieldNames.peek();
            String text = new String(ch, start, length);
            // A SAX parser may deliver one element's text in several chunks, so each chunk is
            // appended to what the column already holds. For example, "AB" followed by "C" stores
            // "ABC".
            if (recordMap.get(sName) != null) {
                String previous = recordMap.get(sName).toString();
                text = new StringBuffer(previous).append(text).
                       toString();
            }
            recordMap.put(sName, text);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        tags.pop();
        if (qName.equalsIgnoreCase("F")) {
            fieldNames.pop();
        }
        // A record is written only while no earlier error has occurred. After a failure the rest
        // of the document is still parsed but nothing more is stored.
        if (qName.equalsIgnoreCase("RECORD")) {
            if (errorInfo.equalsIgnoreCase("ws_OK")) {
                if (!writeToDb(tableName, fieldNameList, recordMap)) {
                    errorInfo = "ws_Error_500";
                }
            }
        }
    }

    /**
     * Writes one record. Type 301 records are inserted directly. Other records are first looked up
     * by their key columns, then updated if a row exists or inserted if not. It returns false on
     * any failure.
     */
    private boolean writeToDb(String tableName, List fieldName, Map recordInfo) {
        // Column names are placed directly into the SQL, so every name must match an identifier
        // pattern first. A single bad name fails the whole record.
        if (!isValidFieldNames(fieldName)) {
            errorInfo = "ws_Error_500";
            return false;
        }
        if (type.equals("301")) {
            //系统表先清空，然后全部写入
            if (!insertSysTable(tableName, fieldName, recordInfo)) {
                errorInfo = "ws_Error_500";
                return false;
            }
            return true;
        }
        boolean ret = false;
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean modifySign = false;
        // Tables other than type 301 need at least one key column; without one, every record
        // fails.
        if (keyList == null || keyList.size() == 0) {
            errorInfo = "ws_Error_500";
            return false;
        }
        StringBuffer conditionSql = new StringBuffer();
        List conditionValues = new ArrayList();
        // For keys ID and YEAR this builds " where ID=? and YEAR=?", with the record's ID and YEAR
        // values in conditionValues in the same order.
        if (keyList.size() > 0) {
            int i = 0;
            conditionSql.append(" where ");
            String keyName = keyList.get(i).toString();
            conditionSql.append(keyName);
            conditionSql.append("=?");
            conditionValues.add(recordInfo.get(keyName).toString());
            if (keyList.size() > 1) {
                for (i = 1; i < keyList.size(); i++) {
                    conditionSql.append(" and ");
                    keyName = keyList.get(i).toString();
                    conditionSql.append(keyName);
                    conditionSql.append("=?");
                    conditionValues.add(recordInfo.get(keyName).toString());
                }
            }
        }
        StringBuffer strsql = new StringBuffer();
        // The result of "select 1" only decides between update and insert. If the query throws,
        // the method returns false and endElement sets the error code.
        strsql.append("select 1 from ");
        strsql.append(tableName);
        strsql.append(conditionSql.toString());
        try {
            ps = conn.prepareStatement(strsql.toString());
            bindValues(ps, conditionValues);
            rs = ps.executeQuery();
            if (rs.next()) {
                // 已存在
                modifySign = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StringBuffer sSql = new StringBuffer();
        List values = getFieldValues(fieldName, recordInfo);
        // For an update, the set-clause values come first and the key values follow, matching the
        // placeholders in "update T set A=?,B=? where ID=?".
        if (modifySign) {
            sSql.append(getWriteSql(tableName, fieldName, recordInfo, "modify"));
            sSql.append(conditionSql.toString());
            values.addAll(conditionValues);
        }
        else {
            sSql.append(getWriteSql(tableName, fieldName, recordInfo, "insert"));
        }
        try {
            ps = conn.prepareStatement(sSql.toString());
            bindValues(ps, values);
            ps.execute();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Inserts one record of a type 301 table, which was already emptied when its TABLE element
     * started. It returns false if the insert or statement preparation throws.
     */
    private boolean insertSysTable(String tableName, List fieldName,
                                   Map recordInfo) {
        boolean ret = true;
        PreparedStatement ps = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append(getWriteSql(tableName, fieldName, recordInfo, "insert"));
        try {
            ps = conn.prepareStatement(strsql.toString());
            bindValues(ps, getFieldValues(fieldName, recordInfo));
            ps.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds only the SQL text; recordInfo is not read. For fields A and B it gives "insert into T
     * (A,B) values (?,?)" or "update T set A=?,B=?". In the insert form, the trailing comma is
     * replaced with ")".
     */
    private String getWriteSql(String tableName, List fieldName, Map recordInfo,
                               String type) {
        StringBuffer ret = new StringBuffer();
        if (type.equalsIgnoreCase("insert")) {
            StringBuffer sField = new StringBuffer();
            StringBuffer sValue = new StringBuffer();
            sField.append(" (");
            sValue.append(" (");
            for (int i = 0; i < fieldName.size(); i++) {
                sField.append(fieldName.get(i));
                sField.append(",");
                sValue.append("?");
                sValue.append(",");
            }
            sField.replace(sField.length() - 1, sField.length(), ")");
            sValue.replace(sValue.length() - 1, sValue.length(), ")");
            ret = new StringBuffer();
            ret.append("insert into ");
            ret.append(tableName);
            ret.append(sField);
            ret.append(" values");
            ret.append(sValue);
        }
        else {
            ret.append("update ");
            ret.append(tableName);
            ret.append(" set ");
            int i = 0;
            for (i = 0; i < fieldName.size() - 1; i++) {
                ret.append(fieldName.get(i));
                ret.append("=?");
                ret.append(",");
            }
            ret.append(fieldName.get(i));
            ret.append("=?");
        }
        return ret.toString();
    }

    /**
     * Returns one entry per column in fieldName order, using null where the record has no value,
     * so positions line up with the placeholders.
     */
    private List getFieldValues(List fieldName, Map recordInfo) {
        List values = new ArrayList();
        for (int i = 0; i < fieldName.size(); i++) {
            Object value = recordInfo.get(fieldName.get(i));
            values.add(value == null ? null : value.toString());
        }
        return values;
    }

    /**
     * Binds every value as a string at positions 1 to n, leaving type conversion to the database.
     */
    private void bindValues(PreparedStatement ps, List values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            ps.setString(i + 1, (String) values.get(i));
        }
    }

    private boolean isValidFieldNames(List fieldName) {
        for (int i = 0; i < fieldName.size(); i++) {
            Object name = fieldName.get(i);
            if (name == null
                || !name.toString().matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the parse as failed with ws_Error_200 and prints the message with the position taken
     * from the locator that the parser supplied through setDocumentLocator.
     */
    public void fatalError(SAXParseException e) {
        errorInfo = "ws_Error_200";
        System.out.println("\nFatal error information -->");
        System.out.println(new StringBuffer("\t").append(e.getMessage()).
                           toString());
        System.out.println(new StringBuffer("\tAt line ").append(locator.
                getLineNumber()).
                           append(",column ").append(locator.getColumnNumber()).
                           toString());
    }

    public void error(SAXParseException e) {
        errorInfo = "ws_Error_200";
        System.out.println("\nUsual error information -->");
        System.out.println(new StringBuffer("\t").append(e.getMessage()).
                           toString());
        System.out.println(new StringBuffer("\tAt line ").append(locator.
                getLineNumber()).
                           append(",column ").append(locator.getColumnNumber()).
                           toString());
    }

    /**
     * Warnings are only printed and leave errorInfo unchanged.
     */
    public void warning(SAXParseException e) {
        System.out.println("\nWarning information -->");
        System.out.println(new StringBuffer("\t").append(e.getMessage()).
                           toString());
        System.out.println(new StringBuffer("\tAt line ").append(locator.
                getLineNumber()).
                           append(",column ").append(locator.getColumnNumber()).
                           toString());
    }

    //取得文档的定位器
    public void setDocumentLocator(Locator lct) {
        this.locator = lct;
    }
}
