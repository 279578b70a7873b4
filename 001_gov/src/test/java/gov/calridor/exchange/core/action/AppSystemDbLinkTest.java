/*
 * Runs AppSystemAction directly on an in-memory connection seeded with two app systems, one
 * enabled and one not, and checks what each of the two queries leaves in model.lists.
 */
package gov.calridor.exchange.core.action;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.CoreModel;

/** AppSystemAction's @db_link queries, answered by the Oracle stand-in from its own SYS_APP. */
public class AppSystemDbLinkTest {
	@Test
	public void readsLinkedAppSystems() throws Exception {
		// Makes the JDBC connection below open the in-memory database instead of a network server.
		System.setProperty("exchange.db.mem", "true");
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:APPDBLINK", "u", "p")) {
			c.createStatement().execute("insert into sys_app values ('001', '预算', 1), ('002', '国库', 0)");
			AppSystemAction action = new AppSystemAction();
			action.setConnection(c);
			CoreModel model = new CoreModel();
			action.setModel(model);
			// Only '001' has the enabled value 1, so one item is expected.
			action.queryAllEnabled();
			assertEquals(1, model.lists.size());
			AppSystemItem item = (AppSystemItem) model.lists.get(0);
			assertEquals("001 预算 1", item.appSystemCode + " " + item.appSystemName + " " + item.Enabled);
			action.queryAll();
			// The size is 2, not 3, because queryAll replaces the list instead of adding to it.
			assertEquals(2, model.lists.size());
		}
	}
}
