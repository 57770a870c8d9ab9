// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// the filter toolbar returned by ScrollGridWidget.getHeader(), on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;

/**
 * The toolbar above a grid's rows: a list of named filters. Choosing one hands its name to the
 * grid's FilterInterface. It stays hidden until it holds a filter.
 */
public class ScrollGridHeader extends Composite
{
	private final ListBox filters = new ListBox();
	private FilterInterface filterInterface = null;

	ScrollGridHeader()
	{
		FlowPanel panel = new FlowPanel();
		Label label = new Label("Filter");
		label.setStyleName("oasys-grid-filter-label");
		filters.setStyleName("oasys-grid-filter");
		filters.addChangeHandler(new ChangeHandler()
		{
			public void onChange(ChangeEvent event)
			{
				loadOptionFilter(filters.getSelectedIndex());
			}
		});
		panel.add(label);
		panel.add(filters);
		initWidget(panel);
		setStyleName("oasys-grid-toolbar");
		setVisible(false);
	}

	void setFilterInterface(FilterInterface filterInterface)
	{
		this.filterInterface = filterInterface;
	}

	/**
	 * Adds a named filter shown by its description; selected makes it the shown choice without
	 * applying it.
	 */
	public void addFilter(String name, String description, boolean selected)
	{
		filters.addItem(description == null ? name : description, name);
		if(selected)
		{
			filters.setSelectedIndex(filters.getItemCount() - 1);
		}
		setVisible(true);
	}

	/**
	 * Chooses filter number index (in addFilter order) and applies it. An index out of range does
	 * nothing.
	 */
	public void loadOptionFilter(int index)
	{
		if(index < 0 || index >= filters.getItemCount())
		{
			return;
		}
		filters.setSelectedIndex(index);
		if(filterInterface != null)
		{
			filterInterface.applyFilter(filters.getValue(index));
		}
	}

	// The maker's toolbar could also create, save and set default reports in its own report store,
	// which this stand-in does not have; it shows no such options, so there is nothing to show or
	// hide.
	public void setVisibleNewFilterOption(boolean visible)
	{
	}

	public void setVisibleSaveOption(boolean visible)
	{
	}

	public void setVisibleSetAsDefaultOption(boolean visible)
	{
	}
}
