/*
 * Hides tree items whose text does not contain a search key, ignoring case. Any item that matches,
 * or that has a visible descendant, stays visible.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.tms.ui.resources.client.widget.ITreeFilter;

public class TestTreeFilter implements ITreeFilter {
	
	  /**
	   * Filter xmlTree: hides items whose text (and whose children's text) does not contain the key
	   */	
    @Override
    public void filter(TreeWidget tree, String key) {
    	filter(tree.getOuterRoot(), key);    	
    }
    
    /**
     * Returns whether the item stays visible. Every child is visited without stopping at the first
     * match, so each child's visibility is updated; an empty key matches all text and shows every
     * item.
     */
    private boolean filter(TreeItemWidget tiw, String filterKey){    	
    	String key = filterKey.toLowerCase();
    	
    	if(tiw.getChildCount() == 0){
    		if (!tiw.getText().toLowerCase().contains(key)){    			
    			tiw.setVisible(false);
    			return false;
    		} 
			if (!tiw.isVisible()) tiw.setVisible(true);	
    		return true;
    	}
    	
    	boolean hasVisibleChild = false;
    	for (int x=0; x<tiw.getChildCount(); x++){
    		boolean visibleChild = filter((TreeItemWidget) tiw.getChild(x), key);
    		hasVisibleChild = hasVisibleChild?hasVisibleChild:visibleChild;    		
    	}
    	if (!hasVisibleChild && !tiw.getText().toLowerCase().contains(key)) {
    		tiw.setVisible(false);
			return false;
    	}
    	    	
    	if (!tiw.isVisible()) tiw.setVisible(true);	
    	return true;
    }
}
