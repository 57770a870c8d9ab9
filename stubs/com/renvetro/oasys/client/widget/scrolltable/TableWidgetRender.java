// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// a column's cell renderer, on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

import com.google.gwt.user.client.ui.Widget;

/**
 * Renders the cells of one ScrollGridWidget column as widgets built from the cell text.
 */
public abstract class TableWidgetRender
{
	public abstract Widget create(String value);

	public abstract void setValue(Widget widget, String value);

	public abstract String getValue(Widget widget);

	/**
	 * The column's minimum width in pixels; -1 when not set.
	 */
	public int getWidthMin()
	{
		return -1;
	}

	/**
	 * The column's preferred width in pixels, used when the grid has no width for the column;
	 * -1 when not set.
	 */
	public int getWidthPrefer()
	{
		return -1;
	}
}
