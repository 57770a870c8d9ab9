/*
 * Serializable bean pairing one action type offered by a workflow state with the name of the
 * server action class that runs it; plain getters and setters, with no checks.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A workflow action; actionClass names the server action to execute.
 */
public class WorkflowAction implements Serializable
{
	private static final long serialVersionUID = 1L;

	private WorkflowActionTypes name;
	private String actionClass;

	public WorkflowAction()
	{
	}

	public WorkflowActionTypes getName()
	{
		return name;
	}

	public void setName(WorkflowActionTypes name)
	{
		this.name = name;
	}

	public String getActionClass()
	{
		return actionClass;
	}

	public void setActionClass(String actionClass)
	{
		this.actionClass = actionClass;
	}
}
