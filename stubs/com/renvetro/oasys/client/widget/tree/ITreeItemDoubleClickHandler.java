// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ITreeItemDoubleClickHandler,
// written from its callers.
package com.renvetro.oasys.client.widget.tree;

import com.renvetro.oasys.client.widget.TreeItemWidget;

/**
 * Told by a TreeWidget when an item is double-clicked.
 */
public interface ITreeItemDoubleClickHandler
{
	void onDoubleClick(TreeItemWidget item);
}
