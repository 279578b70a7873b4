/*
 * Tests the answers the upload and download servlets give before any job runs: missing or unknown
 * parameters, unknown users, wrong passwords, unknown tasks and operations, paths outside the data
 * folders, and refused completions. The last two tests abandon a transfer in the middle and use
 * this JVM's open file descriptors to check that the servlet releases the file.
 */
package gov.calridor.exchange.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.foundercy.pf.util.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The checks the upload and download servlets make before any job: parameters, user, password, task, operation. */
public class CenterServletErrorTest {
	/**
	 * Valid finance01 credentials, with the password in encrypted form. The task name is left out,
	 * so each request adds its own.
	 */
	private static final String OK_USER = "username=finance01&password=" + EncryptUtil.EncryptString("111111")
			+ "&appcode=601&setyear=2026";

	@BeforeClass
	public static void startCenter() throws Exception {
		CenterServer.start();
	}

	static String post(String path, String query) throws Exception {
		// All parameters travel in the query string of a POST with no body.
		HttpURLConnection con = (HttpURLConnection) new URL(CenterServer.baseUrl() + path + "?" + query).openConnection();
		con.setRequestMethod("POST");
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			// The answer is read as UTF-8 and trimmed, so it can be compared with the bare
			// <HTML><RESULT>…</RESULT></HTML> text.
			return out.toString("UTF-8").trim();
		}
	}

	@Test
	public void missingParametersGiveError300() throws Exception {
		// taskname, password, appcode and setyear are all missing.
		assertEquals("<HTML><RESULT>ws_Error_300</RESULT></HTML>", post("/httpUpload", "operation=check&username=finance01"));
		// the download servlet also needs the task name
		assertEquals("<HTML><RESULT>ws_Error_300</RESULT></HTML>", post("/httpDownload", "operation=checkuser&" + OK_USER));
	}

	@Test
	public void unknownUserAndWrongPasswordAreRefused() throws Exception {
		// nobody is not a known user, so the answer is ws_Error_100 even though the password is
		// never checked.
		assertEquals("<HTML><RESULT>ws_Error_100</RESULT></HTML>",
				post("/httpUpload", "operation=check&taskname=FinanceTask&username=nobody&password=x&appcode=601&setyear=2026"));
		// finance01's password given for agency01 is refused with ws_Error_101.
		assertEquals("<HTML><RESULT>ws_Error_101</RESULT></HTML>", post("/httpDownload",
				"operation=checkuser&taskname=FinanceTask&username=agency01&password=" + EncryptUtil.EncryptString("111111")
						+ "&appcode=810&setyear=2026"));
	}

	@Test
	public void unknownTaskGivesNoAnswerAndUnknownOperationError300() throws Exception {
		// An unknown task name gets an empty body from both servlets instead of an error code.
		assertEquals("", post("/httpUpload", "operation=check&taskname=NoSuchTask&" + OK_USER));
		assertEquals("", post("/httpDownload", "operation=checkuser&taskname=NoSuchTask&" + OK_USER));
		assertEquals("<HTML><RESULT>ws_Error_300</RESULT></HTML>", post("/httpUpload", "operation=fly&taskname=FinanceTask&" + OK_USER));
	}

	@Test
	public void downloadServletsServeOnlyTheirDataFolder() throws Exception {
		// a sender's upload not yet routed is no file of the route folder; a file outside the data folder none of it
		File pending = new File(CenterServer.dataDir(), "upload/601/finance01/pending.xml");
		// The file exists on disk but has not yet been routed, so it is not in the route folder.
		pending.getParentFile().mkdirs();
		Files.write(pending.toPath(), "<root/>".getBytes("UTF-8"));
		assertEquals("<HTML><RESULT>ws_Error_201</RESULT></HTML>", post("/httpDownload", "operation=display&taskname=FinanceTask&filename="
				+ pending.getPath() + "&username=agency01&password=" + EncryptUtil.EncryptString("222222") + "&appcode=810&setyear=2026"));
		File outside = File.createTempFile("outside", ".xml");
		outside.deleteOnExit();
		// /downExchangeData is called without credentials; the file's location alone decides the
		// refusal.
		assertEquals("<HTML><RESULT>ws_Error_201</RESULT></HTML>", post("/downExchangeData", "operation=find&filename=" + outside.getPath()));
	}

	@Test
	public void completeWithoutStateOrWithAnUnknownDataTypeIsRefused() throws Exception {
		// complete without completestate is refused with ws_Error_300.
		assertEquals("<HTML><RESULT>ws_Error_300</RESULT></HTML>", post("/httpDownload", "operation=complete&taskname=FinanceTask&filename=x.xml;"
				+ "&username=agency01&password=" + EncryptUtil.EncryptString("222222") + "&appcode=810&setyear=2026"));
		// a failure text longer than error_prompt holds: the flag is not written, so no ws_OK
		try (Connection c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:EXCHANGE", "exchange", "exchange")) {
			// A received row with send_flag 1 gives the failed completion below a record to
			// update.
			c.createStatement().execute("insert into EXC_DATA_RECEIVED (data_url, receiver_user_code, receiver_system_code, send_flag) values ('x.xml', 'agency01', '810', 1)");
		}
		// The error prompt is 2001 'e' characters, built by replacing the NUL characters of an
		// empty char array.
		assertEquals("<HTML><RESULT>ws_Error_500</RESULT></HTML>", post("/httpDownload", "operation=complete&taskname=FinanceTask&filename=x.xml;&completestate=3&errorprompt="
				+ new String(new char[2001]).replace('\0', 'e') + "&username=agency01&password=" + EncryptUtil.EncryptString("222222") + "&appcode=810&setyear=2026"));
		// An upload completion with an unknown data type is refused with ws_Error_300.
		assertEquals("<HTML><RESULT>ws_Error_300</RESULT></HTML>", post("/httpUpload", "operation=complete&taskname=FinanceTask&datatype=nosuch&filename=x.xml&" + OK_USER));
	}

	/** whether the center (this JVM) still holds the file open after 5 s */
	private static boolean heldOpen(File f) throws Exception {
		// Polls every 100 ms, up to 50 times. It returns false as soon as no descriptor of this
		// process resolves to the file, and true only if one still does after about 5 seconds.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(100);
			boolean open = false;
			// This needs a /proc/self/fd directory, as on Linux. It works because the center runs
			// in the test's own JVM.
			for (File fd : new File("/proc/self/fd").listFiles())
				open |= fd.getCanonicalPath().equals(f.getCanonicalPath());
			if (!open)
				return false;
		}
		return true;
	}

	@Test
	public void aDownloadTheClientLeavesReleasesTheFile() throws Exception {
		File big = new File(CenterServer.dataDir(), "route/big.bin");
		big.getParentFile().mkdirs();
		// The file is 16 MiB (16 << 20 bytes), so the transfer is still under way when the client
		// stops after 1024 bytes.
		Files.write(big.toPath(), new byte[16 << 20]);
		// One query uses the credential-checked display operation and the other the open download
		// operation; both must release the file.
		for (String query : new String[] { "/httpDownload?operation=display&taskname=FinanceTask&filename=" + big.getPath()
				+ "&username=agency01&password=" + EncryptUtil.EncryptString("222222") + "&appcode=810&setyear=2026",
				"/downExchangeData?operation=download&filename=" + big.getPath() }) {
			try (Socket s = new Socket("127.0.0.1", CenterServer.port())) {
				// A raw HTTP/1.0 request lets the test close the socket in the middle of the
				// response.
				s.getOutputStream().write(("GET /systemframe" + query + " HTTP/1.0\r\n\r\n").getBytes("UTF-8"));
				s.getInputStream().read(new byte[1024]);
			}
			assertFalse(query, heldOpen(big));
		}
		big.delete();
	}

	@Test
	public void anUploadTheClientLeavesReleasesTheFile() throws Exception {
		File part = new File(CenterServer.dataDir(), "upload/601/finance01/left.xml");
		try (Socket s = new Socket("127.0.0.1", CenterServer.port())) {
			// The declared Content-Length is 1000 but only 6 bytes follow, so the servlet is left
			// waiting for the rest of the body.
			s.getOutputStream().write(("POST /systemframe/httpUpload?operation=upload&taskname=FinanceTask&filename=left.xml&" + OK_USER
					+ " HTTP/1.0\r\nContent-Type: application/octet-stream\r\nContent-Length: 1000\r\n\r\n<root>").getBytes("UTF-8"));
			s.getOutputStream().flush();
			// Waits up to 5 seconds for the partial file to appear before the socket is closed.
			for (int i = 0; i < 50 && !part.exists(); i++)
				Thread.sleep(100);
		}
		// Once the client is gone, the servlet must no longer hold the partial file open.
		assertFalse(heldOpen(part));
	}
}
