// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): MenuItemWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.MenuItem;

/**
 * A menu entry that runs its command when chosen.
 */
public class MenuItemWidget extends MenuItem
{
	/**
	 * @param asHTML whether the text is HTML rather than plain text
	 */
	public MenuItemWidget(String text, boolean asHTML, Command command)
	{
		super(text, asHTML, command);
	}
}
