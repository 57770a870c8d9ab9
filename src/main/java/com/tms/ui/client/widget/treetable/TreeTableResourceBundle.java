/*
 * Client bundle whose INSTANCE, produced by GWT.create, provides the folder and leaf icons read by
 * DefaultTreeTableDecorator; extending Tree.Resources lets it also stand in wherever a GWT Tree's
 * resources are expected.
 */
package com.tms.ui.client.widget.treetable;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Tree;

public interface TreeTableResourceBundle extends Tree.Resources
{	
	public static final TreeTableResourceBundle INSTANCE = GWT.create(TreeTableResourceBundle.class);
	
	@Source("portal.png")
	public ImageResource leave();
	
	@Source("plus.gif")
	public ImageResource expandFolder();
	
	@Source("minus.gif")
	public ImageResource collapseFolder();
	
	@Source("spacer16.gif")
	public ImageResource spacer();
}
