package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.IFunction;

/**
 * Formats a field's value with a format pattern.
 */
public interface IEnrichmentFunction extends IFunction
{
	/**
	 * Applies parameter "format" (the pattern) to parameter "value" (the field's actual value).
	 *
	 * @return the formatted text; a blank value is returned unchanged; null when the pattern is
	 *         not a valid pattern of this function
	 * @throws FunctionInvalidParameterException when the value is not of the function's type
	 */
	String format(FunctionParameters parameters) throws FunctionInvalidParameterException;
}
