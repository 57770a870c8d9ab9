/*
 * Checks that a collection field holds exactly a given count of items. The count is an extra
 * integer parameter, added after the field parameter that ConditionalFunction registers.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * COLLECTION_SIZE_EQUALS: the collection field has exactly the given number of items.
 */
public class CollectionSizeFunction extends ConditionalFunction
{
	public static final String SIZE_EQUALS = "COLLECTION_SIZE_EQUALS";

	private static final String SIZE = "size";

	public CollectionSizeFunction()
	{
		super(SIZE_EQUALS, "has size", "@FIELD @DISPLAY @SIZE", FunctionGroupEnumeration.COLLECTION,
			  FunctionParameterType.COLLECTION);
		addParameter(SIZE, "Size", FunctionParameterType.INTEGER, false, true, false);
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		// The field is read as a list through getValues, not getValue. The size parameter is
		// required and parsed as an integer. A field with three items and size "3" gives 3 == 3,
		// which is true, and size "2" gives false.
		return parameters.getValues(FIELD).size() == toInteger("Size", require(parameters, SIZE, "Size"));
	}
}
