package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * The business definition (enrichment) rule of a domain element.
 */
public class BusinessDefinitionRule implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	public BusinessDefinitionRule()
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
}
