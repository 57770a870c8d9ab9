/*
 * Module entry point that shows a loading message and, unless a definition is already cached,
 * starts loading the domain named by the "domain" URL parameter. It builds the browser only after
 * loading ends.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

public class TmsClientDomainBrowser implements EntryPoint
{
	public void onModuleLoad()
	{
		com.renvetro.oasys.client.widget.MessageBox.show(TMSResourceCache.getMessageBundle().loading());
		String domain=Window.Location.getParameter("domain");
		
		if(TMSDomainCache.getDomainDefinition()==null)
		{
			TMSDomainCache.load(domain);
		}
		// waits until the domain definition is loaded before building the UI
		DeferredCommand.addCommand(new IncrementalCommand(){
			public boolean execute()
			{
				// Returning true runs this command again on a later pass, polling until
				// TMSDomainCache is no longer loading.
				if(TMSDomainCache.isLoading())
				{
					return true;
				}
				// The bridge is attached only when the page has a "domainBrowserApp" element; the
				// loading message is hidden either way.
				if(RootPanel.get("domainBrowserApp")!=null)
					RootPanel.get("domainBrowserApp").add(new DomainBrowserBridge());
				MessageBox.hide();
				return false;
				}});

	}
}
