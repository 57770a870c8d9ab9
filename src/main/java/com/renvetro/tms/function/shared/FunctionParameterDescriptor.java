/*
 * Carries one parameter's metadata as a serializable bean with a no-argument constructor and a
 * getter and setter for each field. FunctionDescriptor looks parameters up by name and picks its
 * main one through mainField.
 */
package com.renvetro.tms.function.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes one parameter of a function. The main field takes the xpath of the field the
 * function applies to.
 */
public class FunctionParameterDescriptor implements Serializable
{
	/**
	 * Fixed, so the serial version does not change when the class's shape changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * FunctionDescriptor.getParameterDescriptorByName matches this name ignoring case.
	 */
	private String name;
	private String label;
	private FunctionParameterType type;
	/**
	 * FunctionDescriptor.getMainParameterDescriptor returns the first parameter that has this set.
	 */
	private boolean mainField;
	private boolean mandatory;
	private boolean fullMatchParameter;
	/**
	 * Has no initializer, so it is null until set, unlike FunctionDescriptor's parameter list.
	 */
	private ArrayList<String> fixedValues;

	public FunctionParameterDescriptor()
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

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public FunctionParameterType getType()
	{
		return type;
	}

	public void setType(FunctionParameterType type)
	{
		this.type = type;
	}

	public boolean isMainField()
	{
		return mainField;
	}

	public void setMainField(boolean mainField)
	{
		this.mainField = mainField;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public boolean isFullMatchParameter()
	{
		return fullMatchParameter;
	}

	public void setFullMatchParameter(boolean fullMatchParameter)
	{
		this.fullMatchParameter = fullMatchParameter;
	}

	public ArrayList<String> getFixedValues()
	{
		return fixedValues;
	}

	public void setFixedValues(ArrayList<String> fixedValues)
	{
		this.fixedValues = fixedValues;
	}
}
