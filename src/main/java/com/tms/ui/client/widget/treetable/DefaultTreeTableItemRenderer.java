/*
 * Fallback renderer showing each object's toString in column 0 and, in its single detail column,
 * the same text with the index appended, e.g. "node(1)"; the header reads "Column 1".
 */
package com.tms.ui.client.widget.treetable;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

public class DefaultTreeTableItemRenderer<T> implements ITreeTableItemRenderer<T>
{	
	@Override
	public Widget render(T userDataObject)
	{
		return new HTML(userDataObject.toString());
	}

	@Override
	public Widget render(T userDataObject, int columnIndex)
	{
		return new HTML(userDataObject.toString() + "(" + columnIndex + ")");
	}

	@Override
	public String getColumnName(int columnIndex)
	{
		return "Column " + columnIndex;
	}
	
	@Override
	public int getDetailColumnsCount()
	{
		return 1;
	}
}
