/*
 * Compares a date field with a required date parameter. It tests strictly before or strictly
 * after, according to the descriptor id given at construction.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.util.Date;

/**
 * DATE_BEFORE and DATE_AFTER: the field's date is strictly before or after the given date.
 */
public class DateComparisonFunction extends ConditionalFunction
{
	public static final String BEFORE = "DATE_BEFORE";
	public static final String AFTER = "DATE_AFTER";

	private static final String DATE = "date";

	public DateComparisonFunction(String id, String display)
	{
		super(id, display, "@FIELD @DISPLAY @DATE", FunctionGroupEnumeration.DATE, FunctionParameterType.DATE);
		addParameter(DATE, "Date", FunctionParameterType.DATE, false, true, false);
	}

	public boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		// The date parameter is required and parsed before the field is read. A missing or invalid
		// date therefore fails even when the field is blank.
		Date date = toDate("Date", require(parameters, DATE, "Date"));
		String field = parameters.getValue(FIELD);
		if (isEmpty(field))
		{
			return false;
		}
		Date value = toDate("Field", field);
		// Any id other than DATE_BEFORE takes the after branch. Equal dates satisfy neither, since
		// Date.before and Date.after are strict.
		return BEFORE.equals(getDescriptor().getId()) ? value.before(date) : value.after(date);
	}
}
