/*
 * Carries all the parameter errors found by one validation, and takes the first error's message as
 * its own.
 */
package com.renvetro.tms.function;

import java.util.List;

/**
 * Every parameter error found by one validation, in descriptor order.
 */
public class FunctionValidationException extends Exception
{
	private static final long serialVersionUID = 1L;

	private List<FunctionInvalidParameterException> exceptions;

	public FunctionValidationException(List<FunctionInvalidParameterException> exceptions)
	{
		// An empty list leaves the message null. The list itself is stored as given.
		super(exceptions.isEmpty() ? null : exceptions.get(0).getMessage());
		this.exceptions = exceptions;
	}

	public List<FunctionInvalidParameterException> getExceptions()
	{
		return exceptions;
	}
}
