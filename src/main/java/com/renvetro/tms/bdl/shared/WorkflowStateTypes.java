package com.renvetro.tms.bdl.shared;

/**
 * States of a workflow item. The first constant is the default inbox filter.
 */
public enum WorkflowStateTypes
{
	NEW_MODIFY, PENDING, APPROVED, REJECTED, ROLLBACK, CANCELED
}
