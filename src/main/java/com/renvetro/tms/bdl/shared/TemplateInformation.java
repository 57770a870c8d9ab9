/*
 * Holds one template revision's identity, versions, maker and checker details, workflow status and
 * checkout flag as serializable fields with unchecked setters, for callers that list revisions.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * One revision of a template as listed by searches and revision histories.
 */
public class TemplateInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Two separate int ids, both 0 until set; nothing here checks that the revision id belongs to
	 * the element id.
	 */
	private int domainElementID;
	private int domainElementRevisionID;
	private String description;
	/**
	 * Both versions are strings, so comparing them orders text, not numbers: "10" sorts before
	 * "9".
	 */
	private String globalVersion;
	private String version;
	private String lastMaker;
	/**
	 * lastMake and lastCheck are Date references stored and returned as is; both stay null until
	 * set, as do lastMaker and lastChecker.
	 */
	private Date lastMake;
	private String lastChecker;
	private Date lastCheck;
	/**
	 * Null until set, and typed as WorkflowStateTypes, unlike the plain string state of
	 * TradeInformation.
	 */
	private WorkflowStateTypes status;
	/**
	 * Defaults to false, and this class never changes it on its own.
	 */
	private boolean checkout;

	public TemplateInformation()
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

	public int getDomainElementID()
	{
		return domainElementID;
	}

	public void setDomainElementID(int domainElementID)
	{
		this.domainElementID = domainElementID;
	}

	public int getDomainElementRevisionID()
	{
		return domainElementRevisionID;
	}

	public void setDomainElementRevisionID(int domainElementRevisionID)
	{
		this.domainElementRevisionID = domainElementRevisionID;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getGlobalVersion()
	{
		return globalVersion;
	}

	public void setGlobalVersion(String globalVersion)
	{
		this.globalVersion = globalVersion;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getLastMaker()
	{
		return lastMaker;
	}

	public void setLastMaker(String lastMaker)
	{
		this.lastMaker = lastMaker;
	}

	public Date getLastMake()
	{
		return lastMake;
	}

	public void setLastMake(Date lastMake)
	{
		this.lastMake = lastMake;
	}

	public String getLastChecker()
	{
		return lastChecker;
	}

	public void setLastChecker(String lastChecker)
	{
		this.lastChecker = lastChecker;
	}

	public Date getLastCheck()
	{
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck)
	{
		this.lastCheck = lastCheck;
	}

	public WorkflowStateTypes getStatus()
	{
		return status;
	}

	public void setStatus(WorkflowStateTypes status)
	{
		this.status = status;
	}

	public boolean isCheckout()
	{
		return checkout;
	}

	public void setCheckout(boolean checkout)
	{
		this.checkout = checkout;
	}
}
