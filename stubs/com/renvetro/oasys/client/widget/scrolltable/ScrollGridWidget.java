// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// the pageable, sortable grid of string rows with row icons, on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.gen2.table.event.client.RowSelectionHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A grid of string rows. Row 0 holds the filter toolbar (getHeader()), cell (1,0) the rows in a
 * ScrollPanel (getTable(), getDataTable()), row 2 the pager when the rows fill more than one
 * page. Rows may carry more cells than there are headers: the extra cells are kept in their
 * RowData but not shown. Row icons come first in each row; a mouse-down on a row selects it and
 * calls onRowSelection; a click on a header sorts by that column.
 */
public class ScrollGridWidget extends FlexTable implements RowSelectionHandler
{
	private static class Icon
	{
		final String url;
		final String tooltip;
		final RowIconClickHandler handler;

		Icon(String url, String tooltip, RowIconClickHandler handler)
		{
			this.url = url;
			this.tooltip = tooltip;
			this.handler = handler;
		}
	}

	private final ScrollGridHeader header = new ScrollGridHeader();
	private final ScrollGridDataTable dataTable;
	private final ScrollPanel scrollPanel;
	private FlowPanel pager = null;
	private Label pagerLabel = null;

	private String[] headers = new String[0];
	private List<RowData> rows = new ArrayList<RowData>();
	private RowData[] shownRows = new RowData[0];
	private final List<Icon> icons = new ArrayList<Icon>();
	private final HashMap<Integer, TableWidgetRender> renders = new HashMap<Integer, TableWidgetRender>();
	private int[] columnWidths = new int[0];
	private int pageSize = 0;
	private int page = 0;
	private int sortColumn = -1;
	private boolean sortAscending = true;
	private int groupColumn = -1;
	private int selectedIndex = -1;

	/**
	 * The nine flags are the maker's display options; the callers do not show what they mean, so
	 * this grid takes paging, icons and filters from the calls made on it instead.
	 */
	public ScrollGridWidget(boolean option1, boolean option2, boolean option3, boolean option4, boolean option5,
			boolean option6, boolean option7, boolean option8, boolean option9)
	{
		setStyleName("oasys-grid");
		setCellPadding(0);
		setCellSpacing(0);
		dataTable = new ScrollGridDataTable(this);
		dataTable.addRowSelectionHandler(this);
		scrollPanel = new ScrollPanel(dataTable);
		scrollPanel.setStyleName("oasys-grid-scroll");
		scrollPanel.setWidth("100%");
		// The rows' viewport is not smaller than this until setHeight(int) gives its height, so a
		// grid sized in percent is not only as tall as its rows.
		scrollPanel.getElement().getStyle().setProperty("minHeight", "300px");
		setWidget(0, 0, header);
		setWidget(1, 0, scrollPanel);
	}

	public RowData[] createRowData(String[][] data)
	{
		RowData[] result = new RowData[data == null ? 0 : data.length];
		for(int index = 0; index < result.length; index++)
		{
			result[index] = new RowData(data[index]);
		}
		return result;
	}

	public void reCreate(String[] headers, String[][] data)
	{
		reCreate(headers, createRowData(data));
	}

	/**
	 * Replaces the headers and rows, shows the first page and clears the selection and sorting.
	 * A grouping set by groupBy is kept.
	 */
	public void reCreate(String[] headers, RowData[] rows)
	{
		this.headers = headers == null ? new String[0] : headers;
		this.rows = new ArrayList<RowData>();
		if(rows != null)
		{
			for(RowData row : rows)
			{
				this.rows.add(row == null ? new RowData(null) : row);
			}
		}
		sortColumn = -1;
		page = 0;
		selectedIndex = -1;
		regroup();
		refresh();
	}

	/**
	 * Removes the data rows; the headers, icons and toolbar stay.
	 */
	@Override
	public void removeAllRows()
	{
		rows = new ArrayList<RowData>();
		page = 0;
		selectedIndex = -1;
		refresh();
	}

	/**
	 * Column widths in pixels, one per header (0 or less leaves the column's width free); a list
	 * with more entries than headers starts with the width of the icon column.
	 */
	public void setColumnWidthList(int[] widths)
	{
		columnWidths = widths == null ? new int[0] : widths;
		applyColumnWidths();
	}

	public void setColumnRender(int column, TableWidgetRender render)
	{
		renders.put(column, render);
		refresh();
	}

	/**
	 * Adds an icon to every row (before or after reCreate); a click on it calls handler with the
	 * icon's index, in the order of the addIcon calls, and its row.
	 */
	public void addIcon(String imageUrl, String tooltip, RowIconClickHandler handler)
	{
		icons.add(new Icon(imageUrl, tooltip, handler));
		refresh();
	}

	/**
	 * Rows per page; 0 or less shows all rows on one page.
	 */
	public void setPageSize(int rowsPerPage)
	{
		pageSize = rowsPerPage;
		page = 0;
		selectedIndex = -1;
		refresh();
	}

	public void setFillClientArea(boolean fill)
	{
		dataTable.setWidth(fill ? "100%" : "");
	}

	public void setHeight(int px)
	{
		setHeight(px + "px");
		scrollPanel.setHeight(px + "px");
		scrollPanel.getElement().getStyle().clearProperty("minHeight");
	}

	/**
	 * Takes the selection from the data table. Subclasses call this first, then read
	 * getSelectedRowData().
	 */
	public void onRowSelection(RowSelectionEvent event)
	{
		selectedIndex = dataTable.getLeadRow();
	}

	/**
	 * The selected row; null when none is selected.
	 */
	public RowData getSelectedRowData()
	{
		return getShownRow(selectedIndex);
	}

	/**
	 * The rows shown on the current page, in their shown order.
	 */
	public RowData[] getTableData()
	{
		RowData[] copy = new RowData[shownRows.length];
		System.arraycopy(shownRows, 0, copy, 0, shownRows.length);
		return copy;
	}

	public ScrollGridDataTable getDataTable()
	{
		return dataTable;
	}

	public Widget getTable()
	{
		return scrollPanel;
	}

	public ScrollGridHeader getHeader()
	{
		return header;
	}

	public void setParentPanel(FilterInterface filter)
	{
		header.setFilterInterface(filter);
	}

	/**
	 * Sets the stored selection (a shown row's index; -1 for none) without showing it.
	 */
	public void setSelected(int rowIndex)
	{
		selectedIndex = rowIndex;
	}

	/**
	 * Selects a shown row and fires the selection, which reaches onRowSelection, as a deferred
	 * command: after the deferred commands already queued, such as the one a subclass queues on
	 * showing its rows.
	 */
	public void selectRow(final int rowIndex)
	{
		DeferredCommand.addCommand(new Command()
		{
			public void execute()
			{
				dataTable.selectRow(rowIndex, true, true);
			}
		});
	}

	/**
	 * Shows the stored selection: marks its row alone as selected and scrolls it into view.
	 */
	public void selectSelected()
	{
		if(getShownRow(selectedIndex) != null)
		{
			dataTable.selectRow(selectedIndex, true, false);
			dataTable.getRowFormatter().getElement(selectedIndex).scrollIntoView();
		}
	}

	/**
	 * Unmarks the stored selection's row; the stored index stays.
	 */
	public void deselect()
	{
		if(getShownRow(selectedIndex) != null)
		{
			dataTable.deselectRow(selectedIndex);
		}
	}

	/**
	 * Sorts all rows by a column's cell text, case-insensitively; direction below 0 sorts
	 * descending, any other value ascending. Within a grouping, rows stay in their groups. The
	 * selected row stays selected when it is still shown.
	 */
	public void sort(int columnIndex, int direction)
	{
		if(columnIndex < 0 || columnIndex >= headers.length)
		{
			return;
		}
		RowData selected = getSelectedRowData();
		sortColumn = columnIndex;
		sortAscending = direction >= 0;
		final int column = columnIndex;
		final int sign = sortAscending ? 1 : -1;
		Collections.sort(rows, new Comparator<RowData>()
		{
			public int compare(RowData a, RowData b)
			{
				return sign * text(a, column).compareToIgnoreCase(text(b, column));
			}
		});
		regroup();
		refresh();
		keepSelection(selected);
	}

	/**
	 * Groups the rows by a column: rows with the same value follow each other, groups in the order
	 * their first row had, and the first row of each group is marked. It stays in force for later
	 * rows and sorts.
	 */
	public void groupBy(int columnIndex)
	{
		RowData selected = getSelectedRowData();
		groupColumn = columnIndex;
		regroup();
		refresh();
		keepSelection(selected);
	}

	RowData getShownRow(int index)
	{
		return index >= 0 && index < shownRows.length ? shownRows[index] : null;
	}

	void onIconClicked(int iconIndex, int rowIndex)
	{
		RowData row = getShownRow(rowIndex);
		if(row != null && iconIndex >= 0 && iconIndex < icons.size())
		{
			icons.get(iconIndex).handler.onProcess(iconIndex, row);
		}
	}

	void onHeaderClicked(int columnIndex)
	{
		sort(columnIndex, columnIndex == sortColumn && sortAscending ? -1 : 1);
	}

	private static String text(RowData row, int column)
	{
		String value = row.getCell(column);
		return value == null ? "" : value;
	}

	private void regroup()
	{
		if(groupColumn < 0 || groupColumn >= headers.length)
		{
			return;
		}
		LinkedHashMap<String, List<RowData>> groups = new LinkedHashMap<String, List<RowData>>();
		for(RowData row : rows)
		{
			List<RowData> group = groups.get(text(row, groupColumn));
			if(group == null)
			{
				group = new ArrayList<RowData>();
				groups.put(text(row, groupColumn), group);
			}
			group.add(row);
		}
		rows = new ArrayList<RowData>();
		for(List<RowData> group : groups.values())
		{
			rows.addAll(group);
		}
	}

	private void keepSelection(RowData selected)
	{
		selectedIndex = -1;
		for(int index = 0; index < shownRows.length; index++)
		{
			if(shownRows[index] == selected)
			{
				selectedIndex = index;
				dataTable.selectRow(index, true, false);
			}
		}
	}

	/**
	 * Renders the header and the current page's rows.
	 */
	private void refresh()
	{
		int pageCount = pageSize > 0 ? Math.max(1, (rows.size() + pageSize - 1) / pageSize) : 1;
		page = Math.min(page, pageCount - 1);
		int first = pageSize > 0 ? page * pageSize : 0;
		int last = pageSize > 0 ? Math.min(rows.size(), first + pageSize) : rows.size();
		shownRows = rows.subList(first, last).toArray(new RowData[last - first]);

		int iconColumns = icons.isEmpty() ? 0 : 1;
		dataTable.reset(headers, iconColumns > 0);
		if(sortColumn >= 0)
		{
			dataTable.getHeaderCell(sortColumn + iconColumns).addClassName(sortAscending ? "oasys-grid-sorted-asc" : "oasys-grid-sorted-desc");
		}
		for(int row = 0; row < shownRows.length; row++)
		{
			if(iconColumns > 0)
			{
				dataTable.setText(row, 0, "");
				Element cell = dataTable.getCellFormatter().getElement(row, 0);
				cell.setClassName("oasys-grid-icon-cell");
				for(int index = 0; index < icons.size(); index++)
				{
					Element img = Document.get().createImageElement();
					img.setAttribute("src", icons.get(index).url);
					img.setTitle(icons.get(index).tooltip);
					img.setClassName("oasys-grid-icon");
					img.setAttribute(ScrollGridDataTable.ICON_ATTRIBUTE, String.valueOf(index));
					cell.appendChild(img);
				}
			}
			for(int column = 0; column < headers.length; column++)
			{
				TableWidgetRender render = renders.get(column);
				if(render != null)
				{
					dataTable.setWidget(row, column + iconColumns, render.create(shownRows[row].getCell(column)));
				}
				else
				{
					dataTable.setText(row, column + iconColumns, text(shownRows[row], column));
				}
			}
			dataTable.getRowFormatter().setStyleName(row, "oasys-grid-row");
			if(groupColumn >= 0 && groupColumn < headers.length
					&& (first + row == 0 || !text(rows.get(first + row - 1), groupColumn).equals(text(shownRows[row], groupColumn))))
			{
				dataTable.getRowFormatter().addStyleName(row, "oasys-grid-group-start");
			}
		}
		applyColumnWidths();
		updatePager(pageCount);
	}

	private void applyColumnWidths()
	{
		int iconColumns = icons.isEmpty() ? 0 : 1;
		int offset = Math.max(0, columnWidths.length - headers.length);
		if(iconColumns > 0 && offset > 0 && dataTable.getHeaderCell(0) != null)
		{
			setHeaderWidth(dataTable.getHeaderCell(0), columnWidths[0]);
		}
		for(int column = 0; column < headers.length; column++)
		{
			Element th = dataTable.getHeaderCell(column + iconColumns);
			if(th == null)
			{
				continue;
			}
			TableWidgetRender render = renders.get(column);
			if(offset + column < columnWidths.length && columnWidths[offset + column] > 0)
			{
				setHeaderWidth(th, columnWidths[offset + column]);
			}
			else
			{
				setHeaderWidth(th, render == null ? -1 : render.getWidthPrefer());
			}
			if(render != null && render.getWidthMin() > 0)
			{
				th.getStyle().setProperty("minWidth", render.getWidthMin() + "px");
			}
		}
	}

	/**
	 * Sets a header cell's width in pixels, or clears it when px is not above 0.
	 */
	private static void setHeaderWidth(Element th, int px)
	{
		if(px > 0)
		{
			th.getStyle().setWidth(px, Unit.PX);
		}
		else
		{
			th.getStyle().clearWidth();
		}
	}

	private void updatePager(int pageCount)
	{
		if(pageCount <= 1)
		{
			if(pager != null)
			{
				pager.setVisible(false);
			}
			return;
		}
		if(pager == null)
		{
			pager = new FlowPanel();
			pager.setStyleName("oasys-grid-pager");
			Button previous = new Button("&lsaquo; Previous", new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					showPage(page - 1);
				}
			});
			Button next = new Button("Next &rsaquo;", new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					showPage(page + 1);
				}
			});
			previous.setStyleName("oasys-grid-pager-button");
			next.setStyleName("oasys-grid-pager-button");
			pagerLabel = new Label();
			pagerLabel.setStyleName("oasys-grid-pager-label");
			pager.add(previous);
			pager.add(pagerLabel);
			pager.add(next);
			setWidget(2, 0, pager);
		}
		pagerLabel.setText("Page " + (page + 1) + " of " + pageCount);
		pager.setVisible(true);
	}

	private void showPage(int newPage)
	{
		int pageCount = pageSize > 0 ? Math.max(1, (rows.size() + pageSize - 1) / pageSize) : 1;
		if(newPage >= 0 && newPage < pageCount)
		{
			page = newPage;
			selectedIndex = -1;
			refresh();
		}
	}
}
