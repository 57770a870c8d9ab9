/*
 * Formats a boolean value as one of two texts. The pattern is split at the slash into the text for
 * true and the text for false.
 */
package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * BooleanFormat: pattern "text if true/text if false", e.g. "Yes/No".
 */
public class BooleanFormatFunction extends EnrichmentFunction
{
	public static final String ID = "BooleanFormat";

	public BooleanFormatFunction()
	{
		super(ID, "formatted as yes/no", FunctionGroupEnumeration.BOOLEAN, FunctionParameterType.BOOLEAN);
	}

	protected String format(String value, String pattern) throws FunctionInvalidParameterException
	{
		// The -1 limit keeps trailing empty parts, so "Yes/" gives ["Yes", ""] and formats false
		// as empty text. "Yes" has one part and "A/B/C" has three, so both are rejected, and the
		// base class turns the rejection into a null result.
		String[] texts = pattern.split("/", -1);
		if (texts.length != 2)
		{
			throw new IllegalArgumentException(pattern);
		}
		return toBoolean("Value", value) ? texts[0] : texts[1];
	}
}
