package com.renvetro.tms.bdl.shared;

/**
 * Thrown when the user has no access; the message is a key the client maps to text
 * ("noTemplateGroupExist", "noDomainAvailable").
 */
public class UserAccessException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserAccessException()
	{
	}

	public UserAccessException(String message)
	{
		super(message);
	}
}
