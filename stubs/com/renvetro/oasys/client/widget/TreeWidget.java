// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): TreeWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.renvetro.oasys.client.widget.tree.ITreeItemDoubleClickHandler;
import com.renvetro.oasys.client.widget.tree.ITreeItemSelectionHandler;

/**
 * A tree with one top item, the outer root, labelled with the constructor's text; callers build
 * the tree below it. It tells its handlers of selections and double clicks on items, and on a
 * right click it selects the item under the pointer and calls showContextMenu.
 */
public class TreeWidget extends Tree
{
	private final TreeItemWidget outerRoot;
	private ITreeItemSelectionHandler selectionHandler = null;
	private ITreeItemDoubleClickHandler doubleClickHandler = null;
	/** The item the selection handler was last told of as selected. */
	private TreeItemWidget selectedItem = null;

	public TreeWidget(String rootText)
	{
		super();
		addStyleName(StyleConstants.OASYS_TREE);
		outerRoot = new TreeItemWidget(rootText, TreeItemWidget.FOLDER_TYPE);
		addItem(outerRoot);
		sinkEvents(Event.ONDBLCLICK | Event.ONCONTEXTMENU);
		addSelectionHandler(new SelectionHandler<TreeItem>()
		{
			public void onSelection(SelectionEvent<TreeItem> event)
			{
				notifySelection(event.getSelectedItem());
			}
		});
	}

	public TreeItemWidget getOuterRoot()
	{
		return outerRoot;
	}

	public void setSelectionHandler(ITreeItemSelectionHandler handler)
	{
		this.selectionHandler = handler;
	}

	public void setDoubleClickHandler(ITreeItemDoubleClickHandler handler)
	{
		this.doubleClickHandler = handler;
	}

	/**
	 * Called on a right click on an item, after the item was selected; shows nothing here.
	 * Subclasses open their menu at the event's position.
	 */
	public void showContextMenu(Event event, TreeItemWidget item)
	{
	}

	/**
	 * Opens every item that has children.
	 */
	public void expandAll()
	{
		for (int index = 0; index < getItemCount(); index++)
		{
			expand(getItem(index));
		}
	}

	@Override
	public void onBrowserEvent(Event event)
	{
		super.onBrowserEvent(event);
		int type = DOM.eventGetType(event);
		if (type != Event.ONDBLCLICK && type != Event.ONCONTEXTMENU)
		{
			return;
		}
		if (type == Event.ONCONTEXTMENU)
		{
			event.preventDefault();
		}
		TreeItemWidget item = null;
		Element target = DOM.eventGetTarget(event);
		for (int index = 0; item == null && index < getItemCount(); index++)
		{
			item = findItem(getItem(index), target);
		}
		if (item == null)
		{
			return;
		}
		if (type == Event.ONDBLCLICK)
		{
			if (doubleClickHandler != null)
			{
				doubleClickHandler.onDoubleClick(item);
			}
		}
		else
		{
			setSelectedItem(item, true);
			showContextMenu(event, item);
		}
	}

	private void notifySelection(TreeItem item)
	{
		TreeItemWidget previous = selectedItem;
		selectedItem = item instanceof TreeItemWidget ? (TreeItemWidget) item : null;
		if (selectionHandler == null)
		{
			return;
		}
		if (previous != null && previous != selectedItem)
		{
			selectionHandler.onTreeItemUnselected(previous);
		}
		if (selectedItem != null)
		{
			selectionHandler.onTreeItemSelected(selectedItem);
		}
	}

	/**
	 * @return the deepest shown item below (or at) this one whose element holds the target
	 */
	private static TreeItemWidget findItem(TreeItem item, Element target)
	{
		if (!item.isVisible() || !item.getElement().isOrHasChild(target))
		{
			return null;
		}
		for (int index = 0; index < item.getChildCount(); index++)
		{
			TreeItemWidget found = findItem(item.getChild(index), target);
			if (found != null)
			{
				return found;
			}
		}
		return item instanceof TreeItemWidget ? (TreeItemWidget) item : null;
	}

	private static void expand(TreeItem item)
	{
		item.setState(true);
		for (int index = 0; index < item.getChildCount(); index++)
		{
			expand(item.getChild(index));
		}
	}
}
