/*
 * Filters a tree by case-insensitive substring. A node stays visible when its label contains the
 * key or when any descendant is visible; otherwise it is hidden.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.tms.ui.resources.client.widget.ITreeFilter;

public class TestTreeFilter implements ITreeFilter {

	@Override
	public void filter(TreeWidget tree, String key) {
		filter(tree.getOuterRoot(), key);
	}
	
	private boolean filter(TreeItemWidget tiw, String key) {
		// An empty key is contained in every label, so it makes all nodes visible again.
		String filterKey = key.toLowerCase();
		
		//Reached element
		if(tiw.getChildCount() == 0) {
			if(tiw.getText().toLowerCase().contains(filterKey) == false) {
				tiw.setVisible(false);
				return false;
			} else {
				if(tiw.isVisible() == false) {
					tiw.setVisible(true);
				}
			}
			return true;
		}
		
		//Item has children
		boolean hasVisibleChild = false;
		for(int x=0; x < tiw.getChildCount(); x++) {
			// Every child is visited even after a match, so visibility is updated across the whole
			// subtree. Example: with key "rate", folder Trade stays visible because its leaf
			// "Rate: 5" matches.
			boolean visibleChild = filter((TreeItemWidget)tiw.getChild(x), filterKey);
			if(hasVisibleChild == false && visibleChild) {
				hasVisibleChild = visibleChild;
			}
		}
		
		if(hasVisibleChild == false && tiw.getText().toLowerCase().contains(filterKey) == false) {
			tiw.setVisible(false);
			return false;
		} else {
			if(tiw.isVisible() == false) {
				tiw.setVisible(true);
			}
		}
		return true;
	}

}
