// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// the callback of a row icon, on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

/**
 * Called when a row icon is clicked, with the icon's index (the order of the addIcon calls,
 * from 0) and the icon's row.
 */
public interface RowIconClickHandler
{
	void onProcess(int iconIndex, RowData row);
}
