/*
 * Runs an administrative action for a remote client. doPost reads Java-serialized objects from the
 * POST body and checks the class of every object read, and the action's package, before anything
 * is created. It then gives the action a connection borrowed from the data source and the received
 * model, and invokes one no-argument method named by the model. init must have fetched the data
 * source from the Spring web context first; that data source is the only state shared across
 * requests. Whether the call succeeds or fails, the reply holds two objects: an Integer code, then
 * the result.
 */
package gov.calridor.exchange.core;

import gov.calridor.exchange.core.base.IAction;
import gov.calridor.exchange.core.base.Model;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * /sysMan：ClientBase.serviceremote 的服务端。读入标志（2 时还有会话号）、Model 和 Action 类名（只收管理面板发来的类），
 * 创建 Action，给它数据库连接和 Model，调用 Model 指定的方法，写回结果码 0 和 Model；出错时写回 -2 和错误信息。
 */
public class SysManServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(SysManServlet.class);

	/** 只读入 ClientBase 发来的类：标志、会话号、Model 及其中的列表和项 */
	private static final ObjectInputFilter MODEL_FILTER = ObjectInputFilter.Config.createFilter("java.lang.Integer;java.lang.Number;java.lang.Object;java.util.Vector;java.util.ArrayList;"
			+ "gov.calridor.exchange.core.base.Model;gov.calridor.exchange.core.model.*;gov.calridor.exchange.systemmanager.sync.model.*;"
			+ "gov.calridor.exchange.systemmanager.base.MisTable;gov.calridor.exchange.systemmanager.base.MisField;!*");

	/** 只创建这些包中的 Action（管理面板经 ClientBase.call 调用的） */
	private static final String[] ACTION_PACKAGES = { "gov.calridor.exchange.core.action", "gov.calridor.exchange.systemmanager.sync.action" };

	/**
	 * Set once in init and shared by all requests; each request borrows its own connection from
	 * it.
	 */
	private DataSource dataSource;

	public void init() throws ServletException {
		super.init();
		dataSource = (DataSource) WebApplicationContextUtils.getWebApplicationContext(getServletContext()).getBean("dataSource");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		int code = 0;
		Object result;
		Connection con = null;
		try {
			ObjectInputStream in = new ObjectInputStream(request.getInputStream());
			// The filter is set before the first readObject. Number and Object are listed because
			// the stream also names Integer's superclass and the element type of Vector's internal
			// array. The trailing !* rejects every other class, so a foreign object fails before
			// its own readObject runs.
			in.setObjectInputFilter(MODEL_FILTER);
			// Flag 2 means a session number follows, which is read and discarded; any other flag
			// goes straight on to the model.
			if (((Integer) in.readObject()).intValue() == 2)
				in.readObject(); // 会话号
			Model model = (Model) in.readObject();
			String actionName = (String) in.readObject();
			// The package is the name up to the last dot:
			// gov.calridor.exchange.core.action.AppSystemAction yields
			// gov.calridor.exchange.core.action and passes. A name without a dot yields the empty
			// string, which is never in the list.
			if (!Arrays.asList(ACTION_PACKAGES).contains(actionName.substring(0, Math.max(actionName.lastIndexOf('.'), 0))))
				throw new ClassNotFoundException("不是管理面板的 Action：" + actionName);
			// This needs a public no-argument constructor; a class that is not an IAction fails
			// the cast and is answered with -2.
			IAction action = (IAction) Class.forName(actionName).newInstance();
			// The connection is taken only after both class checks, so a rejected request never
			// holds one.
			con = dataSource.getConnection();
			action.setConnection(con);
			action.setModel(model);
			// getMethod with no parameter types finds only a public no-argument method. An unknown
			// name throws NoSuchMethodException, whose message names the method and goes back to
			// the client.
			action.getClass().getMethod(model.getInvokeMethod()).invoke(action);
			// The result is read back from the action, because the invoked method may have
			// replaced the model.
			result = action.getModel();
		} catch (Exception e) {
			// Reflective invocation wraps the action's own exception, so its cause is unwrapped to
			// report the action's message.
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			log.error("sysMan 调用出错", t);
			code = -2;
			// String.valueOf turns a null message into the text "null", so the result is still a
			// String.
			result = String.valueOf(t.getMessage());
		} finally {
			try {
				// The connection is closed on success and failure alike; a failure to close is
				// ignored so that the reply is still written.
				if (con != null)
					con.close();
			} catch (SQLException e) {
			}
		}
		response.setContentType("application/octet-stream");
		// The reply is written outside the try block, so an IOException here goes to the container
		// instead of being answered with -2.
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(new Integer(code));
		out.writeObject(result);
		out.flush();
	}
}
