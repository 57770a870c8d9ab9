/*
 * Builds a tree widget from a DomainInput by walking its elements recursively from the root and
 * labelling each item with its name and value. Elements without sub-elements become leaf items and
 * the others become folders. Each item keeps its DomainElement as its user object. Subclasses
 * react through onLeafAdded and onContextAdded after each item is attached.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

public abstract class TestTreeBuilder {    
	/**
	 * The input last passed to build; null before the first build.
	 */
	public DomainInput domainInput = null;

    /**
     *  Custom menu for tree items
     */ 
    public abstract TreeMenuWidget getCustomMenu(TreeWidget tree);
        
    public TreeWidget build(TreeWidget tree, DomainInput di) {
    	return build(tree, di, false);
    }
    
    public TreeWidget build(TreeWidget tree, DomainInput di, boolean multipleSelect) {
    	domainInput = di;
        // The tree's outer root is reused and labelled with the root element's name.
        TreeItemWidget root = tree.getOuterRoot();
        root.setText(di.getRoot().getName());
        loadTree(root, di, di.getRoot(), multipleSelect);
        return tree;
    }

    protected void loadTree(TreeItemWidget parent, DomainInput di, DomainElement element, boolean multipleSelect) {
        for (DomainElement subElement : di.getChildren(element)) {
            // An element counts as a leaf when its sub-element list is null or empty.
            if (subElement.getDomainElements() == null || subElement.getDomainElements().size() == 0) {
                TreeItemWidget item = null; 
                item = new TreeItemWidget(getTestValue(subElement), TreeItemWidget.LEAF_TYPE);
                item.setUserObject(subElement);                
                parent.addItem(item);              
                onLeafAdded(item);                
            } else {                
                TreeItemWidget item = new TreeItemWidget(getTestValue(subElement), TreeItemWidget.FOLDER_TYPE);
                item.setUserObject(subElement);
                // A folder's subtree is filled before the folder is attached, so onContextAdded
                // sees a complete folder.
                loadTree(item, di, subElement, multipleSelect);
                parent.addItem(item);
                onContextAdded(item);
            }
        }
        // Runs once per parent, after all of its children are added.
        parent.setState(true);
    }
    
	public abstract void onLeafAdded(TreeItemWidget item);

	public abstract void onContextAdded(TreeItemWidget item);
    
	public abstract void onDomainInputLoadFailed(Throwable t);
			
	public abstract void onDomainInputLoadSucceed(DomainInput domainInput);
	
	public DomainInput getDomainInput() {
		return domainInput;
	}
	
	/**
	 * Gives "name: value", e.g. name port with value 8080 gives "port: 8080"; a null value leaves
	 * just the name.
	 */
	private String getTestValue(DomainElement e) {
		StringBuilder result = new StringBuilder(e.getName());
		if (e.getValue() != null) {
			result.append(": ");
			result.append(e.getValue());
		}
		return result.toString();				
	}
}
