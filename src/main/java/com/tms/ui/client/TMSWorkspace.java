/*
 * Base layout for workspaces that adds a header with the workspace title on the left and a domain
 * selector on the right. The selector lists the domain names from the user cache and starts on the
 * domain currently held by the domain cache. Choosing another domain asks for the user's access in
 * that domain and reloads the four domain-scoped caches. Once those caches finish, it resets the
 * controller so that a new workflow view is created for the new domain.
 */
package com.tms.ui.client;

import com.renvetro.oasys.client.widget.LabelWidget;
import com.renvetro.oasys.client.widget.ListBoxWidget;
import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSMessages;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSBusinessRuleMappingCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.cache.TMSWorkflowCache;

public abstract class TMSWorkspace extends TMSLayout
{
	private TMSMessages messageBundle = null;
	private ListBoxWidget domainListBox = null; 

	public TMSWorkspace()
	{
		this(true, true);
	}
	
	public TMSWorkspace(boolean showHeader, boolean showFooter)
	{
		super(showHeader, showFooter);
	}
	/**
	 * The message bundle is created through GWT deferred binding on first use and then reused.
	 */
	protected TMSMessages getTMSMessageBundle()
	{
		if (messageBundle == null)
		{
			messageBundle = GWT.create(TMSMessages.class);
		}

		return messageBundle;
	}

	@Override
	protected Widget createHeader()
	{
		LabelWidget title = new LabelWidget("workspaceTitle", getTitle());
		title.addStyleDependentName("white");
		title.addStyleDependentName("bold20");
		title.setHeight("25px");
		
		HorizontalPanel header = new HorizontalPanel();
		header.setWidth("100%");
		header.setHeight("25px");
		header.setStyleName("oweb-Header-Panel");
		header.add(title);
		header.setCellVerticalAlignment(title, HasVerticalAlignment.ALIGN_MIDDLE);
		header.setCellHorizontalAlignment(title, HasHorizontalAlignment.ALIGN_LEFT);

		domainListBox = new ListBoxWidget("Domain", 150, true, false);
		// Each domain name becomes one option, and an empty array leaves the selector with no
		// choices.
		String[] domains = TMSUserCache.getDomainNames();
		for (String d : domains)
		{
			domainListBox.setOptionItem(d, true);
		}
		domainListBox.addChangeHandler(new ChangeHandler(){
			public void onChange(ChangeEvent event){
				onDomainChanged();}
			});
		// Preselects the domain already loaded, so the selector matches the data in the caches.
		domainListBox.selectOption(TMSDomainCache.getDomainName());
		header.add(domainListBox);
		header.setCellVerticalAlignment(domainListBox, HasVerticalAlignment.ALIGN_MIDDLE);
		header.setCellHorizontalAlignment(domainListBox, HasHorizontalAlignment.ALIGN_RIGHT);
		
		header.setSpacing(0);

		return header;
	}

	/**
	 * This runs on each user change of the selector and reloads data for the chosen domain.
	 */
	private void onDomainChanged(){
		final String domainName = domainListBox.getValue();
		// The polling below does not wait for this callback, so reset can run before or after the
		// new access is stored. A failure only shows an alert, and the caches are still reloaded
		// for the new domain.
		TMSUserCache.getUserService().getUserAccess(domainName, new AsyncCallback<UserAccess>(){
			public void onSuccess(UserAccess ua)
			{
				TMSUserCache.setUserAccess(ua);
			}
			
			public void onFailure(Throwable caught)
			{
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), TMSUserCache.getExceptionMessage(caught));
			}
		});
		
		// Unlike startup, this reloads only the four caches that take a domain; the user and
		// client caches are left as they are.
		TMSDomainCache.load(domainName);
		
		TMSBusinessRuleMappingCache.load(domainName);
		TMSWorkflowCache.load(domainName);
		TMSTemplateCache.load(domainName);
		
		DeferredCommand.addCommand(new IncrementalCommand(){
			public boolean execute(){
				if (TMSDomainCache.isLoading() == false && TMSBusinessRuleMappingCache.isLoading() == false 
						&& TMSWorkflowCache.isLoading() == false && TMSTemplateCache.isLoading() == false)
				{
					// Hides any message box that is still showing; this method does not open one
					// itself.
					MessageBox.hide();
					// reset discards the cached workflow and search views, so new ones are created
					// after the caches change.
					TMSController.instance().reset();
					return false; 
				}
				else
				{
					// Keeps polling until all four caches report that they are done.
					return true;
				}
			}
		});
	}
}
