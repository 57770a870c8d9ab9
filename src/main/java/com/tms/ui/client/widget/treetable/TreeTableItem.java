/*
 * Tree node holding one user object and a lazily created child list; addChild(T) wraps a value in
 * a new node, appends it and returns that node for further nesting. A node with no list or an
 * empty list counts as a leaf, and getChildren returns null until the first child is added.
 */
package com.tms.ui.client.widget.treetable;

import java.util.ArrayList;

public class TreeTableItem<T>
{
	private T userDataObject = null;
	private ArrayList<TreeTableItem<T>> children = null;
	
	public TreeTableItem(T t)
	{
		this.userDataObject = t;
	}
	
	public T getUserDataObject()
	{
		return userDataObject;
	}
	
	public void addChild(TreeTableItem<T> child)
	{
		if ( children == null )
		{
			children = new ArrayList<TreeTableItem<T>>();
		}
		children.add(child);
	}
	
	public TreeTableItem<T> addChild(T child)
	{
		TreeTableItem<T> treeItem = new TreeTableItem<T>(child);
		addChild(treeItem);
		return treeItem;
	}
	
	public boolean isLeave()
	{
		if ( this.children == null || this.children.isEmpty()==true)
		{
			return true;
		}
		
		return false;
	}
	
	public ArrayList<TreeTableItem<T>> getChildren()
	{
		return children;
	}
}
