package com.tms.ui.client.widget.treetable;

import com.google.gwt.user.client.ui.Widget;

public interface ITreeTableItemRenderer<T>
{
	/**
	 * Returns widget in the first column
	 */
	public Widget render(T userDataObject);
	
	/**
	 * Returns widgets in detail columns
	 */
	public Widget render(T userDataObject, int columnIndex);
	
	/**
	 * You are responsible designing cell widgets
	 * and put them into detail cells. If you have 3 cells for detail rows
	 * then the return value should be 3.
	 */
	public int getDetailColumnsCount();
	
	/**
	 * Called with indexes 1 to getDetailColumnsCount(). Column 0 has no header text.
	 */
	public String getColumnName(int columnIndex);
}
