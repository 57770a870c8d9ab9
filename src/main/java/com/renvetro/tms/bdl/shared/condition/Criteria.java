package com.renvetro.tms.bdl.shared.condition;

/**
 * The root of a condition, holding a function criteria, the top connector, or nothing.
 */
public class Criteria extends CriteriaElement
{
	private static final long serialVersionUID = 1L;

	private CriteriaElement criteriaElement;

	public Criteria()
	{
	}

	public CriteriaElement getCriteriaElement()
	{
		return criteriaElement;
	}

	public void setCriteriaElement(CriteriaElement criteriaElement)
	{
		this.criteriaElement = criteriaElement;
	}

	/**
	 * "If (...)" around the element's literal, without doubling the brackets of a connector that
	 * brackets itself; "" when empty.
	 */
	public String getLiteral()
	{
		String literal = criteriaElement == null ? "" : criteriaElement.getLiteral();
		if ("".equals(literal))
		{
			return "";
		}
		if (criteriaElement instanceof ConnectorCriteriaElement && ((ConnectorCriteriaElement) criteriaElement).isBracketed())
		{
			return "If " + literal;
		}
		return "If (" + literal + ")";
	}

	public String toXML()
	{
		return criteriaElement == null ? "<criteria/>" : "<criteria>" + criteriaElement.toXML() + "</criteria>";
	}
}
