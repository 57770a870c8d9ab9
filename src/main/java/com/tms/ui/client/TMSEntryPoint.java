/*
 * Shared startup sequence for application entry points. It asks the user service for the user's
 * access, stores it, then starts loading every client cache for that access's domain. A deferred
 * incremental command polls the caches until none reports loading, then builds the header panel,
 * calls the subclass's init hook and opens the workflow view. Subclasses implement init and can
 * rely on headerPanel being built before init runs.
 */
package com.tms.ui.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSBusinessRuleMappingCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.cache.TMSWorkflowCache;

public abstract class TMSEntryPoint implements EntryPoint
{
	protected TMSHeaderPanel headerPanel = null;

	/**
	 * This is the entry point method.
	 */
	public final void onModuleLoad ()
	{
		// The request carries no domain; the domain that loadCTMS uses comes from the returned
		// access.
		TMSUserCache.getUserService ().getUserAccess (null, new AsyncCallback<UserAccess> ()
		{
			public void onSuccess (UserAccess ua)
			{
				TMSUserCache.setUserAccess (ua);

				loadCTMS (ua.getDomain ());
			}
			public void onFailure (Throwable caught)
			{
				// On failure loadCTMS is never called, so no header or workspace is built.
				WindowWidget.alert (TMSResourceCache.getMessageBundle ().systemName (), TMSUserCache.getExceptionMessage (caught));
			}
		});

	}

	protected abstract void init ();

	/**
	 * All six loads are started first, and the polling command waits on every isLoading flag, so
	 * views are built only after all six caches finish. The loading message box stays up until
	 * then.
	 */
	public void loadCTMS (String domainName)
	{
		MessageBox.show ("Loading TMS. Please wait...");

		TMSUserCache.load ();

		TMSClientCache.load ();

		TMSDomainCache.load (domainName);

		TMSWorkflowCache.load (domainName);

		TMSBusinessRuleMappingCache.load (domainName);

		TMSTemplateCache.load (domainName);

		DeferredCommand.addCommand (new IncrementalCommand ()
		{
			public boolean execute ()
			{
				if (TMSUserCache.isLoading () == false && TMSClientCache.isLoading () == false && TMSDomainCache.isLoading () == false
						&& TMSWorkflowCache.isLoading () == false && TMSBusinessRuleMappingCache.isLoading () == false && TMSTemplateCache.isLoading () == false)
				{
					MessageBox.hide ();
					headerPanel = new TMSHeaderPanel ();
					headerPanel.createPanel ();
					init ();
					
					// The user sees the workflow view first, and its view object is created here.
					TMSController.instance().onMenuClicked(TMSMenuItemEnum.SYSTEM_WORKFLOW);
					
					return false; // don't execute more than once!
				}
				else
				{
					// Returning true makes the scheduler call execute again later, so the check
					// repeats until all six caches are done.
					return true;
				}
			}
		});
	}
}
