/*
 * Serves HTTP requests for the data exchange query interface and picks its reply from the
 * "operation" request parameter. The base class doPost runs first, and this class does no more
 * work unless isSuccess() then reports true. Each branch writes a short HTML-wrapped answer:
 * either a fixed ws_OK, compression and encryption codes looked up by file name, or route times
 * read through the inherited dataExchangeBO. GET requests go through the same path.
 */
package gov.calridor.exchange.server.finance;

import gov.calridor.exchange.server.base.HttpSendAdapter;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <p>
 * 数据交换管理综合查询http发送接口Servlet类
 * </p>
 *
 */
public class FinanceHttpSendAdapter extends HttpSendAdapter {
    /**
     * 序列化接口定义
     */
    private static final long serialVersionUID = 1L;
    /**
     * 记录日志
     */
    private static Logger log =
            Logger.getLogger(FinanceHttpSendAdapter.class);

    /**
     * <p>
     * 获取http发送post请求
     * </p>
     */
    public void doPost(HttpServletRequest request,
                       HttpServletResponse response) throws ServletException,
            IOException {
        // The base class handles the request first, and if isSuccess() is false this method
        // returns without writing a body.
        super.doPost(request, response);
        if (!super.isSuccess())
            return;
        // The operation name is matched case-insensitively, and a value that matches no branch
        // leaves the response body empty.
        String sendType = request.getParameter("operation");
        // 类型
        String sendUser = request.getParameter("username");
        // 帐号
        String setyear = request.getParameter("setyear");
        // 账套年度
        String fileName = request.getParameter("filename");
        // The filename's bytes are taken back as ISO-8859-1 and decoded again as UTF-8, which
        // recovers UTF-8 text that the container read as Latin-1.
        if (fileName != null) {
            fileName = new String(fileName.getBytes("ISO-8859-1"), "UTF-8");
        }
        // Every branch needs setyear here: a null or non-numeric value throws
        // NumberFormatException before the dispatch, even for checkuser.
        int iSetyear = Integer.parseInt(setyear);
        if ("checkuser".equalsIgnoreCase(sendType)) {
            PrintWriter out = response.getWriter();
            out.print("<HTML><RESULT>ws_OK</RESULT></HTML>");
        } else if ("checkByDataType".equalsIgnoreCase(sendType)) {
            Map map = new HashMap();
            // If the lookup throws, including a NullPointerException from trim() on a missing
            // filename, the map stays the empty HashMap and both codes fall back to "000".
            try {
                map = dataExchangeBO.findDataTypeAttByfileName(fileName.trim(), setyear);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String compresscode = "";
            // A code that is missing, null or empty becomes "000". For example, a map holding only
            // compresscode "001" gives
            // <COMPRESSCODE>001</COMPRESSCODE><ENCRPTCODE>000</ENCRPTCODE>.
            if (map != null && map.get("compresscode") != null && !map.get("compresscode").equals("")) {
                compresscode = (String) map.get("compresscode");
            } else {
                compresscode = "000";
            }
            String encrptcode = "";
            if (map != null && map.get("encrptcode") != null && !map.get("encrptcode").equals("")) {
                encrptcode = (String) map.get("encrptcode");
            } else {
                encrptcode = "000";
            }
            PrintWriter out = null;
            out = response.getWriter();
            out.print(new StringBuffer("<HTML><COMPRESSCODE>").append(compresscode)
                    .append("</COMPRESSCODE><ENCRPTCODE>").append(encrptcode).append("</ENCRPTCODE></HTML>").toString());
            // Only this branch closes the writer explicitly.
            out.close();
            log.debug("调用checkByDataType接口结束");
        } else if ("getroutetime".equalsIgnoreCase(sendType)) {
            PrintWriter out = null;
            try {
                out = response.getWriter();
                // The route time is wrapped in a RESULT element, and an SQLException from the
                // lookup produces a ws_Error_500 body instead.
                out.print(new StringBuffer("<HTML><RESULT>").append(
                        dataExchangeBO.findRouteTime(iSetyear, sendUser)).append(
                        "</RESULT></HTML>").toString());
            } catch (SQLException ex) {
                out.print(
                        "<HTML><RESULT>ws_Error_500</RESULT></HTML>");
            }
        } else if ("getroutelasttime".equalsIgnoreCase(sendType)) {
            PrintWriter out = null;
            try {
                out = response.getWriter();
                // Unlike getroutetime, the last route time is written exactly as returned, with no
                // wrapper element.
                out.print(dataExchangeBO.findRouteLastTime(iSetyear));
            } catch (SQLException ex) {
                out.print("<HTML><RESULT>ws_Error_500</RESULT></HTML>");
            }
        } else if ("downrouteaddress".equalsIgnoreCase(sendType)) {
            PrintWriter out = null;
            out = response.getWriter();
            out.print("<HTML><RESULT>ws_OK</RESULT></HTML>");
        }
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException,
            IOException {
        this.doPost(request, response);
    }

}
