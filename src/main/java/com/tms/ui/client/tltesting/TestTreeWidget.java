/*
 * Tree widget for the test builder that filters through TestTreeFilter and lets a user edit a
 * value by double-clicking an item. The edit changes the DomainElement attached to the item and
 * relabels the item in place, without rebuilding the tree.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.PromptCallback;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.tree.ITreeItemDoubleClickHandler;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.google.gwt.user.client.Event;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.ITreeFilter;
import com.tms.ui.resources.client.widget.ITreeWidget;

public class TestTreeWidget extends TreeWidget implements ITreeWidget {
	
	private ITreeFilter treeFilter = new TestTreeFilter();	
// Constructor(s) [BEGIN] ------------------------------------------------------------------------------------------------------------ 		
	public TestTreeWidget(){
		super(TMSDomainCache.getDomainName());			
		// register double-click handler
		setDoubleClickHandler(new ITreeItemDoubleClickHandler() {
			@Override
			public void onDoubleClick(final TreeItemWidget tiw) {
				onTreItemDoubleClick(tiw);
			}
		});
	}
//	Constructor(s) [END] --------------------------------------------------------------------------------------------------------------
	

	@Override
	public void showContextMenu(Event event, final TreeItemWidget item) {		
	}

	@Override
	public void filter(String key) {
		treeFilter.filter(this, key);
	}
	
	public void onTreItemDoubleClick(final TreeItemWidget tiw) {
		final DomainElement de = (DomainElement)tiw.getUserObject();
		// Items with no attached element are ignored; the builder attaches elements only to the
		// items below the root.
		if (de==null) return;
		
		// The prompt starts with the element's current value.
		WindowWidget.prompt("TMS", "Please change current value:", de.getValue(), 255, new PromptCallback() {
			@Override
			public void onResult(String input) {
				// A null input leaves everything unchanged. Otherwise the label is rebuilt in the
				// builder's "name: value" form, so an element that had no value gains one in its
				// label.
				if (input==null) return;
				de.setValue(input);
				tiw.setText(de.getName() + ": " + input);
			}
		});
	}		
}
