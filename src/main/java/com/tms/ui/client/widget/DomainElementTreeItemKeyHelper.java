/*
 * Keys a tree item by the XPath of its user object, which must be a DomainElement or the cast
 * throws ClassCastException.
 */
package com.tms.ui.client.widget;

import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.labelandtext.ITreeItemKeyHelper;
import com.renvetro.tms.bdl.shared.DomainElement;

public class DomainElementTreeItemKeyHelper implements ITreeItemKeyHelper
{

	@Override
	public String getKey(TreeItemWidget tiw)
	{
		DomainElement de = (DomainElement) tiw.getUserObject();
		
		return de.getXpath();
	}

}
