package com.renvetro.tms.function;

import com.renvetro.tms.function.shared.FunctionDescriptor;

/**
 * What conditional and enrichment functions have in common.
 */
public interface IFunction
{
	FunctionDescriptor getDescriptor();

	/**
	 * Checks the parameters as the criteria editor stored them.
	 *
	 * @throws FunctionValidationException listing each missing mandatory parameter and each
	 *         literal value that is not of its parameter's type
	 */
	void validate(FunctionParameters parameters) throws FunctionValidationException;
}
