// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): PopupWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * A popup menu: a vertical menu bar in a popup that closes on a click outside it, and when one of
 * its entries is chosen (before the entry's command runs).
 */
public class PopupWidget extends PopupPanel
{
	private final MenuBarWidget menu = new MenuBarWidget(true);

	public PopupWidget()
	{
		super(true);
		addStyleName(StyleConstants.OASYS_POPUP_MENU);
		setWidget(menu);
	}

	public void addItem(MenuItemWidget item)
	{
		final ScheduledCommand command = item.getScheduledCommand();
		item.setScheduledCommand(new ScheduledCommand()
		{
			public void execute()
			{
				hide();
				if (command != null)
				{
					command.execute();
				}
			}
		});
		menu.addItem(item);
	}

	public void addSeparator()
	{
		menu.addSeparator();
	}
}
