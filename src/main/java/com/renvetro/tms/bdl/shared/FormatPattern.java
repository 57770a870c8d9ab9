/*
 * Keeps a format pattern's name, pattern text, field type, editable flag and function name as
 * serializable fields with unchecked setters; editable defaults to false and the others to null.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A named format pattern for one field type, applied through an enrichment function.
 */
public class FormatPattern implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String pattern;
	private FieldTypeEnumeration type;
	private boolean editable;
	/**
	 * Held only as a string here; this class neither calls it nor checks it against the pattern or
	 * the type.
	 */
	private String function;

	public FormatPattern()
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

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public FieldTypeEnumeration getType()
	{
		return type;
	}

	public void setType(FieldTypeEnumeration type)
	{
		this.type = type;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public String getFunction()
	{
		return function;
	}

	public void setFunction(String function)
	{
		this.function = function;
	}
}
