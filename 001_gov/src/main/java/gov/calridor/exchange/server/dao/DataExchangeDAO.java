/*
 * Reads and writes the data-exchange tables that record which files were sent, to whom, and which
 * receivers have downloaded them. On the sending side, generateExchangeId draws a sequence value
 * of the kind stored as EXCHANGE_ID, and insertExchangeData or saveExchangeData stores the
 * exchange row and, for EXC_DATA, its owners. getReceiverInfo picks receivers either from a route
 * address list or, for two data types, from the enterprise hierarchy through isRealDept,
 * getSendMode, getDispCode and getLayerReceiver. On the receiving side, findDownloadFiles lists
 * files, and downloadStart and downloadEnd set the send flag on the receiver's EXC_DATA_RECEIVED
 * row. Some methods use the inherited findBySql/executeBySql helpers with parameter arrays, while
 * others prepare statements on the session's JDBC connection and close them in finally blocks.
 */
package gov.calridor.exchange.server.dao;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.client.util.DateTime;
import gov.calridor.exchange.server.dto.DataExchangeDTO;
import gov.calridor.exchange.server.dto.DataOwnerDTO;
import gov.calridor.exchange.server.dto.UsersDTO;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Holds no state of its own beyond the logger, so each call works only through the inherited
 * session and SQL helpers.
 */
public class DataExchangeDAO extends GeneralDAO {
    /**
     * Shared by all instances and written to by the error paths of getLayerReceiver and
     * getRouteTime.
     */
    private static Logger log = Logger.getLogger(DataExchangeDAO.class);

    public DataExchangeDAO()
    {
    }

    /**
     * Returns the first data-type row joined to the exchange whose DATA_URL and year match, as a
     * column map, or null when nothing matches.
     */
    public Map findDataTypeAttByfileName(String fileName, String setYear)
    {
        // Semicolons are removed and the ends trimmed before matching, so " a.zip; " looks up
        // "a.zip". A null fileName throws NullPointerException here.
        fileName = fileName.replaceAll(";", "").trim();
        List re = findBySql("select b.* from exc_data a,exc_data_type b where a.data_type_code = b.data_type_code and a.DATA_URL=? and a.set_year=?", new Object[] {
            fileName, setYear
        });
        if(re != null && re.size() > 0)
            return (Map)re.get(0);
        else
            return null;
    }

    /**
     * Returns ELE_SOURCE of the element with this code, or null when none exists. The value is
     * read under the lower-case key "ele_source", so it relies on findBySql keying rows by
     * lower-case column names.
     */
    public String getfind_VW(String sDataCode)
        throws SQLException
    {
        String sql = "select ELE_SOURCE from sys_element where ELE_CODE=?";
        List list = findBySql(sql, new Object[] {
            sDataCode
        });
        if(list != null && list.size() > 0)
            return (String)((Map)list.get(0)).get("ele_source");
        else
            return null;
    }

    /**
     * Collects every chr_code of the table named by ele_code, in result order, into a Vector that
     * is empty when the table has no rows.
     */
    public Vector getAllCode(String ele_code)
        throws HibernateException, SQLException
    {
        Vector vv = new Vector();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The table name is joined into the SQL text because JDBC placeholders can bind values but
        // not identifiers.
        String strsql = (new StringBuffer("select chr_code from ")).append(ele_code).toString();
        try
        {
            ps = getSession().connection().prepareStatement(strsql);
            for(rs = ps.executeQuery(); rs.next();)
                vv.add(rs.getString(1));

        }
        finally
        {
            // Closing the statement also closes its result set under JDBC rules. A failure while
            // closing is printed and does not hide the result or an earlier exception.
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return vv;
    }

    /**
     * Returns the exc_data_type row for this code as a column map, or null when the code is
     * unknown.
     */
    public Map findDataTypeAtt(String dataTypeCode)
        throws SQLException
    {
        List rets = findBySql("select * from exc_data_type where data_type_code=?", new String[] {
            dataTypeCode
        });
        if(rets != null && rets.size() > 0)
            return (Map)rets.get(0);
        else
            return null;
    }

    /**
     * Lists files for a receiver. State 0 selects from the received view and drops any exchange
     * that already has an EXC_DATA_RECEIVED row for this user, year and system. Any other state
     * returns the EXC_DATA_RECEIVED rows whose SEND_FLAG equals state.
     */
    public List findDownloadFiles(String userCode, int setyear, String taskName, String appCode, String dataTypeCode, int state)
        throws SQLException
    {
        List rets = null;
        StringBuffer querySql = new StringBuffer();
        if(state == 0)
        {
            querySql.append("SELECT a.data_url, a.upload_time, a.data_type_name, a.user_name,a.exc_remark");
            querySql.append(" FROM VW_EXC_DATA_RECEIVED a");
            querySql.append(" WHERE a.receiver_user_code = ?");
            querySql.append(" AND a.set_year = ?");
            querySql.append(" AND (a.receiver_system_code = ?");
            // A system code stored as the text 'null', not SQL NULL, matches every requesting
            // system.
            querySql.append(" or a.receiver_system_code = 'null')");
            // The type filter is skipped only when dataTypeCode is the string "null". A Java null
            // here throws NullPointerException.
            if(!dataTypeCode.equals("null"))
                querySql.append(" AND a.data_type_code = ?");
            querySql.append(" AND NOT exists (SELECT 1 FROM EXC_DATA_RECEIVED b");
            querySql.append(" WHERE b.receiver_user_code = ?");
            querySql.append(" AND b.set_year = ?");
            querySql.append(" AND a.Exchange_Id = b.exchange_id");
            querySql.append(" AND (b.receiver_system_code = ?");
            querySql.append(" or b.receiver_system_code = 'null'))");
            // The parameter array must follow the placeholder order. With a type filter it has
            // seven values and the type is fourth; without one it has six, for example user, year,
            // app, user, year, app.
            if(!dataTypeCode.equals("null"))
                rets = findBySql(querySql.toString(), new Object[] {
                    userCode, new Integer(setyear), appCode, dataTypeCode, userCode, new Integer(setyear), appCode
                });
            else
                rets = findBySql(querySql.toString(), new Object[] {
                    userCode, new Integer(setyear), appCode, userCode, new Integer(setyear), appCode
                });
        } else
        {
            // SEND_FLAG is compared with state, so a receiver can ask for rows in any flag value
            // that downloadStart or downloadEnd has set.
            querySql.append(" SELECT * FROM EXC_DATA_RECEIVED b");
            querySql.append(" WHERE b.receiver_user_code = ?");
            querySql.append(" AND b.set_year = ?");
            querySql.append(" AND (b.receiver_system_code = ? OR b.receiver_system_code = 'null')");
            querySql.append(" AND b.SEND_FLAG = ?");
            rets = findBySql(querySql.toString(), new Object[] {
                userCode, new Integer(setyear), appCode, new Integer(state)
            });
        }
        querySql.append(" AND ROWNUM<101");
        System.out.println(querySql.toString());
        // Each row gains file_size, the length of the local file at data_url. File.length yields 0
        // when the file does not exist, so missing files show as size 0 and are not reported as
        // errors.
        for(int i = 0; rets != null && i < rets.size(); i++)
        {
            Map map = (Map)rets.get(i);
            String fileName = (String)map.get("data_url");
            File file = new File(fileName);
            map.put("file_size", new Long(file.length()));
        }

        return rets;
    }

    /**
     * Sets send_flag and ERROR_PROMPT on one exchange. It returns true once executeUpdate returns,
     * even when no row has that exchange_id. Any SQL error propagates instead of yielding false.
     */
    public boolean modifySendFlag(String exchangeId, int sendFlag, String prompt)
        throws SQLException
    {
        boolean ret = false;
        PreparedStatement ps = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("update EXC_EXCHANGE_INFO set send_flag = ?,ERROR_PROMPT = ? where exchange_id = ?");
        try
        {
            ps = getSession().connection().prepareStatement(strsql.toString());
            ps.setInt(1, sendFlag);
            ps.setString(2, prompt);
            ps.setString(3, exchangeId);
            ps.executeUpdate();
            ret = true;
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Stores one EXC_EXCHANGE_INFO row stamped with the current time and a send flag of 0. It
     * returns true once the insert runs, and SQL errors propagate.
     */
    public boolean insertExchangeData(long exchangeId, String sendAppCode, String sendUserCode, String dataUrl, String guid, String taskName, int setyear, String receiverApp, String receiverCode, String fileName, String otherInfo)
        throws SQLException
    {
        boolean ret = false;
        PreparedStatement ps = null;
        StringBuffer strsql = new StringBuffer();
        // SEND_FLAG is the literal 0 between the seventh and eighth placeholders, so SET_YEAR
        // binds at index 8 even though it is the ninth column.
        strsql.append("insert into EXC_EXCHANGE_INFO(EXCHANGE_ID,SEND_APP_CODE,SEND_USER_CODE,DATA_URL,GUID,TASK_NAME,UPLOAD_TIME,SEND_FLAG,SET_YEAR,RECEIVER_APP_CODE,RECEIVER_USER_CODE,FILE_NAME,OTHER_INFO) values (?,?,?,?,?,?,?,0,?,?,?,?,?)");
        try
        {
            ps = getSession().connection().prepareStatement(strsql.toString());
            ps.setLong(1, exchangeId);
            ps.setString(2, sendAppCode);
            ps.setString(3, sendUserCode);
            ps.setString(4, dataUrl);
            ps.setString(5, guid);
            ps.setString(6, taskName);
            // The upload time is bound as a formatted string from DateTime, not as a timestamp.
            ps.setString(7, DateTime.getDateTime("YYYY-MM-DD HH:mm:ss"));
            ps.setInt(8, setyear);
            ps.setString(9, receiverApp);
            ps.setString(10, receiverCode);
            ps.setString(11, fileName);
            ps.setString(12, otherInfo);
            ps.executeUpdate();
            ret = true;
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Reads the next value of the F_EXCHANGEID sequence through dual. It returns 0 only if the
     * query yields no row.
     */
    public long generateExchangeId()
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        long ret = 0L;
        String strsql = "select F_EXCHANGEID.nextval from dual";
        try
        {
            ps = getSession().connection().prepareStatement(strsql);
            rs = ps.executeQuery();
            if(rs.next())
                ret = rs.getLong(1);
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the stored file_name of the exchange, an empty string when no row matches, or null
     * when the column is null.
     */
    public String getExFileName(String exchangeId)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String ret = "";
        String strsql = "select file_name from EXC_EXCHANGE_INFO where exchange_id = ?";
        try
        {
            ps = getSession().connection().prepareStatement(strsql);
            ps.setString(1, exchangeId);
            rs = ps.executeQuery();
            if(rs.next())
                ret = rs.getString(1);
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Builds a list of maps, each with receiverApp and receiverCode. Data types "241" and "341"
     * are resolved through the enterprise table and route rule. Every other type reads
     * EXC_ROUTE_ADDRESS_LIST for this sender, type, data sign and year.
     */
    public List getReceiverInfo(String sendAppCode, String sendUserCode, String dataType, String dataSign, int setyear, String editorCode)
        throws SQLException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = null;
        if("241".equals(dataType) || "341".equals(dataType))
        {
            // When editorCode names an enabled enterprise whose is_leaf is 0, "001" is appended,
            // for example "12" becomes "12001". An unknown code keeps its value because isRealDept
            // defaults to true.
            if(!isRealDept(editorCode, setyear))
                editorCode = (new StringBuffer(String.valueOf(editorCode))).append("001").toString();
            String originType;
            // The route rule is looked up under a different type than the one sent: "241" uses
            // "208" and "341" uses "301".
            if("241".equals(dataType))
                originType = "208";
            else
                originType = "301";
            String sendMode = getSendMode(originType, setyear);
            // getSendMode returns "dot" only for send_mode_id 3. "layer", or "" when there is no
            // enabled rule, both take the layer branch.
            if(sendMode.equalsIgnoreCase("dot"))
            {
                list = new ArrayList();
                Map map = new HashMap();
                map.put("receiverApp", "001");
                // Dot mode yields a single receiver, "001" followed by the disp_code of
                // editorCode. If getDispCode finds nothing, the code is just "001".
                map.put("receiverCode", (new StringBuffer("001")).append(getDispCode(editorCode, setyear)).toString());
                list.add(map);
            } else
            {
                list = getLayerReceiver(sendUserCode, editorCode, setyear);
            }
        } else
        {
            // Route-list mode yields one map per matching row, or an empty list when no route is
            // configured.
            String strsql = "select RECEIVER_SYSTEM_CODE, RECEIVER_CODE from EXC_ROUTE_ADDRESS_LIST where SENDER_SYSTEM_CODE = ? and SENDER_CODE = ? and DATA_TYPE_CODE = ? and DATA_EN_CODE = ? and SET_YEAR = ?";
            try
            {
                ps = getSession().connection().prepareStatement(strsql);
                ps.setString(1, sendAppCode);
                ps.setString(2, sendUserCode);
                ps.setString(3, dataType);
                ps.setString(4, dataSign);
                ps.setInt(5, setyear);
                rs = ps.executeQuery();
                list = new ArrayList();
                while(rs.next())
                {
                    Map map = new HashMap();
                    map.put("receiverApp", rs.getString(1));
                    map.put("receiverCode", rs.getString(2));
                    list.add(map);
                }

            }
            finally
            {
                try
                {
                    if(ps != null)
                        ps.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Finds leaf enterprises of the year that share the first three characters of editorCode,
     * excluding the sender's own disp_code. A match either ends in "001" and is no longer than
     * editorCode, or equals editorCode exactly. Each result is returned as receiver "001" plus its
     * disp_code.
     */
    private List getLayerReceiver(String sendUserCode, String editorCode, int setyear)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List list = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("select disp_code from EXC_ENTERPRISE where ((in_code like ?");
        strsql.append(" and in_code like '%001' and length(in_code) <= length(?");
        strsql.append(") or in_code = ?");
        strsql.append(") and disp_code <> ? and is_leaf = 1 and set_year = ");
        // The year is appended as a number into the SQL text rather than bound as a parameter.
        strsql.append(setyear);
        strsql.append(")");
        String code = "";
        // A leading "001" is stripped from the sender code so it can be compared with bare
        // disp_code values, for example "001456" becomes "456". A sender code shorter than three
        // characters throws here, outside the try.
        if(!sendUserCode.substring(0, 3).equals("001"))
            code = sendUserCode;
        else
            code = sendUserCode.substring(3);
        try
        {
            ps = getSession().connection().prepareStatement(strsql.toString());
            // The prefix pattern keeps only the first three characters, for example editorCode
            // "123001" gives "123%".
            ps.setString(1, editorCode.substring(0, 3) + "%");
            ps.setString(2, editorCode);
            ps.setString(3, editorCode);
            ps.setString(4, code);
            rs = ps.executeQuery();
            list = new ArrayList();
            while(rs.next())
            {
                Map map = new HashMap();
                map.put("receiverApp", "001");
                map.put("receiverCode", (new StringBuffer("001")).append(rs.getString(1)).toString());
                list.add(map);
            }

            // Any exception in the try block is logged and swallowed. If it happens before the
            // list is created, the method returns null; after that, it returns the rows gathered
            // so far.
            return list;
        }
        catch(Exception ex)
        {
            log.error("ExchangeDAO\u7C7B\u7684getLayerReceiver\u65B9\u6CD5\u51FA\u9519");
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns false only when an enabled, not-deleted enterprise with this disp_code and year has
     * is_leaf 0. A missing row or any exception leaves the default of true.
     */
    private boolean isRealDept(String dispCode, int setyear)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean ret = true;
        try
        {
            String strsql = "select is_leaf from EXC_ENTERPRISE where disp_code = ? and enabled = 1 and is_delete = 0 and set_year = ?";
            ps = getSession().connection().prepareStatement(strsql);
            ps.setString(1, dispCode);
            ps.setInt(2, setyear);
            rs = ps.executeQuery();
            if(rs.next() && rs.getInt(1) == 0)
                ret = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Maps the enabled route rule's send_mode_id to "dot" for 3 and "layer" for any other value.
     * It returns "" when no rule exists or the query fails, because exceptions are printed and
     * swallowed.
     */
    private String getSendMode(String originType, int setyear)
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String ret = "";
        try
        {
            String strsql = "select send_mode_id from EXC_ROUTE_RULE where data_type_code = ? and enabled = 1 and set_year = ?";
            ps = getSession().connection().prepareStatement(strsql);
            ps.setString(1, originType);
            ps.setInt(2, setyear);
            rs = ps.executeQuery();
            if(rs.next())
                if(rs.getInt(1) == 3)
                    ret = "dot";
                else
                    ret = "layer";
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the load_time of the EXC_DATA_VERSION row with table type '801' for the year,
     * wrapped as <HTML><LASTTIME>…</LASTTIME></HTML>. It returns an empty string when no row
     * exists.
     */
    public String getRouteLastTime(int setyear)
        throws SQLException
    {
        String ret = "";
        PreparedStatement ps = null;
        ResultSet rs = null;
        String strsql = "select load_time from EXC_DATA_VERSION where Table_Type='801' and set_year = ?";
        try
        {
            ps = getSession().connection().prepareStatement(strsql);
            ps.setInt(1, setyear);
            rs = ps.executeQuery();
            if(rs.next())
                ret = (new StringBuffer("<HTML><LASTTIME>")).append(rs.getString(1)).append("</LASTTIME></HTML>").toString();
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns LAST_EXCH_TIME of the route user for the year as a raw string, or "" when no row
     * matches. A year of 0 or an empty user code returns the ws_Error_300 markup before any query
     * runs. A null user code throws at the equals check.
     */
    public String getRouteTime(int iSetYear, String sRouteUserCode)
        throws SQLException
    {
        String strRouteUserCode = "";
        String strReturn = "";
        PreparedStatement ps = null;
        ResultSet rs = null;
        strRouteUserCode = sRouteUserCode;
        if(iSetYear == 0)
        {
            log.error("ExchangeData:getRouteTime:iSetYear=0");
            return "<HTML><RESULT>ws_Error_300</RESULT></HTML>";
        }
        if(strRouteUserCode.equals(""))
        {
            log.error("ExchangeData:getRouteTime:strRouteUserCode=null");
            return "<HTML><RESULT>ws_Error_300</RESULT></HTML>";
        }
        try
        {
            String lsSql = "select LAST_EXCH_TIME from EXC_ROUTE_USER where user_code = ? and set_year = ? ";
            ps = getSession().connection().prepareStatement(lsSql);
            ps.setString(1, strRouteUserCode);
            ps.setInt(2, iSetYear);
            rs = ps.executeQuery();
            if(rs.next())
                strReturn = rs.getString(1);
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e) { }
        }

        return strReturn;
    }

    /**
     * Maps an enterprise in_code to its disp_code for the year. It returns "" when none is found,
     * and that value feeds the "001" prefix in getReceiverInfo.
     */
    public String getDispCode(String code, int year)
        throws SQLException
    {
        String ret = "";
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("select disp_code from EXC_ENTERPRISE where in_code = ? and set_year = ?");
        try
        {
            ps = getSession().connection().prepareStatement(strsql.toString());
            ps.setString(1, code);
            ps.setInt(2, year);
            rs = ps.executeQuery();
            if(rs.next())
                ret = rs.getString(1);
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Maps an enterprise disp_code to its route_user_code for the year, or "" when none is found.
     */
    public String getRouteUserCode(String code, int year)
        throws SQLException
    {
        String ret = "";
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("select route_user_code from EXC_ENTERPRISE where disp_code = ? and set_year = ?");
        try
        {
            ps = getSession().connection().prepareStatement(strsql.toString());
            ps.setString(1, code);
            ps.setInt(2, year);
            rs = ps.executeQuery();
            if(rs.next())
                ret = rs.getString(1);
        }
        finally
        {
            try
            {
                if(ps != null)
                    ps.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Matches only the first two characters of the element name, upper-cased, against
     * upper(ele_code), for example "ab_item" looks up "AB". It returns orgtype_code or null, and a
     * name shorter than two characters throws.
     */
    public String findOrgTypeByElementName(String elementName)
    {
        String elementPrix = elementName.substring(0, 2);
        String sql = "SELECT orgtype_code FROM SYS_ORGTYPE where upper(ele_code) =?";
        List list = findBySql(sql, new Object[] {
            elementPrix.toUpperCase()
        });
        if(list != null && list.size() > 0)
            return (String)((Map)list.get(0)).get("orgtype_code");
        else
            return null;
    }

    /**
     * Inserts one EXC_DATA row with received_finished 0. Unless the exchange_type argument is "1",
     * it then inserts one EXC_DATA_OWNERS row per owner. The stored exchange_type column comes
     * from the DTO, not from this argument.
     */
    public void saveExchangeData(DataExchangeDTO dto, String exchange_type)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO EXC_DATA (");
        sb.append("exchange_id,");
        sb.append("send_app_code,");
        sb.append("send_user_code,");
        sb.append("data_url,");
        sb.append("task_name,");
        sb.append("upload_time,");
        sb.append("set_year,");
        sb.append("data_type_code,");
        sb.append("received_finished,");
        sb.append("receiver_app_code,");
        sb.append("receiver_user_code,");
        sb.append("exchange_type,");
        sb.append("exc_remark, callback_class_name) ");
        sb.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        executeBySql(sb.toString(), new Object[] {
            new Long(dto.getExchangeId()), dto.getSendAppCode(), dto.getSendUserCode(), dto.getDataURL(), dto.getTaskName(), dto.getUploadTime(), new Integer(dto.getSetYear()), dto.getDataTypeCode(), 
            new Integer(0), dto.getReceiverApp(), dto.getReceiver(), dto.getExchangeType(), dto.getExcRemark(), dto.getCallBackClassName()
        });
        // A null exchange_type argument throws NullPointerException here, after the EXC_DATA row
        // has already been inserted.
        if(!exchange_type.equals("1"))
        {
            StringBuffer sb2 = new StringBuffer();
            sb2.append("INSERT INTO EXC_DATA_OWNERS (");
            sb2.append("exchange_id,");
            sb2.append("org_type,");
            sb2.append("org_code,");
            sb2.append("set_year) ");
            sb2.append("VALUES(?,?,?,?)");
            List owners = dto.getDataOwners();
            for(int i = 0; owners != null && i < owners.size(); i++)
            {
                DataOwnerDTO ownerDTO = (DataOwnerDTO)owners.get(i);
                // Owners with a null or empty org code are skipped, so the owner rows can be fewer
                // than the list.
                if(ownerDTO.getOrgCode() == null || ownerDTO.getOrgCode().equals(""))
                    continue;
                executeBySql(sb2.toString(), new Object[] {
                    new Long(dto.getExchangeId()), ownerDTO.getOrgType(), ownerDTO.getOrgCode(), new Integer(dto.getSetYear())
                });
            }

        }
    }

    /**
     * Returns the enabled user with this code, or null when none exists. setYear is not part of
     * the query and is only copied into the DTO.
     */
    public UsersDTO findUserByCode(String userCode, int setYear)
        throws Exception
    {
        UsersDTO userInfo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        StringBuffer strsql = new StringBuffer();
        strsql.append("select * from sys_usermanage where user_code = ?");
        strsql.append(" and enabled = 1");
        ps = getSession().connection().prepareStatement(strsql.toString());
        ps.setString(1, userCode);
        rs = ps.executeQuery();
        if(rs.next())
        {
            userInfo = new UsersDTO();
            userInfo.setUser_name(rs.getString("USER_NAME"));
            userInfo.setUser_code(userCode);
            userInfo.setSet_year(setYear);
            userInfo.setPassword(rs.getString("password"));
        }
        rs.close();
        ps.close();
        return userInfo;
    }

    /**
     * Sets send_flag to state and stores the error prompt on the receiver's EXC_DATA_RECEIVED rows
     * for this file, with a null prompt stored as "". It returns true unless executeBySql returns
     * -1.
     */
    public boolean downloadEnd(String data_url, String userCode, String appCode, int state, String errorPrompt)
        throws SQLException
    {
        StringBuffer updateSql = new StringBuffer();
        updateSql.append("UPDATE EXC_DATA_RECEIVED");
        updateSql.append(" SET send_flag = ? ,");
        updateSql.append(" error_prompt = ?");
        updateSql.append(" WHERE data_url = ?");
        updateSql.append(" AND receiver_user_code = ?");
        updateSql.append(" AND (receiver_system_code = ?");
        updateSql.append(" or receiver_system_code = 'null')");
        if(errorPrompt == null)
            errorPrompt = "";
        return executeBySql(updateSql.toString(), new Object[] {
            new Integer(state), errorPrompt, data_url, userCode, appCode
        }) != -1;
    }

    /**
     * Marks a file as being downloaded by a receiver. If the receiver already has a row for it,
     * send_flag becomes 1. Otherwise the EXC_DATA row is copied into a new EXC_DATA_RECEIVED row
     * with send_flag 1, and nothing happens if that EXC_DATA row does not exist either.
     */
    public void downloadStart(String data_url, String userCode, String appCode)
    {
        StringBuffer downloadFilesSql = new StringBuffer();
        downloadFilesSql.append("SELECT * FROM EXC_DATA_RECEIVED");
        downloadFilesSql.append(" WHERE data_url = ?");
        downloadFilesSql.append(" AND receiver_user_code = ?");
        downloadFilesSql.append(" AND (receiver_system_code = ?");
        downloadFilesSql.append(" or receiver_system_code = 'null')");
        List downloadFiles = findBySql(downloadFilesSql.toString(), new Object[] {
            data_url, userCode, appCode
        });
        if(downloadFiles != null && downloadFiles.size() > 0)
        {
            StringBuffer updateSql = new StringBuffer();
            updateSql.append("UPDATE EXC_DATA_RECEIVED");
            updateSql.append(" SET send_flag = ?");
            updateSql.append(" WHERE data_url = ?");
            updateSql.append(" AND receiver_user_code = ?");
            updateSql.append(" AND (receiver_system_code = ?");
            updateSql.append(" or receiver_system_code = 'null')");
            executeBySql(updateSql.toString(), new Object[] {
                new Integer(1), data_url, userCode, appCode
            });
        } else
        {
            StringBuffer downloadNeverSql = new StringBuffer();
            downloadNeverSql.append("SELECT * FROM EXC_DATA");
            downloadNeverSql.append(" WHERE data_url = ?");
            List downloadNeverFiles = findBySql(downloadNeverSql.toString(), new Object[] {
                data_url
            });
            if(downloadNeverFiles != null && downloadNeverFiles.size() > 0)
            {
                // Only the first EXC_DATA row is copied when several share the same data_url. Its
                // columns are read under lower-case keys.
                Map map = (Map)downloadNeverFiles.get(0);
                StringBuffer insertSql = new StringBuffer();
                insertSql.append("INSERT INTO EXC_DATA_RECEIVED");
                insertSql.append(" (exchange_id,sender_system_code, sender_user_code, data_url,");
                insertSql.append(" task_name, receiver_system_code, receiver_user_code, upload_time,");
                insertSql.append("  send_time, set_year, error_prompt,data_type_code,send_flag)");
                insertSql.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // The receiver's own app and user codes fill the receiver columns, send_time is
                // set to the current time, and error_prompt starts as an empty string.
                executeBySql(insertSql.toString(), new Object[] {
                    map.get("exchange_id"), map.get("send_app_code"), map.get("send_user_code"), map.get("data_url"), map.get("task_name"), appCode, userCode, map.get("upload_time"), DateTime.getDateTime("YYYY-MM-DD HH:mm:ss"), map.get("set_year"), 
                    "", map.get("data_type_code"), new Integer(1)
                });
            }
        }
    }

    /**
     * Counts not-downloaded rows per data type for this receiver, year and system. The task name
     * is compared case-insensitively by upper-casing both sides.
     */
    public List findDownloadFilesDataType(String userCode, int setyear, String taskName, String appCode, int state)
        throws SQLException
    {
        List rets = null;
        StringBuffer querySql = new StringBuffer();
        querySql.append("SELECT a.data_type_code, b.data_type_name, count(1) as count");
        // The inner join with SYS_USERMANAGE drops rows whose sender_user_code has no user record,
        // so they are left out of the counts.
        querySql.append(" FROM VW_EXC_DATA_notdownload a, EXC_DATA_TYPE b, SYS_USERMANAGE c");
        querySql.append(" WHERE a.data_type_code = b.data_type_code");
        querySql.append(" AND a.sender_user_code = c.user_code");
        querySql.append(" AND a.receiver_user_code = ?");
        querySql.append(" AND a.set_year = ?");
        querySql.append(" AND a.receiver_system_code = ?");
        querySql.append(" AND UPPER(a.task_name) = ?");
        // RECEIVER_SYSTEM_CODE is fixed by the filter, so grouping by it still yields one row per
        // data type.
        querySql.append(" group by a.data_type_code,b.data_type_name,a.RECEIVER_SYSTEM_CODE ");
        rets = findBySql(querySql.toString(), new Object[] {
            userCode, new Integer(setyear), appCode, taskName.toUpperCase()
        });
        return rets;
    }
}
