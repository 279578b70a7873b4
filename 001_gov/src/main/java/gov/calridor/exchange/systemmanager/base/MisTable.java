/*
 * Holds one table's code, name, type and last time as a serializable bean whose fields are public
 * and also reachable through getters and setters.
 */
package gov.calridor.exchange.systemmanager.base;

import java.io.Serializable;

public class MisTable implements Serializable
{
	public String code;	
	public String name; 
	public String table_type; 
	public String last_time;
	
	private static final long serialVersionUID = 1L;
	
	public MisTable(){
		
	}
	
	/**
	 * Sets only code and name; table_type and last_time stay null until set.
	 */
	public MisTable(String aTableEnName, String aTableCnName)
	{
		code = aTableEnName;
		name = aTableCnName;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public void setTable_type(String table_type)
	{
		this.table_type = table_type;
	}
	
	public void setLast_time(String last_time)
	{
		this.last_time = last_time;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getTable_type()
	{
		return this.table_type;
	}
	
	public String getLast_time()
	{
		return this.last_time;
	}
	
	/**
	 * Code and name separated by a space, e.g. code T1 with name A gives "T1 A"; unset values
	 * print as null.
	 */
	public String toString()
	{
		return code + " " + name;
	}
}
