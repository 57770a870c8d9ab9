/*
 * Decides whether a boolean field holds true or holds false. The descriptor id given at
 * construction picks which of the two values the field must have.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * BOOLEAN_IS_TRUE and BOOLEAN_IS_FALSE.
 */
public class BooleanFunction extends ConditionalFunction
{
	public static final String IS_TRUE = "BOOLEAN_IS_TRUE";
	public static final String IS_FALSE = "BOOLEAN_IS_FALSE";

	public BooleanFunction(String id, String display)
	{
		super(id, display, "@FIELD @DISPLAY", FunctionGroupEnumeration.BOOLEAN, FunctionParameterType.BOOLEAN);
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		String field = parameters.getValue(FIELD);
		// A blank or missing field satisfies neither id, so both variants return false before any
		// parsing.
		if (isEmpty(field))
		{
			return false;
		}
		// The parsed field is compared with whether this is the true variant. For a field of
		// "true", BOOLEAN_IS_TRUE gives true == true, which is true, and BOOLEAN_IS_FALSE gives
		// true == false, which is false.
		return toBoolean("Field", field) == IS_TRUE.equals(getDescriptor().getId());
	}
}
