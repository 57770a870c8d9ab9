/*
 * Serializable value holder that pairs a domain name, a domain element revision ID and an action
 * class name, with plain getters and setters and no validation. Until their setters run, the
 * strings stay null and the ID stays zero.
 */
package com.tms.ui.resources.shared;

import java.io.Serializable;

public class WorkflowActionVO implements Serializable{
	private static final long serialVersionUID = 34175353574328287L;
	private String domainName;
	private int domainElementRevisionID;
	private String actionClass;
	
	public int getDomainElementRevisionID() {
		return domainElementRevisionID;
	}
	public void setDomainElementRevisionID(int domainElementRevisionID) {
		this.domainElementRevisionID = domainElementRevisionID;
	}
	public String getActionClass() {
		return actionClass;
	}
	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}
	public String getDomainName() {
		return domainName;
	}
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}
