package com.renvetro.tms.function;

/**
 * A parameter of a function is missing or holds a value of the wrong type. The message is shown
 * to the user as is.
 */
public class FunctionInvalidParameterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FunctionInvalidParameterException(String message)
	{
		super(message);
	}
}
