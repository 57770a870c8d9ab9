// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ISelectionChangeHandler,
// written from its callers.
package com.renvetro.oasys.client.widget.labelandtext;

/**
 * Supplied by LabelAndTextWidget to its SelectionModel; the model calls it when an entry is picked
 * or dropped.
 */
public interface ISelectionChangeHandler
{
	void onSelect(String key, String value);

	void onUnselect(String key, String value);
}
