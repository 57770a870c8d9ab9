/*
 * A tree item that carries a typed user object and is shown either as HTML text or as a widget
 * from a renderer. Children added through addChild go both into the GWT item and into a typed
 * list, which expandAll and CustomTree's search walk. Children added through the inherited addItem
 * are not in that list.
 */
package com.tms.ui.resources.client.widget;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;

public class CustomTreeItem<T> extends TreeItem
{
  private T userObject = null;
  private ArrayList<CustomTreeItem<T>> children = new ArrayList<CustomTreeItem<T>>();
  
  public CustomTreeItem(T userObject, String display)
  {
    setHTML(display);
    this.userObject = userObject;
  }
  
  public CustomTreeItem(T userObject, ICustomTreeItemRender<T> render)
  {
    super.setWidget(render.render(userObject));
    this.userObject = userObject;
  }
  
  public CustomTreeItem<T> addChild(T userObject, String display)
  {
    CustomTreeItem<T> child = new CustomTreeItem<T>(userObject, display);
    children.add(child);
    super.addItem(child);
    return child;
  }

  public CustomTreeItem<T> addChild(T userObject, ICustomTreeItemRender<T> render)
  {
    CustomTreeItem<T> child = new CustomTreeItem<T>(userObject, render);
    children.add(child);
    super.addItem(child);
    return child;
  }

  @Override
  public T getUserObject()
  {
    return userObject;
  }
  
  
  
  public void expand()
  {
    super.setState(true);
  }

  public void expandAll()
  {
    // Expands the children before the item itself, recursing through the typed list only.
    for(CustomTreeItem<T> child : children)
      child.expandAll();
    expand();  
  }
  
  public ArrayList<CustomTreeItem<T>> getItems()
  {
    return children;
  }
}
