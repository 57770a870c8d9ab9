/*
 * Image bundle of workflow action icons that also extends the tree resources, so one instance can
 * serve a GWT tree.
 */
package com.tms.ui.client.workflow;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Tree;

public interface WorkflowImages extends Tree.Resources{
	ImageResource approve();
	ImageResource edit();
	ImageResource cancel();
	ImageResource history();
	ImageResource rollback();
	ImageResource submit();
	ImageResource reject();
	ImageResource blank();
}
