/*
 * Holds one tree node's attributes and its child list as plain serializable fields, with no checks
 * in any setter. DomainDefinition walks these child lists to find elements by elementID or xpath
 * and to set each node's matching flag during a search, and isLeave reads the same list.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A node of a domain (BDL) tree: a field, a context or a template. The xpath is the parent's
 * xpath plus "/" and the name; parentID is the parent's elementID.
 */
public class DomainElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Compared with == by DomainDefinition.getDomainElementById, where the first match in
	 * depth-first order wins, so a duplicate id below an earlier one is never reached.
	 */
	private int elementID;
	private int parentID;
	private String name;
	/**
	 * Stored as given, since nothing here builds it from the parent;
	 * DomainDefinition.getDomainElement compares it with equals, so a differing separator or case
	 * finds no element.
	 */
	private String xpath;
	private String value;
	private String description;
	private String defaultValue;
	private String format;
	private String userDefinedListID;
	private FieldTypeEnumeration type;
	private boolean repetitive;
	private boolean enrichedNode;
	private boolean mandatory;
	private BusinessDefinitionRule bdr;
	/**
	 * Starts empty, but setDomainElements accepts null; isLeave and DomainDefinition.getChildren
	 * both treat null as no children.
	 */
	private ArrayList<DomainElement> domainElements = new ArrayList<DomainElement>();
	/**
	 * Starts true so an element that was never searched is shown; DomainDefinition.match rewrites
	 * it for every element under the root.
	 */
	private boolean matching = true;

	public DomainElement()
	{
	}

	public int getElementID()
	{
		return elementID;
	}

	public void setElementID(int elementID)
	{
		this.elementID = elementID;
	}

	public int getParentID()
	{
		return parentID;
	}

	public void setParentID(int parentID)
	{
		this.parentID = parentID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getXpath()
	{
		return xpath;
	}

	public void setXpath(String xpath)
	{
		this.xpath = xpath;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getUserDefinedListID()
	{
		return userDefinedListID;
	}

	public void setUserDefinedListID(String userDefinedListID)
	{
		this.userDefinedListID = userDefinedListID;
	}

	public FieldTypeEnumeration getType()
	{
		return type;
	}

	public void setType(FieldTypeEnumeration type)
	{
		this.type = type;
	}

	public boolean isRepetitive()
	{
		return repetitive;
	}

	public void setRepetitive(boolean repetitive)
	{
		this.repetitive = repetitive;
	}

	public boolean isEnrichedNode()
	{
		return enrichedNode;
	}

	public void setEnrichedNode(boolean enrichedNode)
	{
		this.enrichedNode = enrichedNode;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public BusinessDefinitionRule getBdr()
	{
		return bdr;
	}

	public void setBdr(BusinessDefinitionRule bdr)
	{
		this.bdr = bdr;
	}

	public ArrayList<DomainElement> getDomainElements()
	{
		return domainElements;
	}

	public void setDomainElements(ArrayList<DomainElement> domainElements)
	{
		this.domainElements = domainElements;
	}

	public boolean isMatching()
	{
		return matching;
	}

	public void setMatching(boolean matching)
	{
		this.matching = matching;
	}

	/**
	 * True when the element has no children.
	 */
	public boolean isLeave()
	{
		// Null and empty lists both count as a leaf, so a new element returns true, as does one
		// whose list was set to null.
		return domainElements == null || domainElements.isEmpty();
	}
}
