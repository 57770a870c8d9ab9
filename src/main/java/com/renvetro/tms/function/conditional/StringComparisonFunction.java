/*
 * Compares a text field with a required value parameter. The descriptor id picks exact equality or
 * substring containment.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * STRING_EQUALS (exact, case-sensitive; the value can be picked from the field's user-defined
 * list) and STRING_CONTAINS.
 */
public class StringComparisonFunction extends ConditionalFunction
{
	public static final String EQUALS = "STRING_EQUALS";
	public static final String CONTAINS = "STRING_CONTAINS";

	private static final String VALUE = "value";

	public StringComparisonFunction(String id, String display)
	{
		super(id, display, "@FIELD @DISPLAY @VALUE", FunctionGroupEnumeration.STRING, FunctionParameterType.STRING);
		// Only the STRING_EQUALS instance sets the last flag of its value parameter;
		// STRING_CONTAINS passes false.
		addParameter(VALUE, "Value", FunctionParameterType.STRING, false, true, EQUALS.equals(id));
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		String value = require(parameters, VALUE, "Value");
		String field = parameters.getValue(FIELD);
		// Only a null field is ruled out here, not a blank one. An empty field equals an empty
		// value, and contains("") is true for any field text.
		if (field == null)
		{
			return false;
		}
		return EQUALS.equals(getDescriptor().getId()) ? field.equals(value) : field.contains(value);
	}
}
