/*
 * A modal popup menu for tree items whose contents subclasses build in initialize on the first
 * showMe call. Each later showMe with an item asks toggleMenuItems whether the menu applies to it.
 * Only then is the menu shown at the event's mouse position, and a null item shows nothing.
 */
package com.tms.ui.resources.client.widget;

import com.renvetro.oasys.client.widget.PopupWidget;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.google.gwt.user.client.Event;

public abstract class TreeMenuWidget extends PopupWidget
{
  private boolean initialized = false;
  
  public TreeMenuWidget(TreeWidget parent)
  {
    super();
    setModal(true);
  }
  
  protected abstract void initialize();
  public abstract boolean toggleMenuItems(TreeItemWidget treeItem);
  
  public void showMe(Event event, TreeItemWidget treeItem)
  {
    if(!initialized)
    {
      initialize();
      initialized = true; 
    }
    
    if(treeItem != null)
    {      
      if(toggleMenuItems(treeItem))
      {
        super.setPopupPosition(event.getClientX(), event.getClientY());
        super.show(); 
      } 
    }
  }
}
