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
}
