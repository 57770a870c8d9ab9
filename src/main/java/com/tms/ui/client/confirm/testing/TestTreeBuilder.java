/*
 * Builds a TreeWidget from a DomainInput. The outer root takes the root element's name, and each
 * child element becomes a leaf or folder item labelled "name: value", recursively. Subclasses
 * supply the hook methods, which loadTree calls as each item is added.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

public abstract class TestTreeBuilder {

	public DomainInput domainInput = null;

	public abstract TreeMenuWidget getCustomMenu(TreeWidget tree);

	public TreeWidget build(TreeWidget tree, DomainInput di) {
		return build(tree, di, false);
	}
	
	public TreeWidget build(TreeWidget tree, DomainInput di, boolean multipleSelect) {
		this.domainInput = di;
		TreeItemWidget root = tree.getOuterRoot();
		root.setText(di.getRoot().getName());
		loadTree(root, di, di.getRoot(), multipleSelect);
	
		return tree;
	}

	/**
	 * Folders are filled before they are added to their parent, so onContextAdded sees a complete
	 * subtree. Every visited node is left expanded.
	 */
	protected void loadTree(TreeItemWidget parent, DomainInput di, DomainElement element, boolean multipleSelect) {
		for (DomainElement subElement : di.getChildren(element)) {
			// An element with a null or empty element list becomes a leaf and is not recursed
			// into.
			if (subElement.getDomainElements() == null || subElement.getDomainElements().size() == 0) {
				TreeItemWidget item = null;					
					item = new TreeItemWidget(getTestValue(subElement), TreeItemWidget.LEAF_TYPE);
					item.setUserObject(subElement);
					
					parent.addItem(item);
					onLeafAdded(item);
					
			} else {
				TreeItemWidget item = new TreeItemWidget(getTestValue(subElement) , TreeItemWidget.FOLDER_TYPE);
				item.setUserObject(subElement);
				loadTree(item, di, subElement, multipleSelect);
				
				parent.addItem(item);
				onContextAdded(item);
			}
		}
		parent.setState(true);
	}

	public abstract void onLeafAdded(TreeItemWidget item);

	public abstract void onContextAdded(TreeItemWidget item);

	public abstract void onDomainInputLoadFailed(Throwable e);

	public abstract void onDomainInputLoadSucceed(DomainInput di);
	
		public DomainInput getDomainInput() {
		return domainInput;
	}

	
	
	/**
	 * Example: name Rate with value 5 gives "Rate: 5", while a null value leaves just "Rate".
	 */
	private String getTestValue(DomainElement e){
		StringBuilder result = new StringBuilder(e.getName());
		
		if(e.getValue() != null){
			result.append(": ");
			result.append(e.getValue());
		}
		
		return result.toString();
	}
	
}
