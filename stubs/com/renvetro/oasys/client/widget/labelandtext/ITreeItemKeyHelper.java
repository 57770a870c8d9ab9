// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ITreeItemKeyHelper,
// written from its callers.
package com.renvetro.oasys.client.widget.labelandtext;

import com.renvetro.oasys.client.widget.TreeItemWidget;

/**
 * Gives the selection key of a tree item, for the tree picker of a LabelAndTextWidget (type 11).
 */
public interface ITreeItemKeyHelper
{
	String getKey(TreeItemWidget item);
}
