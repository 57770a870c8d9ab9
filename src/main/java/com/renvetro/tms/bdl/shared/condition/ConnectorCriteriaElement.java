package com.renvetro.tms.bdl.shared.condition;

import java.util.ArrayList;

/**
 * Joins its ordered children with AND (the default) or OR.
 */
public class ConnectorCriteriaElement extends CriteriaElement
{
	private static final long serialVersionUID = 1L;

	private static final String AND = "AND";
	private static final String OR = "OR";

	private String type = AND;
	private ArrayList<CriteriaElement> children = new ArrayList<CriteriaElement>();

	public ConnectorCriteriaElement()
	{
	}

	public void setAsAND()
	{
		type = AND;
	}

	public void setAsOR()
	{
		type = OR;
	}

	/**
	 * "AND" or "OR".
	 */
	public String getAsString()
	{
		return type;
	}

	public ArrayList<CriteriaElement> getChildren()
	{
		return children;
	}

	public void addCriteriaElement(CriteriaElement element)
	{
		children.add(element);
	}

	/**
	 * Removes this very instance (compared by identity).
	 */
	public void removeCriteriaElement(CriteriaElement element)
	{
		for (int i = 0; i < children.size(); i++)
		{
			if (children.get(i) == element)
			{
				children.remove(i);
				return;
			}
		}
	}

	/**
	 * The non-empty child literals joined by the connector, in brackets when there is more than
	 * one child.
	 */
	public String getLiteral()
	{
		StringBuilder sb = new StringBuilder();
		for (CriteriaElement child : children)
		{
			String literal = child.getLiteral();
			if (!"".equals(literal))
			{
				if (sb.length() > 0)
				{
					sb.append(' ').append(type).append(' ');
				}
				sb.append(literal);
			}
		}
		if (sb.length() > 0 && children.size() > 1)
		{
			return "(" + sb + ")";
		}
		return sb.toString();
	}

	/**
	 * True when the literal is wholly in this connector's or a single nested connector's
	 * brackets.
	 */
	boolean isBracketed()
	{
		if (children.size() == 1 && children.get(0) instanceof ConnectorCriteriaElement)
		{
			return ((ConnectorCriteriaElement) children.get(0)).isBracketed();
		}
		return children.size() > 1;
	}

	public String toXML()
	{
		StringBuilder sb = new StringBuilder("<connector").append(attribute("type", type)).append('>');
		for (CriteriaElement child : children)
		{
			sb.append(child.toXML());
		}
		return sb.append("</connector>").toString();
	}
}
