// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): OptionsWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of options, each a check box (or, for a single choice, a radio button) identified by
 * its label.
 */
public class OptionsWidget extends Composite
{
	private final List<CheckBox> boxes = new ArrayList<CheckBox>();

	/**
	 * @param name the name of the option inputs in the page
	 * @param label text in front of the options; empty for none
	 * @param multipleSelect check boxes when true, radio buttons (one choice) when false
	 * @param horizontal options side by side when true, one under the other when false
	 * @param checked labels of the options checked at first; may be null
	 * @param enabled whether the user may change the options
	 */
	public OptionsWidget(String name, String label, String[] options, boolean multipleSelect,
		boolean horizontal, ArrayList<String> checked, boolean enabled)
	{
		Panel optionPanel = horizontal ? new HorizontalPanel() : new VerticalPanel();
		for (String option : options)
		{
			CheckBox box = multipleSelect ? new CheckBox(option) : new RadioButton(name, option);
			box.setName(name);
			box.setEnabled(enabled);
			boxes.add(box);
			optionPanel.add(box);
		}
		FlowPanel panel = new FlowPanel();
		panel.setStyleName(StyleConstants.OASYS_OPTIONS);
		if (label != null && label.length() > 0)
		{
			Label text = new Label(label);
			text.setStyleName(StyleConstants.OASYS_FIELD_LABEL);
			panel.add(text);
		}
		panel.add(optionPanel);
		initWidget(panel);
		if (checked != null)
		{
			setCheckedValue(checked);
		}
	}

	/**
	 * @return the labels of the checked options, in their order
	 */
	public ArrayList<String> getCheckedValue()
	{
		ArrayList<String> checked = new ArrayList<String>();
		for (CheckBox box : boxes)
		{
			if (box.getValue())
			{
				checked.add(box.getText());
			}
		}
		return checked;
	}

	/**
	 * Checks exactly the options whose labels are listed.
	 */
	public void setCheckedValue(ArrayList<String> checked)
	{
		for (CheckBox box : boxes)
		{
			box.setValue(checked.contains(box.getText()));
		}
	}
}
