package com.renvetro.tms.function;

import com.renvetro.tms.function.shared.FunctionParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The parameter values one function call works on, keyed by parameter name.
 * <p>
 * Validation takes the values as the criteria editor stored them: a parameter flagged as field
 * holds an xpath and is not type-checked. Evaluation and formatting take the actual values: the
 * caller replaces each xpath (the main field, and every parameter flagged as field) by the value
 * found at it, with addParameter. A collection value is its items joined with ",", the form the
 * criteria editor also uses for list parameters; an empty text is an empty collection.
 */
public class FunctionParameters
{
	private Map<String, String> values = new HashMap<String, String>();
	private Set<String> fields = new HashSet<String>();

	public void buildFunctionParameters(Map<String, FunctionParameter> parameters)
	{
		if (parameters == null)
		{
			return;
		}
		for (Map.Entry<String, FunctionParameter> entry : parameters.entrySet())
		{
			FunctionParameter parameter = entry.getValue();
			if (parameter != null)
			{
				values.put(entry.getKey(), parameter.getValue());
				if (parameter.isField())
				{
					fields.add(entry.getKey());
				}
			}
		}
	}

	/**
	 * Sets a literal value, replacing any earlier value or field reference of that name.
	 */
	public void addParameter(String name, String value)
	{
		values.put(name, value);
		fields.remove(name);
	}

	public String getValue(String name)
	{
		return values.get(name);
	}

	/**
	 * True when the value is an xpath to a field rather than a literal.
	 */
	public boolean isField(String name)
	{
		return fields.contains(name);
	}

	/**
	 * The items of a collection value; empty for a missing or empty value.
	 */
	public List<String> getValues(String name)
	{
		List<String> result = new ArrayList<String>();
		String value = values.get(name);
		if (value != null && value.length() > 0)
		{
			for (String item : value.split(",", -1))
			{
				result.add(item.trim());
			}
		}
		return result;
	}
}
