/*
 * Default image source that TreeTable falls back to, returning the shared bundle's fixed icons;
 * every leaf gets the same icon, since the item argument is ignored.
 */
package com.tms.ui.client.widget.treetable;

import com.google.gwt.resources.client.ImageResource;

public class DefaultTreeTableDecorator<T> implements ITreeTableDecorator<T>
{
	@Override
	public ImageResource getCollapseFolderImageResource()
	{
		return TreeTableResourceBundle.INSTANCE.collapseFolder();
	}

	@Override
	public ImageResource getLeaveImageResource(TreeTableItem<T> treeTableItem)
	{
		return TreeTableResourceBundle.INSTANCE.leave();
	}

	@Override
	public ImageResource getExpandFolderImageResource()
	{
		return TreeTableResourceBundle.INSTANCE.expandFolder();
	}

}
