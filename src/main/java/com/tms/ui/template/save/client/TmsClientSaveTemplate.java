/*
 * Shows a loading message, reads the "domain" URL parameter and starts loading the template cache
 * with it. An incremental command then polls the cache until it stops loading. It then adds a
 * TemplateSaveBridge to the "templateSaveApp" element if that element exists, and hides the
 * message.
 */
package com.tms.ui.template.save.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;

public class TmsClientSaveTemplate implements EntryPoint {

	 /**
	   * This is the entry point method.
	   */
	  public void onModuleLoad() {
		MessageBox.show(TMSResourceCache.getMessageBundle().loading());  

		String domain = Window.Location.getParameter("domain"); //$NON-NLS-N$
		  
		TMSTemplateCache.load(domain);
		  
		// wait until the template cache has loaded, then attach the bridge
		DeferredCommand.addCommand(new IncrementalCommand() {

			public boolean execute() {
				if(TMSTemplateCache.isLoading()) {
					// Returning true makes the command run again later, so polling goes on until
					// loading ends.
					return true;
				} else {
					if(RootPanel.get("templateSaveApp") != null) {
						RootPanel.get("templateSaveApp").add(new TemplateSaveBridge());
					}
					MessageBox.hide();
					return false;
				}
			}
		});

	    
	    
	    
	  }
}
