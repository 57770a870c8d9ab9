// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): MenuBarWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.MenuBar;

/**
 * A menu bar, laid out horizontally or vertically.
 */
public class MenuBarWidget extends MenuBar
{
	public MenuBarWidget(boolean vertical)
	{
		super(vertical);
		addStyleName(StyleConstants.OASYS_MENU_BAR);
	}
}
