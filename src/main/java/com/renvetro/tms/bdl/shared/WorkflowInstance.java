/*
 * Serializable bean describing one workflow item revision, or one step of its history. Each field
 * has a plain getter and setter with no validation, so any value, null included, is stored as
 * given.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * One workflow item (a template or BDL revision) in a state, or one step of its history.
 */
public class WorkflowInstance implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are int primitives, so an id that was never set reads as 0 rather than null.
	 */
	private int domainElementRevisionID;
	private int domainElementID;
	private String name;
	private String description;
	private String globalVersion;
	private String version;
	/**
	 * State and type are enum references and stay null until they are set.
	 */
	private WorkflowStateTypes state;
	private FieldTypeEnumeration type;
	/**
	 * Maker and checker each have their own timestamp and are independent fields; nothing here
	 * ties a checker to a maker or orders their timestamps.
	 */
	private String maker;
	/**
	 * Date is mutable, and the getter and setter hand over the same object, so changing a returned
	 * Date changes this instance too.
	 */
	private Date makerTS;
	private String checker;
	private Date checkerTS;
	private String comments;

	public WorkflowInstance()
	{
	}

	public int getDomainElementRevisionID()
	{
		return domainElementRevisionID;
	}

	public void setDomainElementRevisionID(int domainElementRevisionID)
	{
		this.domainElementRevisionID = domainElementRevisionID;
	}

	public int getDomainElementID()
	{
		return domainElementID;
	}

	public void setDomainElementID(int domainElementID)
	{
		this.domainElementID = domainElementID;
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

	public WorkflowStateTypes getState()
	{
		return state;
	}

	public void setState(WorkflowStateTypes state)
	{
		this.state = state;
	}

	public FieldTypeEnumeration getType()
	{
		return type;
	}

	public void setType(FieldTypeEnumeration type)
	{
		this.type = type;
	}

	public String getMaker()
	{
		return maker;
	}

	public void setMaker(String maker)
	{
		this.maker = maker;
	}

	public Date getMakerTS()
	{
		return makerTS;
	}

	public void setMakerTS(Date makerTS)
	{
		this.makerTS = makerTS;
	}

	public String getChecker()
	{
		return checker;
	}

	public void setChecker(String checker)
	{
		this.checker = checker;
	}

	public Date getCheckerTS()
	{
		return checkerTS;
	}

	public void setCheckerTS(Date checkerTS)
	{
		this.checkerTS = checkerTS;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}
}
