package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.IFunction;

/**
 * A condition on a field: document generation keeps a condition's content when it holds.
 */
public interface IConditionalFunction extends IFunction
{
	/**
	 * Decides the condition on actual values (see FunctionParameters). A field without a value
	 * satisfies no comparison.
	 *
	 * @throws FunctionInvalidParameterException when a value is not of its type, or a parameter
	 *         the comparison needs is missing
	 */
	boolean evaluate(FunctionParameters parameters) throws FunctionInvalidParameterException;
}
