// Stand-in for the static-data rules framework's IncorrectMethodUsageException: a rule was asked for
// in a form it does not have (unknown rule, or a one-to-many read of a rule with several value columns).
package com.citigroup.oasys.businessrules.staticdataframework.exceptions;

public class IncorrectMethodUsageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IncorrectMethodUsageException(String message)
	{
		super(message);
	}
}
