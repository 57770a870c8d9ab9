/*
 * Supplies TreeTable's icons: the collapse image shows while a folder is expanded, the expand
 * image while it is collapsed, plus a per-item leaf icon.
 */
package com.tms.ui.client.widget.treetable;

import com.google.gwt.resources.client.ImageResource;

public interface ITreeTableDecorator<T>
{
	public ImageResource getExpandFolderImageResource();
	public ImageResource getCollapseFolderImageResource();
	public ImageResource getLeaveImageResource(TreeTableItem<T> treeTableItem);
}
