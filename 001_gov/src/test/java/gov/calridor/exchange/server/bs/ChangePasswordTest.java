/*
 * Checks that DataExchangeBO.changePwd rewrites the stored digest only when the given old digest
 * matches, and only once the frame service can be found through the session bean factory. The test
 * seeds one user row through a SysFrameService bound to an in-memory database. It calls changePwd
 * once before any bean factory is installed. It then registers the service under the name
 * sys.sysFrameService, tries a wrong and a right old password, and reads the password column back.
 */
package gov.calridor.exchange.server.bs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.foundercy.pf.framework.SysFrameService;
import com.foundercy.pf.util.EncryptUtil;
import com.foundercy.pf.util.sessionmanager.SessionUtil;

/** DataExchangeBO.changePwd through the platform's frame service (a server bean) on SYS_USERMANAGE. */
public class ChangePasswordTest {
	@Test
	public void changesPasswordOnlyWithTheOldOne() throws Exception {
		System.setProperty("exchange.db.mem", "true");
		SysFrameService frame = new SysFrameService();
		frame.setDataSource(new DriverManagerDataSource("jdbc:oracle:thin:@127.0.0.1:1521:CHANGEPWD", "u", "p"));
		frame.executeBySql("insert into sys_usermanage (user_code, password) values ('agency01', ?)",
				new Object[] { EncryptUtil.EncryptString("222222") });
		DataExchangeBO bo = new DataExchangeBO();
		// No bean factory is installed yet, so even the correct old digest must give false rather
		// than an exception.
		assertEquals(false, bo.changePwd("agency01", EncryptUtil.EncryptString("222222"), EncryptUtil.EncryptString("x")));
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		beans.addBean("sys.sysFrameService", frame);
		SessionUtil.setBeanFactory(beans);
		try {
			assertEquals(false, bo.changePwd("agency01", EncryptUtil.EncryptString("wrong"), EncryptUtil.EncryptString("333333")));
			assertEquals(true, bo.changePwd("agency01", EncryptUtil.EncryptString("222222"), EncryptUtil.EncryptString("333333")));
			assertEquals(EncryptUtil.EncryptString("333333"),
					((java.util.Map) frame.findBySql("select password from sys_usermanage where user_code = 'agency01'").get(0)).get("password"));
		} finally {
			// Cleared in finally so the static bean factory does not carry this frame service into
			// later tests, even when an assertion fails.
			SessionUtil.setBeanFactory(null);
		}
	}
}
