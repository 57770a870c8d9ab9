/*
 * Changes the case of a text value according to the pattern. Any pattern other than the two it
 * knows is rejected.
 */
package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.util.Locale;

/**
 * StringFormat: pattern UPPER or LOWER changes the case of the text.
 */
public class StringFormatFunction extends EnrichmentFunction
{
	public static final String ID = "StringFormat";

	public StringFormatFunction()
	{
		super(ID, "formatted as text", FunctionGroupEnumeration.STRING, FunctionParameterType.STRING);
	}

	protected String format(String value, String pattern)
	{
		// Patterns match exactly and case-sensitively, so "upper" falls through to the exception
		// and the base class yields null.
		if ("UPPER".equals(pattern))
		{
			// A fixed English locale makes the case mapping independent of the server's default
			// locale.
			return value.toUpperCase(Locale.ENGLISH);
		}
		if ("LOWER".equals(pattern))
		{
			return value.toLowerCase(Locale.ENGLISH);
		}
		throw new IllegalArgumentException(pattern);
	}
}
