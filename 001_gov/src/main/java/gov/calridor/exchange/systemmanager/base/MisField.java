/*
 * Serializable description of one table field with code, name, data type, length and primary-key
 * flag.
 */
package gov.calridor.exchange.systemmanager.base;

import java.io.Serializable;

public class MisField implements Serializable
{
	public String code;	
	public String name; 
	public String dataType; 
	public int length;
	public int isPk;
	
	private static final long serialVersionUID = 1L;
	
	public MisField(){
		
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}
	
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public void setIsPk(int isPk)
	{
		this.isPk = isPk;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Prints code then name separated by a space; a null part prints as "null".
	 */
	public String toString()
	{
		return code + " " + name;
	}
}
