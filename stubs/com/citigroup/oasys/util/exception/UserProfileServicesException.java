// Stand-in for the user-profile service's UserProfileServicesException (com.citigroup.oasys.util.exception).
package com.citigroup.oasys.util.exception;

public class UserProfileServicesException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserProfileServicesException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
