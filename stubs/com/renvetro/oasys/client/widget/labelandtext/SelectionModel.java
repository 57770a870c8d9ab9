// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): SelectionModel,
// written from its callers.
package com.renvetro.oasys.client.widget.labelandtext;

import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

/**
 * The pluggable picker behind a LabelAndTextWidget of type 12: it owns the browsing widget shown
 * in the picker popup and the current selection, and reports picks through the
 * ISelectionChangeHandler it is given.
 */
public interface SelectionModel
{
	void select(String key);

	void unselect(String key);

	boolean isSelected(String key);

	ArrayList<Object> getSelectedObjects();

	ArrayList<String> getSelectedValues();

	ArrayList<String> getSelectedKeys();

	void search(String text);

	Widget getWidget();

	void setSelectionChangeHandler(ISelectionChangeHandler handler);

	boolean isMultipleSelect();

	void reset();

	boolean isSearchable();
}
