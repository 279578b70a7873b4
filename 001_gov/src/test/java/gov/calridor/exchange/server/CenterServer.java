package gov.calridor.exchange.server;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Test harness: the real /systemframe web app (src/main/webapp) in embedded Jetty 9.4 on a free 127.0.0.1 port,
 * on the in-memory stand-in database (exchange.db.mem=true) with its sample data, upload and route folders under
 * a temporary folder. Started once per JVM by start() (later calls give the same server); stop() or JVM exit
 * stops it. Sample users: finance01/111111 (sender, app 601), agency01/222222 (receiver); task FINANCETASK.
 */
public class CenterServer {
	private static Server server;
	private static WebAppContext app;
	private static File dataDir;

	/** starts the center if it is not running; returns its port */
	public static synchronized int start() throws Exception {
		if (server == null) {
			// Both properties are set before s.start() so the web app sees them while it starts.
			System.setProperty("exchange.db.mem", "true");
			// dataDir survives stop() and start(), so the upload and route folders stay the same.
			if (dataDir == null)
				dataDir = Files.createTempDirectory("exchange-data").toFile();
			System.setProperty("exchange.data.dir", dataDir.getPath());
			// Port 0 lets the system pick a free port; port() reads it back.
			Server s = new Server(new InetSocketAddress("127.0.0.1", 0));
			app = new WebAppContext("src/main/webapp", "/systemframe");
			// Classes load from the test classpath first, so tests and web app share classes and
			// static fields such as NotAModel.read.
			app.setParentLoaderPriority(true);
			// A failure while the web app starts is thrown from start() instead of leaving the app
			// unavailable.
			app.setThrowUnavailableOnStartupException(true);
			s.setHandler(app);
			s.start();
			// server is assigned only after start succeeds, so a failed start is tried again on
			// the next call.
			server = s;
			Runtime.getRuntime().addShutdownHook(new Thread(CenterServer::stop));
		}
		return port();
	}

	/**
	 * Call this only after start(); before that server is null.
	 */
	public static int port() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** http://127.0.0.1:port/systemframe */
	public static String baseUrl() {
		return "http://127.0.0.1:" + port() + "/systemframe";
	}

	/** the folder of the upload (upload/) and route (route/) directories */
	public static File dataDir() {
		return dataDir;
	}

	/** a bean of the web app's Spring context, e.g. "exchange.verifyModuleService" */
	public static Object bean(String name) {
		return WebApplicationContextUtils.getWebApplicationContext(app.getServletContext()).getBean(name);
	}

	public static synchronized void stop() {
		try {
			if (server != null)
				server.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// server is cleared even when stop fails, so the next start() builds a new server.
		server = null;
	}
}
