package com.renvetro.tms.function.shared;

import java.io.Serializable;

/**
 * A parameter value of a function criteria. A field parameter holds a domain-field xpath as its
 * value, any other a literal value.
 */
public class FunctionParameter implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String displayValue;
	private boolean field;

	public FunctionParameter()
	{
	}

	public FunctionParameter(String name, String value, String displayValue, boolean field)
	{
		this.name = name;
		this.value = value;
		this.displayValue = displayValue;
		this.field = field;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getDisplayValue()
	{
		return displayValue;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}

	public boolean isField()
	{
		return field;
	}

	public void setField(boolean field)
	{
		this.field = field;
	}
}
