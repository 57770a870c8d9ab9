/*
 * Starts the template browser. It shows a loading message, loads the template cache for the domain
 * given in the URL's "domain" parameter, and polls until loading finishes. Only then does it build
 * the bridge inside the "templateBrowserApp" element and hide the message.
 */
package com.tms.ui.template.browser.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;

/**
 * Template Browser entry point class.
 */
public class TmsClientTemplateBrowser implements EntryPoint
{
	public void onModuleLoad()
	{
		MessageBox.show(TMSResourceCache.getMessageBundle().loading());
		final String domain = Window.Location.getParameter("domain");
		
		TMSTemplateCache.load(domain);
		
		DeferredCommand.addCommand(new IncrementalCommand() 
									{
										public boolean execute()
										{
											// Returning true makes the scheduler run this command
											// again, so it keeps polling while the cache is still
											// loading.
											if(TMSTemplateCache.isLoading())
											{
												return true;
											}
											// Without that element no bridge is built, so the
											// window hooks are never published and jsReady is not
											// called; the loading message is still hidden.
											if (RootPanel.get("templateBrowserApp") != null)
											{
												RootPanel.get("templateBrowserApp").add(new TemplateBrowserBridge());
											}
											MessageBox.hide();
											return false;
										}
									});
	}
}
