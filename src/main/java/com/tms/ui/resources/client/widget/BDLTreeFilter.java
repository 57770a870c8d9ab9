/*
 * Hides tree items whose domain element path does not contain the key, ignoring case, and keeps a
 * branch visible when any leaf below it matches.
 */
package com.tms.ui.resources.client.widget;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainElement;

public class BDLTreeFilter implements ITreeFilter
{

  @Override
  public void filter(TreeWidget tree, String key)
  {
    filter(tree.getOuterRoot(), key.toLowerCase());
    
  }
  
  private boolean filter(TreeItemWidget item, String key)
  {
    boolean result = false;
    // A leaf tests its element's xpath. A branch's result is the OR of its children's results, and
    // each child is shown or hidden by its own result. An empty key matches every leaf, and the
    // root is never hidden.
    if(item.getChildCount() == 0)
    {
      DomainElement element = (DomainElement)item.getUserObject();
      return element.getXpath().toLowerCase().contains(key);
    }
    else
    {
      for(int x=0; x < item.getChildCount(); x++)
      {
        boolean childResult = filter((TreeItemWidget)item.getChild(x), key);
        item.getChild(x).setVisible(childResult);
        result |= childResult;
      }
    }
    return result;
  }
}
