/*
 * String helpers for table names and splitting.
 */
package gov.calridor.exchange.client.util;


public class StringUtil {
	public static String formatName(String tableName) {
		if (tableName == null || "".equals(tableName))
			return "";
		tableName = tableName.trim();
		// Drops everything from @ on, then turns a semicolon list into a quoted comma list:
		// "A;B;@x" becomes "'A','B'", while a name with no ; is returned unquoted.
		if (tableName.indexOf("@") != -1) {
			tableName = tableName.substring(0, tableName.indexOf("@"));
		}
		if (tableName.indexOf(";") == -1)
			return tableName;
		int iLength = tableName.length();
		if (tableName.endsWith(";")) {
			tableName = tableName.substring(0, iLength - 1);
		}
		tableName = tableName.replaceAll(";", "','");
		tableName = "'" + tableName + "'";
		return tableName;
	}

	public static String[] split(String str, String seperater) {
		// The separator is a regular expression, so characters such as | or . must be escaped.
		String[] arr = str.split(seperater);
		return arr;
	}
}
