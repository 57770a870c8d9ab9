/*
 * Builds the header's menu bar with three items: workflow, template search and template library
 * testing. Each item's command forwards its menu id to the controller singleton, which swaps the
 * workspace content. preLayout must run before layout, because layout adds the widgets that
 * preLayout creates; the header panel calls them in that order.
 */
package com.tms.ui.client;

import com.renvetro.oasys.client.base.AbstractPanel;
import com.renvetro.oasys.client.widget.MenuBarWidget;
import com.renvetro.oasys.client.widget.MenuItemWidget;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.tms.ui.resources.client.TMSResourceCache;

/**
 * This class represents panel which creates the menu bar with the menu items
 * of the header panel.
 */
public class TMSHeaderMenu extends AbstractPanel
{
	private HorizontalPanel hLayout = null;
	private MenuBarWidget menuBar = null;
	private MenuItemWidget menuItemWorkflow = null;
	private MenuItemWidget menuItemTemplateSearch = null;
	private MenuItemWidget menuItemTemplateLibraryTesting = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renvetro.oasys.client.base.AbstractPanel#registerEventHandlers()
	 */
	public void registerEventHandlers()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvetro.oasys.client.base.AbstractPanel#preLayout()
	 */
	public void preLayout()
	{
		hLayout = new HorizontalPanel();
		menuBar = new MenuBarWidget(false);
		menuBar.setAutoOpen(true);
		menuBar.setAnimationEnabled(true);

		menuItemWorkflow = createMenuItem(TMSResourceCache.getMessageBundle().workflowTitle(), TMSMenuItemEnum.SYSTEM_WORKFLOW);
		menuItemTemplateSearch = createMenuItem(TMSResourceCache.getMessageBundle().templateBrowserTitle(), TMSMenuItemEnum.TEMPLATE_SEARCH);
		menuItemTemplateLibraryTesting = createMenuItem(TMSResourceCache.getMessageBundle().templateLibraryTesting(), TMSMenuItemEnum.TEMPLATE_LIBRARY_TESTING);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renvetro.oasys.client.base.AbstractPanel#layout()
	 */
	public void layout()
	{
		menuBar.addItem(menuItemWorkflow);
		menuBar.addItem(menuItemTemplateSearch);
		menuBar.addItem(menuItemTemplateLibraryTesting);
		
		// The workflow and search items are hidden while the bar is attached and shown again
		// afterwards; the testing item is left visible throughout.
		menuItemWorkflow.setVisible(false);
		menuItemTemplateSearch.setVisible(false);

		hLayout.add(menuBar);
		add(hLayout);

		menuItemWorkflow.setVisible(true);
		menuItemTemplateSearch.setVisible(true);
	}

	/**
	 * The id is final so the anonymous command can capture it. Each command looks up the
	 * controller only when clicked, so it acts on the singleton that exists at that moment.
	 */
	private MenuItemWidget createMenuItem(String label, final TMSMenuItemEnum menuItemId)
	{
		MenuItemWidget menu = new MenuItemWidget(label, true, new Command()
		{
			public void execute()
			{
				TMSController.instance().onMenuClicked(menuItemId);
			}
		});
		return menu;
	}
}
