/*
 * Workspace screen built around a tab panel whose first tab holds a WorkflowResult list, with New
 * Template and Refresh buttons placed in the tab bar corner. Refresh closes every tab after the
 * first and reloads the list. New Template prompts for a name and asks the template service to
 * create it. If the service returns a usable body URL, the browser goes to it; otherwise the
 * prompt reopens with a duplicate-name notice. getBody must run before any button or helper
 * method, because it creates the tab panel and result list that they use.
 */
package com.tms.ui.client.workflow;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.PromptCallback;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.client.TMSWorkspace;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

public class WorkflowHandler extends TMSWorkspace{
	private WorkflowResult workflowResult = null;
	private TabWidget workflowTabItems = null;
	/**
	 * Builds a new tab panel and result list on each call, replacing the fields the handlers read.
	 */
	public Widget getBody(){
		workflowTabItems = new TabWidget();
		workflowTabItems.setSize("100%", "100%");	
		workflowResult = new WorkflowResult(workflowTabItems);
		workflowTabItems.addTab(TMSResourceCache.getMessageBundle().workflowTitle(),workflowResult , false);
		workflowTabItems.selectTab(0);
				
		ButtonWidget btnNewTemplate = new ButtonWidget(TMSResourceCache.getMessageBundle().wNewTemplate());
		btnNewTemplate.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				newTemplate();
			}
		});
		/* Disabling 'New Template' button for READ ONLY users */
		UserAccess uprofile = TMSUserCache.getUserAccess();
		if(uprofile.isReadOnly()){
			btnNewTemplate.disable();
		}
		
		ButtonWidget btnRefresh = new ButtonWidget( TMSResourceCache.getMessageBundle().wRefresh());
		btnRefresh.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				reloadWorkflow();
			}
		});
		
		HorizontalPanel hBtnActionsPanel = new HorizontalPanel();
		hBtnActionsPanel.add(btnNewTemplate);
		hBtnActionsPanel.add(btnRefresh);
		
		workflowTabItems.setRightCornerWidget(hBtnActionsPanel);

		// Loads the list once when the body is first built, so the screen opens populated.
		reloadWorkflow();
		return workflowTabItems;
	}
	
	
	public String getTitle() {
		return getTMSMessageBundle().workflowTitle();
	}
	
	/**
	 * Supplies no command bar; the actions live in the tab bar corner instead.
	 */
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel){
		return null;
		
	}
	
	
	private void reloadWorkflow() {
		// Removes tabs from the last one down to index 1, so the workflow list at index 0 stays.
		// Counting downward keeps the remaining indices valid; with three tabs, i takes 2 and then
		// 1.
		for (int i=workflowTabItems.getWidgetCount()-1; i>0; i--) 
			workflowTabItems.removeWidget(i);
		
		workflowResult.refreshWorkflow();
		workflowTabItems.selectTab(0);
	}
	private void newTemplate(){
		newTemplate("");
	}
	private void newTemplate(String message){
		
		// The message is prepended to the question, so the first prompt shows only the question
		// and a retry shows the duplicate-name notice in front of it.
		WindowWidget.prompt("Template Library", message+"Please provide the name of the new template:", 
				"", 255, new PromptCallback() {
					public void onResult(String input) {
						// A null input stops the flow without calling the template service.
						if (input==null) return;
						verifyNewTemplateName(input);
					}
		});	
	}
	private void verifyNewTemplateName(String templateName){
		TMSTemplateCache.getTemplateService().saveNewTemplate(TMSDomainCache.getDomainName(), templateName, new AsyncCallback<TLElement>(){
			public void onSuccess(TLElement result) {
				// A save counts as successful only when the body URL is non-null, not the text
				// "null" and not empty. Anything else, including a null result, is treated as a
				// name clash and reopens the prompt.
				if (result!=null && result.getTemplateBodyURL()!=null &&
						!result.getTemplateBodyURL().equals("null") &&
						result.getTemplateBodyURL().length() != 0) {
					// Window.Location.replace leaves the current page for the template URL,
					// replacing the current history entry.
					Window.Location.replace(result.getTemplateBodyURL());
				} else {
					newTemplate("Template name already exists! ");
				}
			}
			public void onFailure(Throwable caught) {
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
			}
		});
	}
}
