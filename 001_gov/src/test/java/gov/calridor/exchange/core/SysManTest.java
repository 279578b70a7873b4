package gov.calridor.exchange.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.foundercy.pf.util.Global;

import gov.calridor.exchange.core.action.AppSystemAction;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.CoreModel;
import gov.calridor.exchange.server.CenterServer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** ClientBase.call through the center's /sysMan: the action runs there on the center's database. */
public class SysManTest {

	@BeforeClass
	public static void startCenter() throws Exception {
		CenterServer.start();
		Global.clientContext.setAttribute("server_url", CenterServer.baseUrl() + "/");
	}

	@Test
	public void callRunsTheActionOnTheCenterAndReturnsTheModel() {
		CoreModel model = (CoreModel) ClientBase.call(new CoreModel(), AppSystemAction.class, "queryAllEnabled");
		List codes = new ArrayList();
		for (Iterator it = model.lists.iterator(); it.hasNext();)
			codes.add(((AppSystemItem) it.next()).getAppSystemCode());
		assertTrue(codes.toString(), codes.contains("601") && codes.contains("810"));
	}

	@Test
	public void anErrorOnTheCenterComesBackAsItsMessage() {
		// ClientBase shows the message in a dialog when there is a display
		Assume.assumeTrue(GraphicsEnvironment.isHeadless());
		Object result = ClientBase.call(new CoreModel(), AppSystemAction.class, "noSuchMethod");
		assertEquals(String.class, result.getClass());
		assertTrue((String) result, ((String) result).contains("noSuchMethod"));
	}
}
