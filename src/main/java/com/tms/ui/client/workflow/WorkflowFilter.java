/*
 * Loads workflow items for a named filter and the current domain through an asynchronous service
 * call, and hands the returned array to the WorkflowResult given at construction.
 * applyFilter(String) stores the name before loading, and loadWorkflowItems sends whatever name is
 * stored, which is null until applyFilter has run. The varargs overload and the report getters do
 * nothing or return null.
 */
package com.tms.ui.client.workflow;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.FilterInterface;
import com.renvetro.tms.bdl.shared.WorkflowInstance;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

public class WorkflowFilter implements FilterInterface{
	private WorkflowResult wr = null;
	private String filterName = null;
	public WorkflowFilter(WorkflowResult workflowResult) {
		wr = workflowResult;
	}
	public void applyFilter(String filterName){
		this.filterName = filterName;
		loadWorkflowItems();
	}
	/**
	 * A call with exactly one string binds to the single-argument overload above, because Java
	 * prefers fixed arity over varargs. Only calls with zero or several strings reach this empty
	 * body.
	 */
	public void applyFilter(String... filter) {
	}	
	public String getReportName(){
		return null;
	}
	public String getReportType() {
		return null;
	}
	public String getFilterName(){
		return filterName;
	}
	
	public void loadWorkflowItems() {
		// A loading message stays up while the call runs. The failure path hides it before
		// alerting.
		MessageBox.show("Loading workflow items... Please wait!");
		TMSClientCache.getTMSService().getWorkflowItems(filterName, TMSDomainCache.getDomainName(),new AsyncCallback<WorkflowInstance[]>() {
			public void onSuccess(WorkflowInstance[] result) {
				// The whole result array is passed on unchanged to the owning WorkflowResult.
				wr.showResuls(result);
			}
			public void onFailure(Throwable caught) {
				MessageBox.hide();
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
			}
		});
	}
}
