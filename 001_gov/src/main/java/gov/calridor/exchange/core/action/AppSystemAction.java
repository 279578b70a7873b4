/*
 * Loads application-system rows over a database link into the list of a CoreModel. Both query
 * methods expect the connection and the model to be set first through the Action setters. Each
 * returns quietly when the model is missing or is not a CoreModel. Otherwise it reuses the model's
 * lists, creating it when null and clearing it when present, and adds one AppSystemItem per row.
 * The two methods differ only in the WHERE clause.
 */
package gov.calridor.exchange.core.action;

import gov.calridor.exchange.core.base.Action;
import gov.calridor.exchange.core.model.AppSystemItem;
import gov.calridor.exchange.core.model.CoreModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * 应用系统信息查询
 */
public class AppSystemAction extends Action
{	
	
  public AppSystemAction()
  {
  }
  
  /**
   * 查询全部应用系统信息
   * @throws Exception
   */
	public void queryAll() throws Exception
	{
		// Without a CoreModel there is nowhere to store the rows, so no query runs.
		if (((this.model == null) || (!(this.model instanceof CoreModel)))) return ;
		if (((CoreModel)this.model).lists == null)
		{
			((CoreModel)this.model).lists = new Vector();
		}
		else
		{
			((CoreModel)this.model).lists.clear();
		}
		// Column order matters: the loop reads column 1 as the code, 2 as the name and 3 as the
		// enabled flag.
		String strSQL = "select sys_id, sys_name, ENABLED from SYS_APP@db_link";

		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = this.connection.createStatement();

			rs = stmt.executeQuery(strSQL);

			while (rs.next())
			{
				AppSystemItem appSystemItem = new AppSystemItem();
         appSystemItem.setAppSystemCode(rs.getString(1));
         appSystemItem.setAppSystemName(rs.getString(2));
         // setEnabled also fills the display text, e.g. 1 gives "是" and 0 gives "否".
         appSystemItem.setEnabled(rs.getInt(3));

				((CoreModel)this.model).lists.add(appSystemItem);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			// SQL errors are rethrown wrapped in a plain Exception that keeps the original as its
			// cause.
			throw new Exception(sqle);
		}
	}
  
  /**
   * 查询全部有效应用系统
   * @throws Exception
   */
	public void queryAllEnabled() throws Exception
	{
		if (((this.model == null) || (!(this.model instanceof CoreModel)))) return ;
		if (((CoreModel)this.model).lists == null)
		{
			((CoreModel)this.model).lists = new Vector();
		}
		else
		{
			((CoreModel)this.model).lists.clear();
		}
		// Only rows whose enabled column equals 1 are loaded; the columns are read in the same
		// order as in queryAll.
		String strSQL = "select sys_id, sys_name, ENABLED from SYS_APP@db_link a where a.enabled =1";
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = this.connection.createStatement();

			rs = stmt.executeQuery(strSQL);

			while (rs.next())
			{
				AppSystemItem appSystemItem = new AppSystemItem();
         appSystemItem.setAppSystemCode(rs.getString(1));
         appSystemItem.setAppSystemName(rs.getString(2));
         appSystemItem.setEnabled(rs.getInt(3));

				((CoreModel)this.model).lists.add(appSystemItem);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			throw new Exception(sqle);
		}
	}
  

}
