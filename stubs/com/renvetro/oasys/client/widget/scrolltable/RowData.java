// Stand-in for the maker's scroll grid library (com.renvetro.oasys.client.widget.scrolltable):
// one grid row, on plain GWT.
package com.renvetro.oasys.client.widget.scrolltable;

/**
 * One row of a ScrollGridWidget: all its cells, including the extra cells beyond the headers,
 * which the grid keeps but does not show.
 */
public class RowData
{
	private final String[] cells;

	public RowData(String[] cells)
	{
		this.cells = cells == null ? new String[0] : cells;
	}

	public String[] getRowData()
	{
		return cells;
	}

	/**
	 * Returns the cell at index, or null when the row has no such cell.
	 */
	public String getCell(int index)
	{
		return index >= 0 && index < cells.length ? cells[index] : null;
	}
}
