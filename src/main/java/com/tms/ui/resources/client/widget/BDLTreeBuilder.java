/*
 * Fills a TreeWidget from a domain definition. build stores the definition and sets up the outer
 * root from the root element, then loadTree walks the children recursively. Elements without
 * sub-elements become leaf items, with a checkbox when multiple selection is requested; the rest
 * become context items with open and close images. Subclasses supply the popup menu and receive a
 * callback for each leaf and context item added, and they can override the image getters to change
 * the icons.
 */
package com.tms.ui.resources.client.widget;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.google.gwt.resources.client.ImageResource;
import com.tms.ui.resources.client.ClientDomainElementHelper;
import com.tms.ui.resources.client.TMSResourceCache;

public abstract class BDLTreeBuilder
{
  /**
   * Replaced by each build call and null until the first one.
   */
  public DomainDefinition domainDefinition = null;

  public abstract TreeMenuWidget getCustomMenu(TreeWidget tree);
  
  public TreeWidget build(TreeWidget tree, DomainDefinition df)
  {
    return build(tree, df, false);
  }

  public TreeWidget build(TreeWidget tree, DomainDefinition df, boolean multipleSelect)
  {
    domainDefinition = df;
    TreeItemWidget root = tree.getOuterRoot();
    root.setOpenImageResource(getImageForOpenLibraryDefinition());
    root.setCloseImageResource(getImageForCloseLibraryDefinition());
    // The definition must have a root element, whose name and object label the outer root.
    root.setText(df.getRoot().getName());
    root.setUserObject(df.getRoot());
    loadTree(root, df, df.getRoot(), multipleSelect);
    return tree;
  }
  
  protected void loadTree(TreeItemWidget parent, DomainDefinition df, DomainElement element, boolean multipleSelect)
  {
    TreeItemWidget item = null;
    for(DomainElement subElement : df.getChildren(element))
    {
      if(subElement.getDomainElements() == null || subElement.getDomainElements().size() == 0)
      {
        item = null;
        if(multipleSelect)
          item = new TreeItemWidget(subElement.getName(), ClientDomainElementHelper.getImageForDomainElement(subElement.getType()),  TreeItemWidget.CHECKBOX_TYPE);
        else
          item = new TreeItemWidget(subElement.getName(), ClientDomainElementHelper.getImageForDomainElement(subElement.getType()));
        item.setUserObject(subElement);
        parent.addItem(item);
        onLeafAdded(item);
      }
      else
      {
        item = new TreeItemWidget(subElement.getName(), getImageForOpenContextDefinition(), getImageForCloseContextDefinition());
        item.setUserObject(subElement);
        // Children are loaded before the item is attached to its parent. So when onContextAdded
        // runs, the whole subtree is already present and every leaf below it has already had
        // onLeafAdded.
        loadTree(item, df, subElement, multipleSelect);
        parent.addItem(item);
        onContextAdded(item);
      }
    }
    // Each parent is expanded after its children are added, so the built tree opens at every
    // level.
    parent.setState(true);
  }
  
  public abstract void onLeafAdded(TreeItemWidget item);
  public abstract void onContextAdded(TreeItemWidget item);
  public abstract void onDomainDefinitionLoadFailed(Throwable ex);
  public abstract void onDomainDefinitionLoadSucceed(DomainDefinition domainDefinition);
  
  public ImageResource getImageForOpenLibraryDefinition()
  {
		return  TMSResourceCache.getImagesBundle().businessDefinitionLanguageRoot();
  }
  public ImageResource getImageForCloseLibraryDefinition()
  {
    return  TMSResourceCache.getImagesBundle().businessDefinitionLanguageRoot();
  }
  public ImageResource getImageForOpenContextDefinition()
  {
    return  TMSResourceCache.getImagesBundle().businessDefinitionLanguage();
  }
  public ImageResource getImageForCloseContextDefinition()
  {
    return  TMSResourceCache.getImagesBundle().businessDefinitionLanguage();
  }
  
  public DomainDefinition getDomainDefinition()
  {
    return domainDefinition;
  }
}
