/*
 * Reads and writes versioned base-data tables, taking a fresh connection from PoolManager in each
 * public method and closing it before return. On the upload side, findLocalTableVersion reports a
 * table's highest last_ver, and findBaseData selects the requested columns for rows inside a
 * version window, returning one map per row. On the download side, saveBaseData probes each
 * record's key columns with existRecord, builds a literal update or insert through getWriteSql,
 * and runs all records in one transaction. The EXC_TABLE_VER registry is read by
 * findAllBaseDataTables and getTableVersion through queryTableVer, and written by updateVersion.
 * Table and column names must match IDENTIFIER before they are spliced into SQL, and values pass
 * through escapeSql.
 */
package gov.calridor.exchange.client.bs;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.ConstantsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class BasedataSyncDAO {

    private static Logger log = Logger.getLogger(BasedataSyncDAO.class);

    /**
     * A letter or underscore first, then letters, digits, underscore, $ or #, with at most one
     * dot-qualified second part. So "schema.tbl" and "_x1" match, while "a.b.c", "1abc" and any
     * name containing a space or quote do not.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_$#]*(\\.[\\p{L}_][\\p{L}\\p{N}_$#]*)?");

    /**
     *根据表面找出本地系统的最后（大）版本id
     */
    public String findLocalTableVersion(String tableName) throws SQLException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // "-1" is returned when the query yields no value, so callers always receive a string.
        String ret = "-1";
        try {
            if (!isIdentifier(tableName)) {
                throw new SQLException("表名不合法：" + tableName);
            }
            con = gov.calridor.exchange.client.bs.PoolManager.getInstance().getConnection();
            stmt = con.prepareStatement(new StringBuffer("SELECT max(last_ver) FROM ").append(tableName).toString());
            rs = stmt.executeQuery();
            if (rs.next()) {
                ret = rs.getString(1);
            }
            // max() over an empty table returns one row holding NULL, and this turns that into
            // "-1".
            if (ret == null) ret = "-1";
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            if (con != null) {
                con.close();
            }
        }
        return ret;
    }

    /**
     * 根据要上传的基数数据的字段、表名、版本号返回要上传的基数数据
     * @param fieldLst
     * @param tableName
     * @param startVer
     * @param endVer
     * @return List
     * @throws SQLException
     * @throws UnsupportedEncodingException
     * @throws IOException
     */
    public List findBaseData(List fieldLst, String tableName, String startVer, String endVer) throws SQLException, UnsupportedEncodingException, IOException {
        // An empty string means "no bound" in the WHERE clause built below, so null and "" behave
        // the same.
        if (startVer == null) {
            startVer = "";
        }
        if (endVer == null) {
            endVer = "";
        }
        List recordList = new ArrayList();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;
        boolean existLastVer = false;

        // Holds the accepted column names in select order, so each row is read back under exactly
        // the names that were selected.
        List fieldNames = new ArrayList();
        try {
            if (!isIdentifier(tableName)) {
                throw new SQLException("表名不合法：" + tableName);
            }
            String fieldNameSql = "";
            Iterator fieldIt = fieldLst.iterator();
            String fieldName = "";
            while (fieldIt.hasNext()) {
                Map fieldMap = (Map) fieldIt.next();
                // Field maps without a name are skipped without error.
                if (fieldMap.get(ConstantsUtil.ATT_FIELD_NAME) != null) {
                    fieldName = fieldMap.get(ConstantsUtil.ATT_FIELD_NAME).toString();
                    if (!isIdentifier(fieldName)) {
                        throw new SQLException("字段名不合法：" + fieldName);
                    }

                    fieldNameSql = new StringBuffer(fieldNameSql).append(fieldName).append(",").toString();
                    if ("last_ver".equals(fieldName)) {
                        existLastVer = true;
                    }
                    fieldNames.add(fieldName);
                }
            }
            // Drops the trailing comma. If no field map had a name, the string is empty and
            // substring(0, -1) throws StringIndexOutOfBoundsException before any query runs.
            fieldNameSql = fieldNameSql.substring(0, fieldNameSql.length() - 1);
            StringBuffer strsql = new StringBuffer();
            strsql.append("select ");
            strsql.append(fieldNameSql);
            strsql.append(" from ");
            strsql.append(tableName);
            // The (1=1) term lets every optional filter below start with AND.
            strsql.append(" WHERE (1=1) ");
            // Window cases. Start "5" and end "9" give last_ver > '5' AND last_ver <= '9'. A start
            // alone gives only > start, and rows with NULL last_ver drop out because a comparison
            // with NULL is not true. An end alone also admits NULL last_ver rows. Neither bound
            // returns every row.
            if (!"".equals(startVer)) {
                strsql.append(new StringBuffer(" AND (last_ver > '").append(escapeSql(startVer)).append("')").toString());
                if (!"".equals(endVer)) {
                    strsql.append(new StringBuffer(" AND (last_ver <= '").append(escapeSql(endVer)).append("')").toString());
                }
            } else {
                if (!"".equals(endVer)) {
                    strsql.append(new StringBuffer(" AND (last_ver <= '").append(escapeSql(endVer)).append("' or (last_ver is null))").toString());
                }
            }

            log.info(new StringBuffer("client upload data sql:").append(strsql.toString()).toString());
            con = gov.calridor.exchange.client.bs.PoolManager.getInstance().getConnection();
            ps = con.prepareStatement(strsql.toString());
            rs = ps.executeQuery();
            // Each row becomes a new HashMap from column name to value; SQL NULL is stored as ""
            // so callers never see null values.
            if (rs.next()) {
                Map recordMap;
                do {
                    recordMap = new HashMap();
                    for (int i = 0; i < fieldNames.size(); i++) {
                        fieldName = fieldNames.get(i).toString();
                        String value = rs.getString(fieldName);
                        if (value != null) recordMap.put(fieldName, value);
                        else recordMap.put(fieldName, "");
                    }
                    recordList.add(recordMap);
                } while (rs.next());
            }

        } finally {
            // Close failures are printed rather than thrown, so they cannot replace the returned
            // list; query errors still propagate because there is no catch.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return recordList;
    }

    /**
     * 基数数据保存
     * @param tableName
     * @param recordLst
     * @param fieldsLst
     * @throws BaseDataExchangeException
     */
    public void saveBaseData(String tableName, List recordLst, List fieldsLst) throws BaseDataExchangeException {

        // A null record list returns before the table name is checked, so nothing is validated or
        // written.
        if (recordLst == null) {
            return;
        }
        if (!isIdentifier(tableName)) {
            throw new BaseDataExchangeException("表名不合法！");
        }
        List keyFields = new ArrayList();
        Iterator fieldsIt = fieldsLst.iterator();

        // Every named field is validated. Those whose ATT_IS_PK value reads "1" become the key
        // columns used by existRecord.
        while (fieldsIt.hasNext()) {
            Map fieldMap = (Map) fieldsIt.next();
            Object nameObj = fieldMap.get(ConstantsUtil.ATT_FIELD_NAME);
            if (nameObj != null && !isIdentifier(nameObj)) {
                throw new BaseDataExchangeException("字段名不合法！");
            }
            Object keyObj = fieldMap.get(ConstantsUtil.ATT_IS_PK);
            if (keyObj != null && "1".equals(keyObj.toString())) {
                keyFields.add(fieldMap.get(ConstantsUtil.ATT_FIELD_NAME));
            }
        }
        // Without key columns there is no way to choose between update and insert, so the save is
        // refused.
        if (keyFields.isEmpty()) {
            throw new BaseDataExchangeException("表主键字段未定义！");
        }

        Iterator recordIt = recordLst.iterator();
        Connection conn = null;
        try {

            conn = PoolManager.getInstance().getConnection();
            // Autocommit is off so all records are committed together at the end or rolled back
            // together on a SQLException.
            conn.setAutoCommit(false);

            boolean bRecordExist = false;
            while (recordIt.hasNext()) {
                Map recordMap = (Map) recordIt.next();
                // The probe uses the same connection, so it sees rows inserted earlier in this
                // loop. If recordLst holds the same key twice, the first copy is inserted and the
                // second updates it.
                bRecordExist = existRecord(tableName, recordMap, keyFields, conn);
                String strSql = "";
                if (bRecordExist) {
                    strSql = getWriteSql(tableName, fieldsLst, recordMap, "update");
                } else {
                    strSql = getWriteSql(tableName, fieldsLst, recordMap, "insert");
                }
                System.out.println(strSql);
                Statement stmt = conn.createStatement();
                stmt.execute(strSql);
                stmt.close();
            }
            conn.commit();

        } catch (SQLException e1) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            e1.printStackTrace();
            throw new BaseDataExchangeException("交换中心客户端保存同步基数数据错误！");

        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取SQL语句
     * @param tableName
     * @param fieldLst
     * @param recordMap
     * @param type
     * @return String
     */
    private String getWriteSql(String tableName, List fieldLst, Map recordMap, String type) {
        // Every value is written as a quoted string literal. For fields id (pk) and name with
        // record {id=7, name=O'Neil}, insert yields "insert into T (id,name) values
        // ('7','O''Neil')". Update yields "update T set name='O''Neil' where (1=1) and id='7'".
        StringBuffer ret = new StringBuffer();
        String fieldName = "";
        String fieldType = "";

        if (type.equalsIgnoreCase("insert")) {
            StringBuffer sField = new StringBuffer();
            StringBuffer sValue = new StringBuffer();
            sField.append(" (");
            sValue.append(" (");

            for (int i = 0; i < fieldLst.size(); i++) {
                Map fieldMap = (Map) fieldLst.get(i);

                fieldName = (String) fieldMap.get(ConstantsUtil.ATT_FIELD_NAME);
                fieldType = (String) fieldMap.get(ConstantsUtil.ATT_EXCHANGE_TYPE);
                if (fieldType == null) {
                    fieldType = "VARCHAR2";
                }
                sField.append(fieldName);
                sField.append(",");
                // A field missing from recordMap passes null to escapeSql, so the literal 'null'
                // is written.
                sValue.append(new StringBuffer("'").append(escapeSql(recordMap.get(fieldName))).append("'").toString());
                sValue.append(",");
            }
            // Replaces the last trailing comma of each list with the closing parenthesis.
            sField.replace(sField.length() - 1, sField.length(), ")");
            sValue.replace(sValue.length() - 1, sValue.length(), ")");
            ret = new StringBuffer();
            ret.append("insert into ");
            ret.append(tableName);
            ret.append(sField);
            ret.append(" values");
            ret.append(sValue);
        } else {
            ret.append("update ");
            ret.append(tableName);
            ret.append(" set ");
            String strCondition = "";
            String isPrimaryKey = "";
            StringBuffer sField = new StringBuffer();
            // Becomes true once any SET item has been written, so each later item is preceded by a
            // comma.
            boolean bMultikey = false;
            for (int i = 0; i < fieldLst.size(); i++) {
                Map fieldMap = (Map) fieldLst.get(i);
                fieldName = (String) fieldMap.get(ConstantsUtil.ATT_FIELD_NAME);
                isPrimaryKey = (String) fieldMap.get(ConstantsUtil.ATT_IS_PK);
                // Key columns go only into the WHERE condition, each appended as " and
                // col='value'" after (1=1).
                if ("1".equals(isPrimaryKey)) {
                    strCondition = new StringBuffer(strCondition).append(" and ").append(fieldName).append("='").append(escapeSql(recordMap.get(fieldName))).append("'").toString();
                } else {
                    if (bMultikey) {
                        sField.append(",");
                    }
                    sField.append(fieldName);
                    sField.append("='");
                    sField.append(escapeSql(recordMap.get(fieldName)));
                    sField.append("'");
                    bMultikey = true;
                }
            }
            ret.append(sField.toString());
            ret.append(new StringBuffer(" where (1=1)").append(strCondition).toString());
        }
        return ret.toString();
    }

    /**
     * 判断记录是否存在
     * @param tableName
     * @param recordMap
     * @param keyLst
     * @param conn
     * @return boolean
     */
    private boolean existRecord(String tableName, Map recordMap, List keyLst, Connection conn) {
        // Builds "select 1 from T where k1='v1' and k2='v2'" and reports whether any row came
        // back. Any query error returns false, so the caller then tries an insert.
        boolean bExist = false;
        StringBuffer sb = new StringBuffer();
        sb.append(new StringBuffer("select 1 from ").append(tableName).append(" where ").toString());
        Iterator keyIt = keyLst.iterator();
        String keyName = "";
        String keyValue = "";
        boolean bFirstKey = true;
        while (keyIt.hasNext()) {
            keyName = (String) keyIt.next();
            // A record without a value for a key column throws NullPointerException here, before
            // the try block.
            keyValue = recordMap.get(keyName).toString();
            if (!bFirstKey) {
                sb.append(" and ");
            }
            sb.append(new StringBuffer(keyName).append("='").append(escapeSql(keyValue)).append("'").toString());
            bFirstKey = false;
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sb.toString());
            rs = ps.executeQuery();
            if (rs.next()) {
                bExist = true;
            }

        } catch (Exception e) {
            return false;
        } finally {
            // Only the result set and statement are closed; the connection belongs to
            // saveBaseData, which still needs it for the write and the commit.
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
        return bExist;
    }

    /**
     * 本地基础数据表（EXC_TABLE_VER中登记的表），格式"表名;表名;"
     */
    public String findAllBaseDataTables() throws SQLException {
        // Produces "T1;T2;" with a trailing semicolon, or "" when the registry is empty.
        StringBuffer ret = new StringBuffer();
        List rows = queryTableVer("select table_name from EXC_TABLE_VER order by table_name", null);
        for (int i = 0; i < rows.size(); i++) {
            ret.append(((String[]) rows.get(i))[0]).append(";");
        }
        return ret.toString();
    }

    /**
     * 本地登记的表版本（上次提交的版本），表名为空时取全部，格式"表名,版本;表名,版本;"
     */
    public String getTableVersion(String tableName) throws SQLException {
        StringBuffer ret = new StringBuffer();
        // A null or empty name selects every registered table; otherwise the name is bound as a
        // parameter.
        List rows = (tableName == null || tableName.equals(""))
                ? queryTableVer("select table_name, last_ver from EXC_TABLE_VER order by table_name", null)
                : queryTableVer("select table_name, last_ver from EXC_TABLE_VER where table_name = ?", tableName);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = (String[]) rows.get(i);
            // A NULL last_ver is written as empty, giving for example "T1,;".
            ret.append(row[0]).append(",").append(row[1] == null ? "" : row[1]).append(";");
        }
        return ret.toString();
    }

    /**
     * 登记表的版本
     */
    public void updateVersion(String tableName, String version) throws SQLException {
        // The connection is taken before try, so if getConnection fails there is nothing to close.
        Connection con = PoolManager.getInstance().getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("update EXC_TABLE_VER set last_ver = ? where table_name = ?");
            ps.setString(1, version);
            ps.setString(2, tableName);
            // No row was updated, so the table is not yet registered and a row is inserted
            // instead.
            if (ps.executeUpdate() == 0) {
                // Closes the update statement before the variable is reused; finally then closes
                // the insert statement.
                ps.close();
                ps = con.prepareStatement("insert into EXC_TABLE_VER (table_name, last_ver) values (?, ?)");
                ps.setString(1, tableName);
                ps.setString(2, version);
                ps.executeUpdate();
            }
        } finally {
            if (ps != null) {
                ps.close();
            }
            con.close();
        }
    }

    /**
     * Runs a query with at most one string parameter. Each row becomes a String[] holding all
     * columns in select order, sized from the result metadata.
     */
    private List queryTableVer(String sql, String param) throws SQLException {
        List ret = new ArrayList();
        Connection con = PoolManager.getInstance().getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(sql);
            if (param != null) {
                ps.setString(1, param);
            }
            rs = ps.executeQuery();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1);
                }
                ret.add(row);
            }
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            con.close();
        }
        return ret;
    }

    /**
     * 转义SQL字符串常量中的单引号
     */
    private static String escapeSql(Object value) {
        // String.valueOf turns null into "null"; each single quote is doubled, so O'Neil becomes
        // O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 判断表名或字段名是否为合法的SQL标识符
     */
    private static boolean isIdentifier(Object name) {
        // Null never matches; non-String values are checked through toString.
        return name != null && IDENTIFIER.matcher(name.toString()).matches();
    }
}
