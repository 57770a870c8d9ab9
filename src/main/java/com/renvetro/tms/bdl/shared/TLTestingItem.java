/*
 * Stores a saved test input's identity, text and maker details as serializable fields whose
 * setters take values as given.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.Date;

/**
 * A saved template-library test input.
 */
public class TLTestingItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * A String, unlike the int ids of the other shared beans, so callers compare it with equals.
	 */
	private String itemID;
	private String name;
	private String description;
	private String maker;
	/**
	 * The Date reference is stored and returned as is, so changing the returned object changes
	 * this item.
	 */
	private Date makerTS;
	private String comments;

	public TLTestingItem()
	{
	}

	public String getItemID()
	{
		return itemID;
	}

	public void setItemID(String itemID)
	{
		this.itemID = itemID;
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

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}
}
