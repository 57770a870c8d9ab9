/*
 * Turns a user object into the widget that CustomTreeItem shows for it.
 */
package com.tms.ui.resources.client.widget;

import com.google.gwt.user.client.ui.Widget;

public interface ICustomTreeItemRender<T>
{
  public Widget render(T object);
}
