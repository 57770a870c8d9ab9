// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): the label part of the
// labelled inputs, a helper of this stand-in written for its callers' widgets.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.Label;

/**
 * Builds the label in front of a labelled input.
 */
final class FieldLabel
{
	private FieldLabel()
	{
	}

	/**
	 * @param width width in pixels; a label with no text and no width is hidden
	 */
	static Label create(String text, int width, boolean mandatory)
	{
		Label label = new Label(text == null ? "" : text);
		label.setStyleName(StyleConstants.OASYS_FIELD_LABEL);
		label.setWordWrap(false);
		if (mandatory)
		{
			label.addStyleName(StyleConstants.OASYS_FIELD_LABEL_MANDATORY);
		}
		if (width > 0)
		{
			label.setWidth(width + "px");
		}
		else if (label.getText().length() == 0)
		{
			label.setVisible(false);
		}
		return label;
	}
}
