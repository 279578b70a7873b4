/*
 * Tests the /sysMan round trip against the embedded center. One test runs a real action through
 * ClientBase.call, and another shows that an action error comes back as a String. Two more post
 * hand-built streams to show that a foreign model class, or an action outside the panel packages,
 * is refused with code -2 and never executed.
 */
package gov.calridor.exchange.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		// ClientBase takes the center's address from this attribute, so it has to be set before
		// any call.
		Global.clientContext.setAttribute("server_url", CenterServer.baseUrl() + "/");
	}

	@Test
	public void callRunsTheActionOnTheCenterAndReturnsTheModel() {
		CoreModel model = (CoreModel) ClientBase.call(new CoreModel(), AppSystemAction.class, "queryAllEnabled");
		List codes = new ArrayList();
		for (Iterator it = model.lists.iterator(); it.hasNext();)
			codes.add(((AppSystemItem) it.next()).getAppSystemCode());
		// 601 and 810 are both enabled app systems in the sample data, so both codes are expected
		// in the list.
		assertTrue(codes.toString(), codes.contains("601") && codes.contains("810"));
	}

	@Test
	public void anErrorOnTheCenterComesBackAsItsMessage() {
		// ClientBase shows the message in a dialog when there is a display
		Assume.assumeTrue(GraphicsEnvironment.isHeadless());
		// AppSystemAction has no such method, so the center answers with the NoSuchMethodException
		// message, which contains the name.
		Object result = ClientBase.call(new CoreModel(), AppSystemAction.class, "noSuchMethod");
		assertEquals(String.class, result.getClass());
		assertTrue((String) result, ((String) result).contains("noSuchMethod"));
	}

	/** posts what ClientBase.serviceremote posts; returns the center's code and result */
	private static Object[] post(Object... objects) throws Exception {
		java.net.URLConnection con = new java.net.URL(CenterServer.baseUrl() + "/sysMan").openConnection();
		con.setDoOutput(true);
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(con.getOutputStream())) {
			for (Object o : objects)
				out.writeObject(o);
		}
		java.io.ObjectInputStream in = new java.io.ObjectInputStream(con.getInputStream());
		// The center always writes a code followed by a result, so exactly two objects are read.
		return new Object[] { in.readObject(), in.readObject() };
	}

	public static class NotAModel implements java.io.Serializable {
		/**
		 * This becomes true only if deserialization reaches this class's readObject, so if it
		 * stays false, the filter refused the class first.
		 */
		static boolean read;

		private void readObject(java.io.ObjectInputStream in) throws Exception {
			in.defaultReadObject();
			read = true;
		}
	}

	@Test
	public void onlyTheClassesClientBaseSendsAreRead() throws Exception {
		// Flag 1 means no session number follows, so the second object is taken as the model.
		assertEquals(-2, post(1, new NotAModel(), AppSystemAction.class.getName())[0]);
		assertFalse(NotAModel.read);
	}

	/**
	 * Its class name is gov.calridor.exchange.core.SysManTest$NotAPanelAction, whose package
	 * gov.calridor.exchange.core is not an allowed one.
	 */
	public static class NotAPanelAction extends gov.calridor.exchange.core.base.Action {
		static boolean ran;

		public void run() {
			ran = true;
		}
	}

	@Test
	public void onlyTheActionsOfThePanelsRun() throws Exception {
		CoreModel model = new CoreModel();
		model.setInvokeMethod("run");
		// CoreModel passes the class filter, so only the package check can reject this call; run
		// is public and takes no arguments, so it would have been invoked otherwise.
		assertEquals(-2, post(1, model, NotAPanelAction.class.getName())[0]);
		assertFalse(NotAPanelAction.ran);
	}
}
