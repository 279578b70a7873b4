/*
 * Starts an embedded Jetty server on a free loopback port with one servlet loaded at startup, then
 * blocks until the server stops.
 */
package gov.calridor.exchange.example;

import gov.calridor.exchange.util.AutoStartThread;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * 异步回调的宿主示例：代替调用方（财政业务系统）的 web 应用，启动时加载 util.AutoStartThread，
 * 它读 ThreadVariable.xml 并启动回调线程 StartCallBackThread。
 */
public class CallBackHost {
	public static void main(String[] args) throws Exception {
		// Port 0 lets the system choose a free port, and the loopback address keeps the server
		// reachable only from this machine.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		// Init order 1 makes Jetty create and initialise the servlet when the context starts,
		// without waiting for a request.
		context.addServlet(AutoStartThread.class, "/autoStartThread").setInitOrder(1);
		server.setHandler(context);
		server.start();
		server.join();
	}
}
