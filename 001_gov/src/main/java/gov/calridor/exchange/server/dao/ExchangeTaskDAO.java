/*
 * Reads exchange configuration from the EXC_ tables through the JDBC connection of the inherited
 * session. Five lookups each load one row by numeric id into a new DTO: a receive pipeline,
 * receive adapter, send pipeline, send adapter or route. Another lookup finds a task by name,
 * ignoring case, and keeps only the ids of its receive pipeline, route and send pipeline. The
 * array methods list all task names, or the enabled adapter ids linked to a task, and size each
 * array with a COUNT query that getCount builds around the same select. Every method closes its
 * statement in a finally block and lets SQLException from the query reach the caller.
 */
package gov.calridor.exchange.server.dao;

import com.foundercy.pf.util.dao.springdao.GeneralDAO;

import gov.calridor.exchange.server.dto.ExchangeTaskDTO;
import gov.calridor.exchange.server.dto.ReceiveAdapterDTO;
import gov.calridor.exchange.server.dto.ReceivePipelineDTO;
import gov.calridor.exchange.server.dto.RouteDTO;
import gov.calridor.exchange.server.dto.SendAdapterDTO;
import gov.calridor.exchange.server.dto.SendPipelineDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ExchangeTaskDAO extends GeneralDAO
{
	/**
	 * Copies the row's name, enabled flag, classname, property and remark into the DTO. When no
	 * row has this id, the DTO comes back with its defaults, and its id is not set either.
	 */
	public ReceivePipelineDTO createReveivePipeline(long id) throws SQLException
	{
		 ReceivePipelineDTO ret=new ReceivePipelineDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_RECEIVE_PIPLINE where id=");
		 strsql.append(new Long(id).toString());
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 // Only the first row is read; any further rows are ignored.
			 if (rs.next())
			 {
				 ret.setId(id);
				 ret.setName(rs.getString("name"));
				 ret.setEnabled(rs.getLong("enabled"));
				 ret.setClassname(rs.getString("classname"));
				 ret.setProperty(rs.getString("property"));
				 ret.setRemark(rs.getString("remark"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Same single-row pattern as createReveivePipeline, plus the adapter's trigger_flag column.
	 */
	public ReceiveAdapterDTO createReceiveAdapter(long id) throws SQLException
	{
		 ReceiveAdapterDTO ret=new ReceiveAdapterDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_RECEIVE_ADAPTER where id=");
		 strsql.append(new Long(id).toString());
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 if (rs.next())
			 {
				 ret.setId(id);
				 ret.setName(rs.getString("name"));
				 ret.setEnabled(rs.getLong("enabled"));
				 ret.setClassname(rs.getString("classname"));
				 ret.setProperty(rs.getString("property"));
				 ret.setRemark(rs.getString("remark"));
				 ret.setTrigger_flag(rs.getLong("trigger_flag"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Same single-row lookup as createReveivePipeline, run against EXC_SEND_PIPLINE.
	 */
	public SendPipelineDTO createSendPipeline(long id) throws SQLException
	{
		 SendPipelineDTO ret=new SendPipelineDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_SEND_PIPLINE where id=");
		 strsql.append(new Long(id).toString());
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 if (rs.next())
			 {
				 ret.setId(id);
				 ret.setName(rs.getString("name"));
				 ret.setEnabled(rs.getLong("enabled"));
				 ret.setClassname(rs.getString("classname"));
				 ret.setProperty(rs.getString("property"));
				 ret.setRemark(rs.getString("remark"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Mirrors createReceiveAdapter against EXC_SEND_ADAPTER, including trigger_flag.
	 */
	public SendAdapterDTO createSendAdapter(long id) throws SQLException
	{
		 SendAdapterDTO ret=new SendAdapterDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_SEND_ADAPTER where id=");
		 strsql.append(new Long(id).toString());
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 if (rs.next())
			 {
				 ret.setId(id);
				 ret.setName(rs.getString("name"));
				 ret.setEnabled(rs.getLong("enabled"));
				 ret.setClassname(rs.getString("classname"));
				 ret.setProperty(rs.getString("property"));
				 ret.setRemark(rs.getString("remark"));
				 ret.setTrigger_flag(rs.getLong("trigger_flag"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Same single-row lookup as the pipeline methods, run against EXC_ROUTE.
	 */
	public RouteDTO createRoute(long id) throws SQLException
	{
		 RouteDTO ret=new RouteDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_ROUTE where id=");
		 strsql.append(new Long(id).toString());
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 if (rs.next())
			 {
				 ret.setId(id);
				 ret.setName(rs.getString("name"));
				 ret.setEnabled(rs.getLong("enabled"));
				 ret.setClassname(rs.getString("classname"));
				 ret.setProperty(rs.getString("property"));
				 ret.setRemark(rs.getString("remark"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Matches the upper-cased stored name against the upper-cased argument, so 'daily' and 'DAILY'
	 * find the same row. Only the task id and the ids of the receive pipeline, route and send
	 * pipeline are read. The DTO keeps the caller's spelling of the name, not the stored one. A
	 * null taskName throws NullPointerException before any query runs, and no match leaves the DTO
	 * at its defaults.
	 */
	public ExchangeTaskDTO createHalfTask(String taskName) throws SQLException
	{
		 ExchangeTaskDTO ret=new ExchangeTaskDTO();
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select * from EXC_TASK where Upper(name)=?");
		 String upperName=taskName.toUpperCase();
		 try
		 {
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 ps.setString(1, upperName);
			 rs = ps.executeQuery();
			 if (rs.next())
			 {
				 ret.setId(rs.getLong("id"));
				 ret.setName(taskName);
				 ret.setReceivepipline(rs.getLong("receivepipeline"));
				 ret.setRoute(rs.getLong("route"));
				 ret.setSendpipline(rs.getLong("sendpipeline"));
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Returns every name in EXC_TASK in the order the database yields them; with no tasks the
	 * result is an empty array, not null.
	 */
	public String[] getAllTaskName() throws SQLException
	{
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 String[] ret=null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select name from EXC_TASK");
		 try
		 {
			 // Counting first fixes the array length before the select runs. Both queries use the
			 // same SQL text, so the count fits the rows read as long as the table does not change
			 // in between.
			 int recordCount=this.getCount(strsql.toString());
			 ret=new  String[recordCount];
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 int i=0;
			 while (rs.next())
			 {
				 ret[i]=rs.getString(1);
				 i++;
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Lists the ids of receive adapters linked to the task through EXC_TASK_RECEIVE_ADAPTER. The
	 * join with EXC_RECEIVE_ADAPTER keeps only adapters with enabled=1. For task 7 the query ends
	 * 'where a.task_id=7 and a.adapter_id=b.id and b.enabled=1'. No match gives an empty array.
	 */
	public long[] getReceiveAdapterIdByTaskId(long id) throws SQLException
	{
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 long[] ret=null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select adapter_id from EXC_TASK_RECEIVE_ADAPTER a,EXC_RECEIVE_ADAPTER b where a.task_id=");
		 strsql.append(new StringBuffer(new Long(id).toString()).append(" and a.adapter_id=b.id and b.enabled=1").toString());
		 try
		 {
			 int 	recordCount=this.getCount(strsql.toString());
			 ret=new  long[recordCount];
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 int i=0;
			 while (rs.next())
			 {
				 ret[i]=rs.getLong(1);
				 i++;
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Send-side twin of getReceiveAdapterIdByTaskId, using EXC_TASK_SEND_ADAPTER and
	 * EXC_SEND_ADAPTER with the same enabled=1 filter.
	 */
	public long[] getSendAdapterIdByTaskId(long id) throws SQLException
	{
		 PreparedStatement ps = null;
		 ResultSet rs = null;
		 long[] ret=null;
		 StringBuffer strsql=new StringBuffer();
		 strsql.append("select adapter_id from EXC_TASK_SEND_ADAPTER a,EXC_SEND_ADAPTER b where a.task_id=");
		 strsql.append(new StringBuffer(new Long(id).toString()).append(" and a.adapter_id=b.id and b.enabled=1").toString());
		 try
		 {
			 int 	recordCount=this.getCount(strsql.toString());
			 ret=new  long[recordCount];
			 ps = this.getSession().connection().prepareStatement(strsql.toString());
			 rs = ps.executeQuery();
			 int i=0;
			 while (rs.next())
			 {
				 ret[i]=rs.getLong(1);
				 i++;
			 }
		}
		finally
		{
			try {
				if (ps != null)ps.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Counts the rows a select would return by wrapping it as a subquery: 'select name from
	 * EXC_TASK' becomes ' select COUNT(*) from (select name from EXC_TASK)'. It returns 0 when the
	 * count query yields no row. An SQLException on close is ignored, while one from the query
	 * itself propagates.
	 */
	private int getCount(String strSql)  throws SQLException
	   {
		      // 得到查询记录数
		      String strSql2 = new StringBuffer(" select COUNT(*) from (").append( strSql).append(")").toString();
		      PreparedStatement ps = null;
		      int total = 0;
		      try {
		         ps = this.getSession().connection().prepareStatement(strSql2);
		         ResultSet rs = ps.executeQuery();
		         if (rs.next())
		         {
		            total = rs.getInt(1);
		         }
		      } finally {
		         try { if (ps != null)ps.close(); } catch (SQLException e) { }
		      }
		      return total;
	   }
}
