// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// the selection grid returned by ScrollGridWidget.getDataTable(), on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.dom.client.TableSectionElement;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.gen2.table.event.client.RowSelectionHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlexTable;

import java.util.TreeSet;

/**
 * The rows of a ScrollGridWidget: a table whose THEAD holds the column headers and whose body has
 * one TR per row of the current page. A mouse-down on a body row selects it and fires a
 * RowSelectionEvent; a click on a row icon or a column header is handed to the grid.
 */
public class ScrollGridDataTable extends FlexTable
{
	static final String ICON_ATTRIBUTE = "data-icon";
	static final String COLUMN_ATTRIBUTE = "data-col";
	static final String SELECTED_STYLE = "oasys-grid-row-selected";

	private final ScrollGridWidget grid;
	private final TableSectionElement head;
	private final TreeSet<Integer> selectedRows = new TreeSet<Integer>();
	private int leadRow = -1;
	private int columnCount = 0;

	ScrollGridDataTable(ScrollGridWidget grid)
	{
		this.grid = grid;
		head = Document.get().createTHeadElement();
		getElement().insertBefore(head, getBodyElement());
		setStyleName("oasys-grid-table");
		setCellPadding(0);
		setCellSpacing(0);
		sinkEvents(Event.ONMOUSEDOWN | Event.ONCLICK);
	}

	public HandlerRegistration addRowSelectionHandler(RowSelectionHandler handler)
	{
		return addHandler(handler, RowSelectionEvent.TYPE);
	}

	/**
	 * The number of header columns. A row's cells from this index on are hidden.
	 */
	public int getColumnCount()
	{
		return columnCount;
	}

	/**
	 * The cell at column of the row shown at row (on the current page), including the hidden
	 * cells; null when there is no such cell.
	 */
	public String getData(int row, int column)
	{
		RowData data = grid.getShownRow(row);
		return data == null ? null : data.getCell(column);
	}

	/**
	 * Marks row as selected; unselectAll first clears the other rows, fireEvent fires a
	 * RowSelectionEvent. A row that is not shown is ignored.
	 */
	public void selectRow(int row, boolean unselectAll, boolean fireEvent)
	{
		if(row < 0 || row >= getRowCount())
		{
			return;
		}
		if(unselectAll)
		{
			for(int selected : new TreeSet<Integer>(selectedRows))
			{
				deselectRow(selected);
			}
		}
		selectedRows.add(row);
		leadRow = row;
		getRowFormatter().addStyleName(row, SELECTED_STYLE);
		if(fireEvent)
		{
			fireEvent(new RowSelectionEvent());
		}
	}

	public void deselectRow(int row)
	{
		if(selectedRows.remove(row))
		{
			getRowFormatter().removeStyleName(row, SELECTED_STYLE);
		}
		if(row == leadRow)
		{
			leadRow = selectedRows.isEmpty() ? -1 : selectedRows.last();
		}
	}

	/**
	 * The row selected last and still selected; -1 when none.
	 */
	int getLeadRow()
	{
		return leadRow;
	}

	/**
	 * Rebuilds the header row: one TH per title, after an empty one for the icon column when
	 * withIconColumn is set. Removes all body rows.
	 */
	void reset(String[] headers, boolean withIconColumn)
	{
		removeAllRows();
		selectedRows.clear();
		leadRow = -1;
		columnCount = headers.length;
		head.removeAllChildren();
		TableRowElement tr = head.insertRow(-1);
		tr.setClassName("oasys-grid-header");
		if(withIconColumn)
		{
			Element th = Document.get().createTHElement();
			th.setClassName("oasys-grid-header-cell oasys-grid-icon-header");
			tr.appendChild(th);
		}
		for(int column = 0; column < headers.length; column++)
		{
			Element th = Document.get().createTHElement();
			th.setClassName("oasys-grid-header-cell");
			th.setAttribute(COLUMN_ATTRIBUTE, String.valueOf(column));
			th.setInnerText(headers[column] == null ? "" : headers[column]);
			tr.appendChild(th);
		}
	}

	/**
	 * The header cell of table column (icon column included), or null.
	 */
	Element getHeaderCell(int column)
	{
		if(head.getRows().getLength() == 0)
		{
			return null;
		}
		TableRowElement tr = head.getRows().getItem(0);
		return column < tr.getCells().getLength() ? tr.getCells().getItem(column) : null;
	}

	@Override
	public void onBrowserEvent(Event event)
	{
		switch(event.getTypeInt())
		{
			case Event.ONMOUSEDOWN:
				if(event.getButton() == NativeEvent.BUTTON_LEFT)
				{
					Element cell = getEventTargetCell(event);
					if(cell != null)
					{
						selectRow(TableRowElement.as(cell.getParentElement()).getSectionRowIndex(), true, true);
					}
				}
				break;
			case Event.ONCLICK:
				Element target = event.getEventTarget().cast();
				if(target.hasAttribute(ICON_ATTRIBUTE))
				{
					Element cell = getEventTargetCell(event);
					if(cell != null)
					{
						grid.onIconClicked(Integer.parseInt(target.getAttribute(ICON_ATTRIBUTE)),
								TableRowElement.as(cell.getParentElement()).getSectionRowIndex());
					}
				}
				else
				{
					for(Element e = target; e != null && e != getElement(); e = e.getParentElement())
					{
						if(e.hasAttribute(COLUMN_ATTRIBUTE) && head.isOrHasChild(e))
						{
							grid.onHeaderClicked(Integer.parseInt(e.getAttribute(COLUMN_ATTRIBUTE)));
							break;
						}
					}
				}
				break;
			default:
				break;
		}
		super.onBrowserEvent(event);
	}
}
