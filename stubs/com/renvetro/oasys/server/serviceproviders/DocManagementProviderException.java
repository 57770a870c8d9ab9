// Stand-in for the confirmation platform's document-management error (DocManagementProviderException).
package com.renvetro.oasys.server.serviceproviders;

public class DocManagementProviderException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DocManagementProviderException(String message)
	{
		super(message);
	}
}
