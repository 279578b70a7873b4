/*
 * Parses a string of name/value pairs into a HashMap. The default form is name#value pairs
 * separated by semicolons; the second method takes its own separators.
 */
package gov.calridor.exchange.client.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PropertyUtil {
	private static Logger log = Logger.getLogger(PropertyUtil.class);
	public static Map getPropertyMap(String propertyStr) {
		int pos = propertyStr.lastIndexOf(";");
		// Adds a trailing separator if one is missing so the last value is terminated: "a#1;b#2"
		// becomes "a#1;b#2;" and yields {a=1, b=2}.
		if (pos != propertyStr.length() - 1) {
			propertyStr = propertyStr + ";";
		}
		Map ret = new HashMap();
		String name, value;
		int i;
		try {
			i = propertyStr.indexOf("#");
			// Each pass takes the text before the next # as the name and the text up to the
			// following ; as the value. Trailing text without # is ignored, so "a#1;b" gives
			// {a=1}, and a repeated name keeps its later value.
			while (i != -1) {
				name = propertyStr.substring(0, i);
				propertyStr = propertyStr.substring(i + 1);
				i = propertyStr.indexOf(";");
				value = propertyStr.substring(0, i);
				propertyStr = propertyStr.substring(i + 1);
				ret.put(name, value);
				i = propertyStr.indexOf("#");
			}
		} catch (Exception ex) {
			log.error("适配器或路由的属性字符配置有错误，请查看数据库");
		}
		return ret;
	}

	/**
	 * Parses the same way with the given separators. Each substring skips only one character, so
	 * each separator must be one character long.
	 */
	public static Map getPropertyMap(String propertyStr,String propertySeperator,
			String valueSeperator) {
		int pos = propertyStr.lastIndexOf(propertySeperator);
		if (pos != propertyStr.length() - 1) {
			propertyStr = propertyStr + propertySeperator;
		}
		Map ret = new HashMap();
		String name, value;
		int i;
		try {
			i = propertyStr.indexOf(valueSeperator);
			while (i != -1) {
				name = propertyStr.substring(0, i);
				propertyStr = propertyStr.substring(i + 1);
				i = propertyStr.indexOf(propertySeperator);
				value = propertyStr.substring(0, i);
				propertyStr = propertyStr.substring(i + 1);
				ret.put(name, value);
				i = propertyStr.indexOf(valueSeperator);
			}
		} catch (Exception ex) {
			log.error("适配器或路由的属性字符配置有错误，请查看数据库");
		}
		return ret;
	}
}
