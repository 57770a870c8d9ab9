/*
 * Workspace whose body puts a navigator widget and a detail widget side by side in a full-size
 * horizontal panel; subclasses supply both widgets.
 */
package com.tms.ui.client;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

public abstract class TMSNavigationDetailWorkspace extends TMSWorkspace
{
	public TMSNavigationDetailWorkspace()
	{
		super();
	}
	
	public TMSNavigationDetailWorkspace(boolean showHeader, boolean showFooter)
	{
		super(showHeader, showFooter);
	}
	

	/**
	 * Each call builds a new panel and asks the subclass for both widgets again.
	 */
	@Override
	public Widget getBody()
	{
		HorizontalPanel widget = new HorizontalPanel();
		widget.setStyleName("oweb-legendContent-Style");
		widget.addStyleName("tms-no-top-border");
		widget.setSize("100%", "100%");
		widget.add(getNavigatorWidget());
		widget.add(getDetailWidget());
		return widget;
	}

	public abstract Widget getNavigatorWidget();
	public abstract Widget getDetailWidget();
}
