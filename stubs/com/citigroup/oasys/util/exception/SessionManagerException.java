// Stand-in for the sign-in framework's SessionManagerException (com.citigroup.oasys.util.exception).
package com.citigroup.oasys.util.exception;

public class SessionManagerException extends Exception
{
	private static final long serialVersionUID = 1L;
}
