package com.renvetro.tms.bdl.shared.dbobject.cfdb;

/**
 * Search fields of the confirmation browser; the description is also the field name sent to the
 * trade search.
 */
public enum ConfirmationBrowserComponents
{
	OPERATIONS_FILE("Operations File");

	private String description;

	private ConfirmationBrowserComponents(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
