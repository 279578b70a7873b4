/*
 * Caches the child elements of IExchangeConstant.xml as a name-to-text map loaded on first lookup,
 * and lets callers add or replace entries in memory only.
 */
package gov.calridor.exchange.client.util;

import com.foundercy.pf.util.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class UtilIExchangeConstant {
	public static Map utilmap = null;
	public static String getIExchangeConstantXML(String key) {
		// If reading or parsing fails, the map stays empty rather than null, so no reload is tried
		// and every lookup returns null.
		if(utilmap == null){
			utilmap = new HashMap();
			String Fname = "";
			String value = null;
			try {
				Fname = "IExchangeConstant.xml";
				String sXml = FileUtil.file2String(Fname);
				Document doc = DocumentHelper.parseText(sXml);
				Element root = doc.getRootElement();
				List tmp_list = root.elements();
				for (int i = 0; i < tmp_list.size(); i++) {
					Element ee = (Element) tmp_list.get(i);
					String ikey = ee.getName();
					value = ee.getText();
					// Elements with empty text are left out, so they read back as null just like
					// unknown keys.
					if (value != null && !value.equals("")) {				
						utilmap.put(ikey, value);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String return_str = (String) utilmap.get(key);
		return return_str;
	}

	public static boolean putIExchangeConstantXML(String key, String value) {
		if(utilmap == null){
			getIExchangeConstantXML(key);
		}
		// Both branches leave the key mapped to the new value, and the method always returns true.
		if(utilmap.containsKey(key)){
			utilmap.remove(key);
			utilmap.put(key, value);
		}else{
			utilmap.put(key, value);
		}
		return true;
	}
}
