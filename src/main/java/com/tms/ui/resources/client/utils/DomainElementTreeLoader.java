/*
 * Turns a domain definition into a CustomTreeItem hierarchy that keeps only elements whose
 * isMatching is true, then expands every node. The public method builds the root item and passes
 * each of its children to the private recursive method.
 */
package com.tms.ui.resources.client.utils;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.tms.ui.resources.client.widget.CustomTreeItem;

public class DomainElementTreeLoader
{
  
  
  public static CustomTreeItem<DomainElement> loadTree(DomainDefinition domainDefinition)
  {
    // Returns null for a definition without a root, so callers must handle that case.
    if(domainDefinition.getRoot() == null)
      return null;

    CustomTreeItem<DomainElement> root = new CustomTreeItem<DomainElement>(domainDefinition.getRoot(), domainDefinition.getRoot().getName());
    for(DomainElement element : domainDefinition.getChildren(domainDefinition.getRoot()))
    {
      loadTree(domainDefinition, element, root);
    }    
    root.expandAll();
    return root;
  }
    
  private static void loadTree(DomainDefinition df, DomainElement element, CustomTreeItem<DomainElement> parent)
  {
    // A non-matching element is dropped together with its whole subtree, even when descendants
    // would match.
    if(element.isMatching())
    {
      if(element.isLeave())
      {
        parent.addChild(element, element.getName());
      }
      else
      {
        CustomTreeItem<DomainElement> child = parent.addChild(element, element.getName());
        for(DomainElement childElement : df.getChildren(element))
          loadTree(df, childElement, child);
      }
    }
  }
}
