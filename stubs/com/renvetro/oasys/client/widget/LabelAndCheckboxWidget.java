// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): LabelAndCheckboxWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;

/**
 * A label followed by a check box.
 */
public class LabelAndCheckboxWidget extends Composite
{
	private final CheckBox checkBox = new CheckBox();

	public LabelAndCheckboxWidget(String label, int labelWidth)
	{
		HorizontalPanel panel = new HorizontalPanel();
		panel.setStyleName(StyleConstants.OASYS_FIELD);
		panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		panel.add(FieldLabel.create(label, labelWidth, false));
		panel.add(checkBox);
		initWidget(panel);
	}

	public CheckBox getCheckBox()
	{
		return checkBox;
	}

	/**
	 * Adds a handler for the check box's DOM event named by its event bit; Event.ONCLICK takes a
	 * ClickHandler, which runs after the box changed its value.
	 */
	public HandlerRegistration registerEventHandler(int eventBits, EventHandler handler)
	{
		if (eventBits == Event.ONCLICK)
		{
			return checkBox.addClickHandler((ClickHandler) handler);
		}
		throw new IllegalArgumentException("LabelAndCheckboxWidget handles no event bits " + eventBits);
	}
}
