/*
 * Pairs a domain's numeric id with its name in a serializable bean; domainID is 0 and domainName
 * null until set, and neither setter checks its value.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A domain the templates belong to.
 */
public class TemplateDomain implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int domainID;
	private String domainName;

	public TemplateDomain()
	{
	}

	public int getDomainID()
	{
		return domainID;
	}

	public void setDomainID(int domainID)
	{
		this.domainID = domainID;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}
}
