/*
 * Compares a numeric field with a required value parameter. The descriptor id picks equality,
 * greater than or less than.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.math.BigDecimal;

/**
 * NUMBER_EQUALS, NUMBER_GREATER_THAN and NUMBER_LESS_THAN, comparing numeric values (so 10 equals
 * 10.00).
 */
public class NumberComparisonFunction extends ConditionalFunction
{
	public static final String EQUALS = "NUMBER_EQUALS";
	public static final String GREATER_THAN = "NUMBER_GREATER_THAN";
	public static final String LESS_THAN = "NUMBER_LESS_THAN";

	private static final String VALUE = "value";

	public NumberComparisonFunction(String id, String display)
	{
		super(id, display, "@FIELD @DISPLAY @VALUE", FunctionGroupEnumeration.NUMBER, FunctionParameterType.DOUBLE);
		addParameter(VALUE, "Value", FunctionParameterType.DOUBLE, false, true, false);
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		// The value is required and parsed first, so a bad value fails even for a blank field. A
		// blank field with a valid value then returns false.
		BigDecimal value = toNumber("Value", require(parameters, VALUE, "Value"));
		String field = parameters.getValue(FIELD);
		if (isEmpty(field))
		{
			return false;
		}
		// BigDecimal.compareTo ignores scale, so field "10" against value "10.00" gives 0 and
		// NUMBER_EQUALS holds. Field "12.5" against "10" gives 1, which satisfies only
		// NUMBER_GREATER_THAN.
		int result = toNumber("Field", field).compareTo(value);
		String id = getDescriptor().getId();
		// An id that is neither GREATER_THAN nor LESS_THAN falls through to the equality test.
		return GREATER_THAN.equals(id) ? result > 0 : LESS_THAN.equals(id) ? result < 0 : result == 0;
	}
}
