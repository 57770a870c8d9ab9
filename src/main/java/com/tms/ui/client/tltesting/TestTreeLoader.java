/*
 * Supplies a TestTreeBuilder whose hooks do nothing and which offers no custom menu, so building
 * only creates the labelled items.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

/**
 * Loads Domain xml in consumer Tree
 *
 */
public class TestTreeLoader extends TestTreeBuilder {

	public TestTreeLoader() {
	}
	
	@Override
	public void onContextAdded(TreeItemWidget item) {
	}

	@Override
	public void onDomainInputLoadFailed(Throwable t) {		
	}

	@Override
	public void onDomainInputLoadSucceed(DomainInput di) {
	}

	@Override
	public void onLeafAdded(TreeItemWidget item) {		
	}

	@Override
	public TreeMenuWidget getCustomMenu(TreeWidget tree) {
		return null;
	}		
}
