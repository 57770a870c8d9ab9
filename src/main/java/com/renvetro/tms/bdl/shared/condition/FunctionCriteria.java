/*
 * Leaf of a condition tree: one function, identified by id, type and descriptor, plus named
 * parameter values held in a map that setParameter updates in place. getLiteral fills the
 * descriptor's space-separated sentence template with display values, and toXML writes the
 * attributes and then the parameters sorted by name. Without a descriptor, getLiteral and
 * getMainField yield "" and null.
 */
package com.renvetro.tms.bdl.shared.condition;

import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * A function applied to a field, with its parameter values keyed by parameter name.
 */
public class FunctionCriteria extends CriteriaElement
{
	private static final long serialVersionUID = 1L;

	private String functionID;
	private FunctionTypeEnumeration functionType;
	private FunctionDescriptor functionDescriptor;
	/**
	 * The getter returns this map itself, so callers can add or remove entries directly and bypass
	 * setParameter.
	 */
	private HashMap<String, FunctionParameter> functionParameters = new HashMap<String, FunctionParameter>();

	public FunctionCriteria()
	{
	}

	public String getFunctionID()
	{
		return functionID;
	}

	public void setFunctionID(String functionID)
	{
		this.functionID = functionID;
	}

	public FunctionTypeEnumeration getFunctionType()
	{
		return functionType;
	}

	public void setFunctionType(FunctionTypeEnumeration functionType)
	{
		this.functionType = functionType;
	}

	public FunctionDescriptor getFunctionDescriptor()
	{
		return functionDescriptor;
	}

	public void setFunctionDescriptor(FunctionDescriptor functionDescriptor)
	{
		this.functionDescriptor = functionDescriptor;
	}

	public HashMap<String, FunctionParameter> getFunctionParameters()
	{
		return functionParameters;
	}

	/**
	 * Sets value and display value, keeping the field flag of an existing parameter (a new one is
	 * not a field).
	 */
	public void setParameter(String name, String value, String displayValue)
	{
		FunctionParameter parameter = functionParameters.get(name);
		setParameter(name, value, displayValue, parameter != null && parameter.isField());
	}

	/**
	 * Updates the stored parameter in place, or stores a new one.
	 */
	public void setParameter(String name, String value, String displayValue, boolean isField)
	{
		FunctionParameter parameter = functionParameters.get(name);
		if (parameter == null)
		{
			functionParameters.put(name, new FunctionParameter(name, value, displayValue, isField));
			return;
		}
		// Updating in place keeps the same object reachable by anyone who already holds it from
		// getFunctionParameters.
		parameter.setValue(value);
		parameter.setDisplayValue(displayValue);
		parameter.setField(isField);
	}

	public String getFunctionParameterValue(String name)
	{
		FunctionParameter parameter = functionParameters.get(name);
		return parameter == null ? null : parameter.getValue();
	}

	public String getFunctionParameterDisplayValue(String name)
	{
		FunctionParameter parameter = functionParameters.get(name);
		return parameter == null ? null : parameter.getDisplayValue();
	}

	/**
	 * The value (an xpath) of the descriptor's main parameter, or null.
	 */
	public String getMainField()
	{
		FunctionParameterDescriptor main = functionDescriptor == null ? null : functionDescriptor.getMainParameterDescriptor();
		// The value is looked up under the main descriptor's name, so the result is also null when
		// that parameter was never set.
		return main == null ? null : getFunctionParameterValue(main.getName());
	}

	/**
	 * The descriptor's sentence template with "@DISPLAY" replaced by the display name and each
	 * "@PARAMETER" by that parameter's display value; "" without a descriptor.
	 */
	public String getLiteral()
	{
		if (functionDescriptor == null || functionDescriptor.getTextWildCats() == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Splitting on single spaces turns two adjacent spaces into an empty token, which the
		// length check below drops.
		for (String token : functionDescriptor.getTextWildCats().split(" "))
		{
			String text = token;
			if ("@DISPLAY".equals(token))
			{
				text = functionDescriptor.getDisplay();
			}
			else if (token.startsWith("@"))
			{
				// A token naming an unknown parameter stays as literal text, "@" included; a known
				// parameter with no stored display value gives null and is skipped.
				FunctionParameterDescriptor parameter = functionDescriptor.getParameterDescriptorByName(token.substring(1));
				if (parameter != null)
				{
					text = getFunctionParameterDisplayValue(parameter.getName());
				}
			}
			if (text != null && text.length() > 0)
			{
				// Example: template "@DISPLAY @VALUE", with display "equals" and VALUE shown as
				// "Swap", yields "equals Swap"; the kept words are rejoined with single spaces.
				sb.append(sb.length() > 0 ? " " : "").append(text);
			}
		}
		return sb.toString();
	}

	public String toXML()
	{
		StringBuilder sb = new StringBuilder("<function").append(attribute("id", functionID));
		sb.append(attribute("type", functionType == null ? null : functionType.name()));
		sb.append(attribute("descriptor", functionDescriptor == null ? null : functionDescriptor.getId())).append('>');
		ArrayList<String> names = new ArrayList<String>(functionParameters.keySet());
		// Sorting the names makes the XML the same for the same parameters, since HashMap
		// iteration order is unspecified.
		Collections.sort(names);
		for (String name : names)
		{
			FunctionParameter parameter = functionParameters.get(name);
			sb.append("<parameter").append(attribute("name", name)).append(attribute("value", parameter.getValue()));
			sb.append(attribute("displayValue", parameter.getDisplayValue()));
			// The field attribute is always written as "true" or "false", whereas a null value or
			// display value leaves that attribute out.
			sb.append(attribute("field", String.valueOf(parameter.isField()))).append("/>");
		}
		return sb.append("</function>").toString();
	}
}
