// Stand-in for gwt-incubator's com.google.gwt.gen2.table.event.client.RowSelectionHandler, on plain GWT.
package com.google.gwt.gen2.table.event.client;

import com.google.gwt.event.shared.EventHandler;

/**
 * Receives the row selection changes of a selection grid.
 */
public interface RowSelectionHandler extends EventHandler
{
	void onRowSelection(RowSelectionEvent event);
}
