// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// the callback of the grid header's named filters, on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

/**
 * Receives the named filter chosen in a ScrollGridWidget's header (see setParentPanel).
 */
public interface FilterInterface
{
	void applyFilter(String filterName);
}
