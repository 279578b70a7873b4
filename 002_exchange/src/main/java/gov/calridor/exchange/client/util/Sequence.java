/*
 * Reserves blocks of consecutive numbers from the EXC_SEQUENCE table, using one counter row per
 * table name.
 */
package gov.calridor.exchange.client.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Sequence {
	/**
	 * Synchronized on the class, so calls within one JVM never interleave the update with its
	 * read-back.
	 */
	public static synchronized long getNextVal(Connection con,
			String tableName, int iNum) throws SQLException {
		long nextVal = -1;
		String lsUpdate = "update EXC_SEQUENCE set sequence_no = sequence_no + "
				+ iNum + " where table_name = ? ";
		String lsSelect = "select sequence_no from EXC_SEQUENCE where table_name = ? ";
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ps = con.prepareStatement(lsUpdate);
		ps.setString(1, tableName);
		if (ps.executeUpdate() > 0) {
			ps2 = con.prepareStatement(lsSelect);
			ps2.setString(1, tableName);
			rs = ps2.executeQuery();
			while (rs.next()) {
				nextVal = rs.getLong(1);
			}
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (ps2 != null) {
				ps2.close();
			}
			// The counter now holds the last reserved number, so the first one is nextVal - iNum +
			// 1: starting at 10 with iNum 5, the row becomes 15 and the call returns 11, covering
			// 11 to 15.
			return nextVal - iNum + 1;
		} else {
			// With no row yet, a row holding iNum is inserted and 1 is returned, so the first
			// block is 1 to iNum.
			ps2 = con
					.prepareStatement("insert into EXC_SEQUENCE(table_name,sequence_no) values(?,?)");
			ps2.setString(1, tableName);
			ps2.setInt(2, iNum);
			ps2.executeUpdate();
			if (ps != null) {
				ps.close();
			}
			if (ps2 != null) {
				ps2.close();
			}
			return 1;
		}
	}
}
