package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A static data list; domain elements refer to it by name as their user-defined list.
 */
public class BusinessStaticRule implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public BusinessStaticRule()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
