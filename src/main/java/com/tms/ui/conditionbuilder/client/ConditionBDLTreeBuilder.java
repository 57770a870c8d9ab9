/*
 * Tree builder subclass that returns no custom menu and leaves every context, leaf and
 * domain-definition load callback empty, so none of these events triggers any action here.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.tms.ui.resources.client.widget.BDLTreeBuilder;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

public class ConditionBDLTreeBuilder extends BDLTreeBuilder {
	public TreeMenuWidget getCustomMenu(TreeWidget tree) {
		return null;
	}

	@Override
	public void onContextAdded(TreeItemWidget widget) {
	}

	@Override
	public void onDomainDefinitionLoadFailed(Throwable e) {
	}

	@Override
	public void onLeafAdded(TreeItemWidget widget) {
	}

	@Override
	public void onDomainDefinitionLoadSucceed(DomainDefinition df) {
	}
}
