package com.renvetro.tms.function.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes a conditional or enrichment function: its parameters and the sentence template
 * (textWildCats) in which "@DISPLAY" stands for the display name and "@" plus an upper-cased
 * parameter name for that parameter. Descriptors sort by display name ignoring case, then by id.
 */
public class FunctionDescriptor implements Serializable, Comparable<FunctionDescriptor>
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String display;
	private String textWildCats;
	private FunctionGroupEnumeration group;
	private ArrayList<FunctionParameterDescriptor> parameters = new ArrayList<FunctionParameterDescriptor>();

	public FunctionDescriptor()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDisplay()
	{
		return display;
	}

	public void setDisplay(String display)
	{
		this.display = display;
	}

	public String getTextWildCats()
	{
		return textWildCats;
	}

	public void setTextWildCats(String textWildCats)
	{
		this.textWildCats = textWildCats;
	}

	public FunctionGroupEnumeration getGroup()
	{
		return group;
	}

	public void setGroup(FunctionGroupEnumeration group)
	{
		this.group = group;
	}

	public ArrayList<FunctionParameterDescriptor> getParameters()
	{
		return parameters;
	}

	public void setParameters(ArrayList<FunctionParameterDescriptor> parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Returns the parameter of that name, ignoring case, or null.
	 */
	public FunctionParameterDescriptor getParameterDescriptorByName(String name)
	{
		for (FunctionParameterDescriptor parameter : parameters)
		{
			if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(name))
			{
				return parameter;
			}
		}
		return null;
	}

	/**
	 * Returns the parameter that takes the field the function applies to, or null.
	 */
	public FunctionParameterDescriptor getMainParameterDescriptor()
	{
		for (FunctionParameterDescriptor parameter : parameters)
		{
			if (parameter.isMainField())
			{
				return parameter;
			}
		}
		return null;
	}

	public int compareTo(FunctionDescriptor other)
	{
		int result = text(display).compareToIgnoreCase(text(other.display));
		return result != 0 ? result : text(id).compareTo(text(other.id));
	}

	private static String text(String value)
	{
		return value == null ? "" : value;
	}
}
