package com.renvetro.tms.bdl.shared.dbobject.cfdb;

/**
 * Search fields of the confirmation state; the description is also the field name sent to the
 * trade search.
 */
public enum ConfirmationStateComponents
{
	CONFIRM_I_D("Confirm ID"), DEAL("Deal");

	private String description;

	private ConfirmationStateComponents(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}
}
