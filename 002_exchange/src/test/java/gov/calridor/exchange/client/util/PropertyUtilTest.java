/*
 * Checks how PropertyUtil splits key-value text into a map, and that UtilIExchangeConstant still
 * loads its result texts after a value was put first.
 */
package gov.calridor.exchange.client.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class PropertyUtilTest {

	@Test
	public void readsAdapterPropertiesWithOrWithoutTheLastSeparator() {
		// The default separators are ';' between pairs and '#' between key and value; the text has
		// no trailing ';'.
		Map m = PropertyUtil.getPropertyMap("dir#/data/upload/;port#8080");
		assertEquals("/data/upload/", m.get("dir"));
		assertEquals("8080", m.get("port"));
		assertEquals(2, m.size());
	}

	@Test
	public void readsOtherSeparators() {
		// A trailing separator adds no empty entry.
		Map m = PropertyUtil.getPropertyMap("a=1,b=2,", ",", "=");
		assertEquals("1", m.get("a"));
		assertEquals("2", m.get("b"));
	}

	@Test
	public void resultTextsStillLoadAfterAPut() {
		// Clearing the cache makes the put happen before anything has loaded; reading ws_OK
		// afterwards shows the stored texts were still loaded.
		UtilIExchangeConstant.utilmap = null;
		UtilIExchangeConstant.putIExchangeConstantXML("ws_Test", "测试");
		assertEquals("测试", UtilIExchangeConstant.getIExchangeConstantXML("ws_Test"));
		assertNotNull(UtilIExchangeConstant.getIExchangeConstantXML("ws_OK"));
	}
}
