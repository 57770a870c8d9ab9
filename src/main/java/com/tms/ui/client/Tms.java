/*
 * Concrete entry point: once the caches have loaded, it stacks the header above the controller's
 * workspace in a full-size panel and attaches that panel to the page element with id tmsApp.
 */
package com.tms.ui.client;

import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

public class Tms extends TMSEntryPoint
{

	@Override
	protected void init ()
	{
		TMSController.instance().getWorkspace().setSize ("100%", "100%");

		VerticalPanel mainPanel = new VerticalPanel ();
		mainPanel.setSize ("100%", "100%");
		mainPanel.add (headerPanel);
		mainPanel.add (TMSController.instance().getWorkspace());
		// The header row is fixed at 4em, the same height that the header panel gives itself.
		mainPanel.setCellWidth (headerPanel, "100%");
		mainPanel.setCellHeight(headerPanel, "4em");

		RootPanel.get("tmsApp").add(mainPanel);

	}
}
