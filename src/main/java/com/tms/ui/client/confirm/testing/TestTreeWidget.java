/*
 * Tree titled with the current domain name and filtered through TestTreeFilter. Double-clicking an
 * item prompts for a new value, stores it in the item's DomainElement and relabels the item.
 */
package com.tms.ui.client.confirm.testing;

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

	public TestTreeWidget() {
		super(TMSDomainCache.getDomainName());

		setDoubleClickHandler(new ITreeItemDoubleClickHandler() {

			@Override
			public void onDoubleClick(TreeItemWidget tiw) {
				onTreItemDoubleClick(tiw);
			}
		});
	}

	@Override
	public void showContextMenu(Event event, TreeItemWidget treeItem) {
	}

	@Override
	public void filter(String key) {
		treeFilter.filter(this, key);

	}
	public void onTreItemDoubleClick(final TreeItemWidget tiw) {
		// Items created by TestTreeBuilder carry their DomainElement as user object;
		// TestTreeBuilder gives the outer root none.
		final DomainElement de = (DomainElement) tiw.getUserObject();

		//No prompt for items without a domain element
		if(de == null)
			return;

		WindowWidget.prompt("TMS", "Please change current value:", de.getValue(), 255, new PromptCallback(){
			@Override
			public void onResult(String input) {
				// A null input leaves both the value and the label unchanged.
				if(input == null)
					return;
				
				de.setValue(input);
				
				// Uses the same "name: value" format as the labels TestTreeBuilder creates.
				tiw.setText(de.getName() + ": " + input);
			}			
		});
	}
}
