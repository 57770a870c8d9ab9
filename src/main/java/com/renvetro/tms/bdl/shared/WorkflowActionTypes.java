package com.renvetro.tms.bdl.shared;

/**
 * Actions a workflow state offers.
 */
public enum WorkflowActionTypes
{
	EDIT, SUBMIT, CANCEL, REJECT, APPROVE, ROLLBACK
}
