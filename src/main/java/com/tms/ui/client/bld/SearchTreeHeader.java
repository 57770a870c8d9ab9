/*
 * Provides a search header for a tree: a labelled text box that passes its current text to the
 * tree's filter method on every key release, so the tree refilters as the user types. The tree is
 * supplied at construction and kept for the life of the panel.
 */
package com.tms.ui.client.bld;

import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.tms.ui.resources.client.widget.ITreeWidget;

public class SearchTreeHeader extends HorizontalPanel { 
	private LabelAndTextWidget searchBox = null;
	private ITreeWidget tree = null;
	
	public SearchTreeHeader(ITreeWidget tree) {
		this.tree = tree;
		initialize();
	}
	
	private void initialize() {
		searchBox = new LabelAndTextWidget("Search", 60, 0, 60);
		searchBox.registerEventHandler(Event.ONKEYUP, new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				// Runs on key up, so the value read here already includes the key just typed or
				// deleted.
				tree.filter(searchBox.getValue());
				
			}
		});
		
		super.add(searchBox);
		
		super.setWidth("100%");
        super.setHeight( "35px");
        super.setHorizontalAlignment(ALIGN_LEFT);
        super.setStyleName("oweb-legendBar-Style");
        super.addStyleName("oweb-legendContent-Style");
        super.addStyleName("tms-reference-panel");
        super.addStyleName("tms-no-top-border");
        super.addStyleName("tms-no-left-border");
        super.setSpacing(0);	

	}
}
