/*
 * Carries a field or template reference as five plain serializable fields that the setters store
 * unchecked; nothing here keeps domainElementId and xpath in step with each other.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * Encoded reference to a domain field (with its format) or, with type TEMPLATE, to a template.
 */
public class FieldBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * An int that is 0 until set, while format and formatName are separate strings, both null
	 * until set.
	 */
	private int domainElementId;
	private String xpath;
	private FieldTypeEnumeration type;
	private String format;
	private String formatName;

	public FieldBean()
	{
	}

	public int getDomainElementId()
	{
		return domainElementId;
	}

	public void setDomainElementId(int domainElementId)
	{
		this.domainElementId = domainElementId;
	}

	public String getXpath()
	{
		return xpath;
	}

	public void setXpath(String xpath)
	{
		this.xpath = xpath;
	}

	public FieldTypeEnumeration getType()
	{
		return type;
	}

	public void setType(FieldTypeEnumeration type)
	{
		this.type = type;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getFormatName()
	{
		return formatName;
	}

	public void setFormatName(String formatName)
	{
		this.formatName = formatName;
	}
}
