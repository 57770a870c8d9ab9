/*
 * Concrete TestTreeBuilder whose hooks all do nothing and which supplies no custom menu, so
 * building only creates the labelled items.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

public class TestTreeLoader extends TestTreeBuilder{

	@Override
	public void onContextAdded(TreeItemWidget widget) {
	}

	@Override
	public void onDomainInputLoadFailed(Throwable e) {
		
	}

	@Override
	public void onLeafAdded(TreeItemWidget widget) {}

	@Override
	public void onDomainInputLoadSucceed(DomainInput di) {}

	@Override
	public TreeMenuWidget getCustomMenu(TreeWidget tree)
	{
		return null;
	}

	

}
