/*
 * Formats a date value with a SimpleDateFormat pattern. Month and day names are English whatever
 * the server's default locale is.
 */
package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * DateFormat: a java.text.SimpleDateFormat pattern (English names), e.g. "dd MMM yyyy".
 */
public class DateFormatFunction extends EnrichmentFunction
{
	public static final String ID = "DateFormat";

	public DateFormatFunction()
	{
		super(ID, "formatted as date", FunctionGroupEnumeration.DATE, FunctionParameterType.DATE);
	}

	protected String format(String value, String pattern) throws FunctionInvalidParameterException
	{
		// An invalid pattern makes this constructor throw IllegalArgumentException, which
		// EnrichmentFunction.format maps to null. A new formatter per call means no formatter
		// state is shared between calls.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		return format.format(toDate("Value", value));
	}
}
