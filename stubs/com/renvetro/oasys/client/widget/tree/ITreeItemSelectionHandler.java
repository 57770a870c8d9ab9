// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ITreeItemSelectionHandler,
// written from its callers.
package com.renvetro.oasys.client.widget.tree;

import com.renvetro.oasys.client.widget.TreeItemWidget;

/**
 * Told by a TreeWidget when an item becomes selected and when the previously selected item loses
 * the selection.
 */
public interface ITreeItemSelectionHandler
{
	void onTreeItemSelected(TreeItemWidget item);

	void onTreeItemUnselected(TreeItemWidget item);
}
