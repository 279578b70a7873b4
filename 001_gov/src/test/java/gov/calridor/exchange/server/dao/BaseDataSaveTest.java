package gov.calridor.exchange.server.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.foundercy.pf.util.EncryptUtil;

import gov.calridor.exchange.exception.BaseDataExchangeException;
import gov.calridor.exchange.util.ConstantsUtil;

/** BaseDataExchangeDAO on the pf GeneralDAO and the Oracle stand-in: password check and base-data save. */
public class BaseDataSaveTest {
	private static BaseDataExchangeDAO dao = new BaseDataExchangeDAO();

	@BeforeClass
	public static void setUp() {
		System.setProperty("exchange.db.mem", "true");
		dao.setDataSource(new DriverManagerDataSource("jdbc:oracle:thin:@127.0.0.1:1521:BASEDATASAVE", "u", "p"));
		dao.executeBySql("insert into sys_usermanage (user_code, user_name, password) values (?, ?, ?)",
				new Object[] { "finance01", "财政", EncryptUtil.EncryptString("111111").toUpperCase() });
		dao.executeBySql("create table ele_bank (code varchar2(10) primary key, name varchar2(50))");
	}

	@Test
	public void checksPasswordAgainstStoredDigest() throws Exception {
		assertEquals("ws_OK", dao.checkUserPassword("finance01", "111111", 2024));
		assertEquals("ws_Error_101", dao.checkUserPassword("finance01", "222222", 2024));
		assertEquals("ws_Error_100", dao.checkUserPassword("nobody", "111111", 2024));
	}

	@Test
	public void savesThenUpdatesRecordsAndFailsOnBadStatement() throws Exception {
		List fields = Arrays.asList(field("code", "1"), field("name", "0"));
		Map rec = new HashMap();
		rec.put("code", "B1");
		rec.put("name", "工商银行");
		dao.saveBaseData("ele_bank", Arrays.asList(rec), fields);
		assertEquals("工商银行", ((Map) dao.findBySql("select name from ele_bank where code = 'B1'").get(0)).get("name"));
		rec.put("name", "中国工商银行");
		dao.saveBaseData("ele_bank", Arrays.asList(rec), fields);
		assertEquals("中国工商银行", ((Map) dao.findBySql("select name from ele_bank where code = 'B1'").get(0)).get("name"));
		try {
			dao.saveBaseData("ele_missing", Arrays.asList(rec), fields);
			fail();
		} catch (BaseDataExchangeException e) {
			assertEquals("交换中心保存同步基数数据错误！", e.getMessage());
		}
	}

	private static Map field(String name, String isPk) {
		Map f = new HashMap();
		f.put(ConstantsUtil.ATT_FIELD_NAME, name);
		f.put(ConstantsUtil.ATT_IS_PK, isPk);
		return f;
	}
}
