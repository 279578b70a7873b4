/*
 * Code-name pair that shows its name in combo boxes and lists, while equality and hashing go by
 * the code alone.
 */
package gov.calridor.exchange.core.model;

import java.io.Serializable;

/**
 * 编码-名称对（下拉框、列表中显示名称）
 */
public class EnumItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public EnumItem(String code, String name)
	{
		this.code = code;
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	/** 同一编码即同一项（项经 /sysMan 传回后是另一对象，列表靠 indexOf 找回已选的表类型） */
	public boolean equals(Object o)
	{
		// String.valueOf turns a null code into "null" on both sides, so two items with null codes
		// are equal; names are never compared.
		return o instanceof EnumItem && String.valueOf(code).equals(String.valueOf(((EnumItem) o).code));
	}

	public int hashCode()
	{
		return String.valueOf(code).hashCode();
	}
}
