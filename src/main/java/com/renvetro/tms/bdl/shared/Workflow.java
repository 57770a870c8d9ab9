package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The workflow of one item type (TEMPLATE or BDL): its states and their actions.
 */
public class Workflow implements Serializable
{
	private static final long serialVersionUID = 1L;

	private FieldTypeEnumeration type;
	private ArrayList<WorkflowState> workflowState = new ArrayList<WorkflowState>();

	public Workflow()
	{
	}

	public FieldTypeEnumeration getType()
	{
		return type;
	}

	public void setType(FieldTypeEnumeration type)
	{
		this.type = type;
	}

	public ArrayList<WorkflowState> getWorkflowState()
	{
		return workflowState;
	}

	public void setWorkflowState(ArrayList<WorkflowState> workflowState)
	{
		this.workflowState = workflowState;
	}
}
