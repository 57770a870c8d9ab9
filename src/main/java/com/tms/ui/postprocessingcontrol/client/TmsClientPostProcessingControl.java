/*
 * Entry point that reads the "domain" URL parameter and adds a PostProcessingControlBridge for it
 * to the postProcessingControlApp element, if that element exists, between showing and hiding the
 * loading box.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;

public class TmsClientPostProcessingControl implements EntryPoint
{
	@Override
	public void onModuleLoad()
	{
		MessageBox.show(TMSResourceCache.getMessageBundle().loading());
		String domain = Window.Location.getParameter("domain");
		if (RootPanel.get("postProcessingControlApp") != null) {
			RootPanel.get("postProcessingControlApp").add(new PostProcessingControlBridge(domain));
		}
		MessageBox.hide();
	}
}
