// Stand-in for gwt-incubator's com.google.gwt.gen2.table.override.client.FlexTable: a plain layout
// table on GWT's own FlexTable.
package com.google.gwt.gen2.table.override.client;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;

/**
 * A layout table. Besides the GWT FlexTable members it tells which of its rows an event happened
 * in.
 */
public class FlexTable extends com.google.gwt.user.client.ui.FlexTable
{
	/**
	 * Returns the TR of this table's body that holds the event target (also when the target is
	 * inside a nested table), or null when the event happened outside the body rows.
	 */
	public Element getEventTargetRow(Event event)
	{
		Element cell = getEventTargetCell(event);
		return cell == null ? null : DOM.getParent(cell);
	}
}
