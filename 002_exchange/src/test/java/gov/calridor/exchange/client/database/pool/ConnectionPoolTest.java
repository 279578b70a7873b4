/*
 * Checks that the pool hands a closed connection back to a waiting caller instead of closing it,
 * and that it caps the pool at its maximum. Also checks that Sequence gives out blocks of numbers
 * that do not overlap.
 */
package gov.calridor.exchange.client.database.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionPoolTest {
	@BeforeClass
	public static void memoryDatabase() {
		// Set before any pool in this class is built.
		System.setProperty("exchange.db.mem", "true");
	}

	@Test
	public void closeHandsTheConnectionBackAndAFullPoolWaitsForIt() throws Exception {
		// The last two arguments give the pool at least 1 and at most 2 connections.
		final ConnectionPool pool = new ConnectionPool(new PoolProperty("ORACLE", "name", "oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@127.0.0.1:1521:POOLTEST", "TEST1", "1", 1, 2));
		Connection first = pool.getConnection();
		ResultSet rs = first.createStatement().executeQuery("SELECT 1 FROM DUAL");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		Connection second = pool.getConnection();

		ExecutorService ex = Executors.newSingleThreadExecutor();
		// The third request runs on its own thread because it blocks while both connections are
		// out.
		Future<Connection> third = ex.submit(new Callable<Connection>() {
			public Connection call() throws Exception {
				return pool.getConnection();
			}
		});
		try {
			// The request must still be waiting after 300 ms; getting a connection here would mean
			// the pool went past 2.
			third.get(300, TimeUnit.MILLISECONDS);
			throw new AssertionError("a third connection beyond the maximum of 2");
		} catch (TimeoutException waiting) {
		}
		first.close();
		// The waiting thread receives the very connection that was just closed, and that
		// connection stays open.
		assertSame(first, third.get(5, TimeUnit.SECONDS));
		ex.shutdown();
		assertFalse(first.isClosed());

		// closeAllConnections really closes every connection, including the ones handed out.
		pool.closeAllConnections();
		assertTrue(first.isClosed());
		assertTrue(second.isClosed());
	}

	@Test
	public void sequenceBlocksOfANewTableDoNotOverlap() throws Exception {
		Connection con = new ConnectionPool(new PoolProperty("ORACLE", "name", "oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@127.0.0.1:1521:SEQTEST", "TEST1", "1", 1, 1)).getConnection();
		con.createStatement().execute("create table EXC_SEQUENCE (table_name varchar2(60), sequence_no number)");
		// A block of 5 starting at 1 covers 1 to 5, so the next block of a new table starts at 6.
		assertEquals(1, gov.calridor.exchange.client.util.Sequence.getNextVal(con, "EXC_DATA", 5));
		assertEquals(6, gov.calridor.exchange.client.util.Sequence.getNextVal(con, "EXC_DATA", 5));
	}
}
