package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * IS_ONE_OF: the field's value is one of the listed values. The list is a full-match parameter,
 * so the criteria editor offers the values of the field's user-defined list.
 */
public class IsOneOfFunction extends ConditionalFunction
{
	public static final String IS_ONE_OF = "IS_ONE_OF";

	private static final String LIST = "list";

	public IsOneOfFunction()
	{
		super(IS_ONE_OF, "is one of", "@FIELD @DISPLAY @LIST", FunctionGroupEnumeration.STRING, FunctionParameterType.STRING);
		addParameter(LIST, "Values", FunctionParameterType.COLLECTION, false, true, true);
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		require(parameters, LIST, "Values");
		String field = parameters.getValue(FIELD);
		return !isEmpty(field) && parameters.getValues(LIST).contains(field.trim());
	}
}
