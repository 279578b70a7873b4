/*
 * Static string helpers. formatName turns a semicolon-separated name list into a single-quoted,
 * comma-separated SQL literal list, and split cuts a string on a regular expression.
 */
package gov.calridor.exchange.server.util;

public class StringUtil {

    /**
     * 规范单引号
     *
     * @param tableName 程序传入的TABLENAME
     * @return
     */
    public static String formatName(String tableName) {
        // Null or empty input returns "", not an empty quoted literal.
        if (tableName == null || "".equals(tableName)) {
            return "";
        }
        tableName = tableName.trim();
        String str = "@";
        int iPosition = -1;
        iPosition = tableName.indexOf(str);
        // Everything from the first "@" onward is dropped.
        if (iPosition != -1) {
            tableName = tableName.substring(0, tableName.indexOf(str));
        }

        str = ";";
        iPosition = -1;
        iPosition = tableName.indexOf(str);
        // A single trailing ";" is removed before each remaining ";" becomes "','". For example, "
        // A;B;@x" becomes "A;B;@x", then "A;B;", then "A;B", then "A','B", and finally "'A','B'".
        if (iPosition != -1) {
            int iLength = tableName.length();
            if (tableName.endsWith(str)) {
                tableName = tableName.substring(0, iLength - 1);
            }
            tableName = tableName.replaceAll(";", "','");
        }
        tableName = new StringBuffer("'").append(tableName).append("'").toString();
        return tableName;
    }

    // 通过regex作为分隔符对字符串进行切割
    public static String[] split(String str, String seperater) {
        // The separator is a regex, so "." or "|" need escaping. A null str throws
        // NullPointerException.
        String arr[] = str.split(seperater);
        return arr;
    }

}
