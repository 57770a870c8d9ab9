package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * IS_EMPTY and IS_NOT_EMPTY, for fields of any type: the field has no value (blank text, or a
 * collection without items).
 */
public class EmptinessFunction extends ConditionalFunction
{
	public static final String IS_EMPTY = "IS_EMPTY";
	public static final String IS_NOT_EMPTY = "IS_NOT_EMPTY";

	public EmptinessFunction(String id, String display)
	{
		super(id, display, "@FIELD @DISPLAY", FunctionGroupEnumeration.GENERIC, FunctionParameterType.STRING);
	}

	public boolean evaluate(FunctionParameters parameters)
	{
		return isEmpty(parameters.getValue(FIELD)) == IS_EMPTY.equals(getDescriptor().getId());
	}
}
