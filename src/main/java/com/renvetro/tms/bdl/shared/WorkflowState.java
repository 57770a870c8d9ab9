/*
 * Serializable bean for one named state of a workflow and the ordered list of actions offered in
 * it; Workflow holds a list of these.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A workflow state with the actions offered in it.
 */
public class WorkflowState implements Serializable
{
	private static final long serialVersionUID = 1L;

	private WorkflowStateTypes name;
	/**
	 * Starts empty, and the getter returns this live list, so adding to the returned list changes
	 * the state.
	 */
	private ArrayList<WorkflowAction> workflowAction = new ArrayList<WorkflowAction>();

	public WorkflowState()
	{
	}

	public WorkflowStateTypes getName()
	{
		return name;
	}

	public void setName(WorkflowStateTypes name)
	{
		this.name = name;
	}

	public ArrayList<WorkflowAction> getWorkflowAction()
	{
		return workflowAction;
	}

	public void setWorkflowAction(ArrayList<WorkflowAction> workflowAction)
	{
		this.workflowAction = workflowAction;
	}
}
