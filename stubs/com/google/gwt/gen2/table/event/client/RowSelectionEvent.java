// Stand-in for gwt-incubator's com.google.gwt.gen2.table.event.client.RowSelectionEvent, on plain GWT.
package com.google.gwt.gen2.table.event.client;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Fired by a selection grid when rows are selected; the handlers read the new selection from the
 * grid that fired it.
 */
public class RowSelectionEvent extends GwtEvent<RowSelectionHandler>
{
	public static final Type<RowSelectionHandler> TYPE = new Type<RowSelectionHandler>();

	@Override
	public Type<RowSelectionHandler> getAssociatedType()
	{
		return TYPE;
	}

	@Override
	protected void dispatch(RowSelectionHandler handler)
	{
		handler.onRowSelection(this);
	}
}
