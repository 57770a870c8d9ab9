package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A template library element created by saving a new template, with the URL of its body.
 */
public class TLElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String domain;
	private String templateBodyURL;

	public TLElement()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getTemplateBodyURL()
	{
		return templateBodyURL;
	}

	public void setTemplateBodyURL(String templateBodyURL)
	{
		this.templateBodyURL = templateBodyURL;
	}
}
