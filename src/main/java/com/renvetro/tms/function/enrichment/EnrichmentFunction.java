/*
 * Gives each format function the same two parameters and the same outer steps. It reads the value,
 * returns blank values untouched, hands value and pattern to the subclass's format(String,
 * String), and turns a rejected pattern into null.
 */
package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.AbstractFunction;
import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * Base of the format functions: the main field "value" and the pattern "format".
 */
public abstract class EnrichmentFunction extends AbstractFunction implements IEnrichmentFunction
{
	protected static final String VALUE = "value";
	protected static final String FORMAT = "format";

	protected EnrichmentFunction(String id, String display, FunctionGroupEnumeration group, FunctionParameterType valueType)
	{
		super(id, display, "@VALUE @DISPLAY @FORMAT", group);
		// The value parameter is registered first and takes the subclass's type. The format
		// parameter is always text.
		addParameter(VALUE, "Value", valueType, true, true, false);
		addParameter(FORMAT, "Format", FunctionParameterType.STRING, false, true, false);
	}

	public String format(FunctionParameters parameters) throws FunctionInvalidParameterException
	{
		String value = parameters.getValue(VALUE);
		if (isEmpty(value))
		{
			// A null or blank value comes back as is, so subclasses never see it and no pattern is
			// checked.
			return value;
		}
		String pattern = parameters.getValue(FORMAT);
		try
		{
			// A missing pattern reaches the subclass as an empty string, never as null.
			return format(value, pattern == null ? "" : pattern);
		}
		catch (IllegalArgumentException e)
		{
			// Only IllegalArgumentException is caught. A FunctionInvalidParameterException from
			// parsing the value still reaches the caller.
			return null;
		}
	}

	/**
	 * @throws IllegalArgumentException when the pattern is invalid
	 */
	protected abstract String format(String value, String pattern) throws FunctionInvalidParameterException;
}
