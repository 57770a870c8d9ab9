// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): LabelWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.Label;

/**
 * A text label with the library's label style as primary style, so callers can add dependent
 * styles such as "white" or "bold20".
 */
public class LabelWidget extends Label
{
	/**
	 * @param name names the label in the page (its data-name attribute); may be empty
	 */
	public LabelWidget(String name, String text)
	{
		super(text);
		setStylePrimaryName(StyleConstants.OASYS_LABEL);
		if (name != null && name.length() > 0)
		{
			getElement().setAttribute("data-name", name);
		}
	}
}
