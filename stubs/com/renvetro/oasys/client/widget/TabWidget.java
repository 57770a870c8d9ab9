// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): TabWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;

/**
 * A tab panel whose tabs are found by their title. A closable tab shows a close button after its
 * title; a widget may be placed at the right end of the tab bar.
 */
public class TabWidget extends TabPanel
{
	/**
	 * The part of the tab bar right of the tabs. It is no child of the tab bar, so this widget
	 * attaches and detaches it with itself.
	 */
	private static class Corner extends SimplePanel
	{
		void attach()
		{
			if (!isAttached())
			{
				onAttach();
			}
		}

		void detach()
		{
			if (isAttached())
			{
				onDetach();
			}
		}
	}

	/** Title of each tab, by its content widget. */
	private final HashMap<Widget, String> titles = new HashMap<Widget, String>();
	private Corner corner = null;

	public TabWidget()
	{
		super();
		addStyleName(StyleConstants.OASYS_TAB_PANEL);
	}

	public void addTab(String title, final Widget content, boolean closable)
	{
		titles.put(content, title);
		if (!closable)
		{
			add(content, title);
			return;
		}
		Label text = new Label(title);
		text.setStyleName(StyleConstants.OASYS_TAB_TITLE);
		text.setWordWrap(false);
		Button close = new Button("\u00d7");
		close.setStyleName(StyleConstants.OASYS_TAB_CLOSE);
		close.setTitle("Close");
		close.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// The tab itself must not also take the click as a selection.
				event.stopPropagation();
				int index = getWidgetIndex(content);
				if (index >= 0)
				{
					removeWidget(index);
				}
			}
		});
		HorizontalPanel tab = new HorizontalPanel();
		tab.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		tab.add(text);
		tab.add(close);
		add(content, tab);
	}

	/**
	 * @return the position of the first tab with this title, or -1 when there is none
	 */
	public int getTabIndex(String title)
	{
		for (int index = 0; index < getWidgetCount(); index++)
		{
			if (title != null && title.equals(titles.get(getWidget(index))))
			{
				return index;
			}
		}
		return -1;
	}

	/**
	 * Removes the tab at this position; when it was the selected one, the tab before it (or the
	 * first) becomes selected.
	 */
	public void removeWidget(int index)
	{
		boolean wasSelected = getTabBar().getSelectedTab() == index;
		titles.remove(getWidget(index));
		remove(index);
		if (wasSelected && getWidgetCount() > 0)
		{
			selectTab(Math.max(0, index - 1));
		}
	}

	/**
	 * @return the content of the tab at this position
	 */
	public Widget getTabWidget(int index)
	{
		return getWidget(index);
	}

	/**
	 * Shows the widget at the right end of the tab bar, in place of any earlier one.
	 */
	public void setRightCornerWidget(Widget widget)
	{
		if (corner == null)
		{
			corner = new Corner();
			corner.setStyleName(StyleConstants.OASYS_TAB_CORNER);
			corner.getElement().getStyle().setFloat(Float.RIGHT);
			getTabBarRest().appendChild(corner.getElement());
			if (isAttached())
			{
				corner.attach();
			}
		}
		corner.setWidget(widget);
	}

	@Override
	protected void doAttachChildren()
	{
		super.doAttachChildren();
		if (corner != null)
		{
			corner.attach();
		}
	}

	@Override
	protected void doDetachChildren()
	{
		try
		{
			if (corner != null)
			{
				corner.detach();
			}
		}
		finally
		{
			super.doDetachChildren();
		}
	}

	/**
	 * @return the cell of the tab bar right of the tabs (GWT's TabBar marks it
	 *         "gwt-TabBarRest-wrapper")
	 */
	private Element getTabBarRest()
	{
		NodeList<Element> cells = getTabBar().getElement().getElementsByTagName("td");
		for (int index = cells.getLength() - 1; index >= 0; index--)
		{
			if (cells.getItem(index).getClassName().contains("gwt-TabBarRest-wrapper"))
			{
				return cells.getItem(index);
			}
		}
		return getTabBar().getElement();
	}
}
