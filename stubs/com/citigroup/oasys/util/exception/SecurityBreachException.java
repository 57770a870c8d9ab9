// Stand-in for the sign-in framework's SecurityBreachException (com.citigroup.oasys.util.exception).
package com.citigroup.oasys.util.exception;

public class SecurityBreachException extends Exception
{
	private static final long serialVersionUID = 1L;
}
