// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): AbstractPanel,
// written from its callers.
package com.renvetro.oasys.client.base;

import com.google.gwt.user.client.ui.FlowPanel;

/**
 * A panel that builds itself in steps driven by its owner: preLayout() creates the children,
 * layout() adds them, registerEventHandlers() wires them. The panel never calls these itself.
 */
public abstract class AbstractPanel extends FlowPanel
{
	public abstract void registerEventHandlers();

	public abstract void preLayout();

	public abstract void layout();
}
