package com.tms.ui.client.workflow;

import com.renvetro.tms.bdl.shared.WorkflowStateTypes;

/**
 * One workflow inbox filter: a workflow state with its localized description.
 */
public class WorkflowFilterBean
{
	private WorkflowStateTypes name;
	private String description;

	public WorkflowFilterBean(WorkflowStateTypes name, String description)
	{
		this.name = name;
		this.description = description;
	}

	public WorkflowStateTypes getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
