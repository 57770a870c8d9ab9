/*
 * A GWT Tree typed by the user object of its items, which can find and select the item holding a
 * given object. Lookup starts only from the first top-level item and searches depth first through
 * CustomTreeItem children, comparing objects with equals.
 */
package com.tms.ui.resources.client.widget;

import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

public class CustomTree<T> extends Tree
{
  public CustomTreeItem<T> getRoot()
  {
    if(getItemCount() > 0)
    {
      TreeItem ti = getItem(0);
      if(ti instanceof CustomTreeItem<?>)
        return (CustomTreeItem<T>)ti;
    }
    return null;
  }
  
  public CustomTreeItem<T> getItemForObject(T object)
  {
    return getItemForObject(getRoot(), object);
  }
  
  private CustomTreeItem<T> getItemForObject(CustomTreeItem<T> parent, T object)
  {
    if(parent == null) return null;
    if(parent.getUserObject() != null && parent.getUserObject().equals(object))
      return parent;
    CustomTreeItem<T> result = null;
    for(CustomTreeItem<T> child : parent.getItems())
    {
      result = getItemForObject(child, object);
      if(result != null)
        return result;
    }
    return null;
  }
  
  public void select(T object)
  {
    // The current selection is cleared first, so an object with no matching item leaves nothing
    // selected.
    if(super.getSelectedItem() != null)
      super.getSelectedItem().setSelected(false);
    CustomTreeItem<T> itemToSelect = getItemForObject(object);
    if(itemToSelect != null)
      itemToSelect.setSelected(true);
  }
}
