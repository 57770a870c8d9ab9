// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): LabelAndLabelWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;

/**
 * A read-only "label: value" pair.
 */
public class LabelAndLabelWidget extends Composite
{
	private final Label value = new Label();

	/**
	 * @param labelWidth width of the label in pixels
	 * @param valueWidth width of the value in pixels; 0 leaves it to its text
	 */
	public LabelAndLabelWidget(String label, int labelWidth, int valueWidth)
	{
		HorizontalPanel panel = new HorizontalPanel();
		panel.setStyleName(StyleConstants.OASYS_FIELD);
		panel.add(FieldLabel.create(label, labelWidth, false));
		value.setStyleName(StyleConstants.OASYS_FIELD_VALUE);
		if (valueWidth > 0)
		{
			value.setWidth(valueWidth + "px");
		}
		panel.add(value);
		initWidget(panel);
	}

	public void setValue(String text)
	{
		value.setText(text);
	}
}
