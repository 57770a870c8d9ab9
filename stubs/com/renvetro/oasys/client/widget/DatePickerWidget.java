// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): DatePickerWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.datepicker.client.DateBox;

import java.util.Date;

/**
 * A labelled date input: a text box showing the date in the display format, with a calendar that
 * opens on it.
 */
public class DatePickerWidget extends Composite
{
	private final DateTimeFormat displayFormat;
	private final DateBox dateBox = new DateBox();

	/**
	 * @param name the name of the date input in the page
	 * @param width width of the input in pixels
	 * @param dateFormat the display pattern, e.g. "MM/dd/yyyy"
	 */
	public DatePickerWidget(String name, String label, int labelWidth, boolean showLabel, boolean mandatory,
		int width, String dateFormat, boolean readOnly, String initialValue, int tabIndex)
	{
		displayFormat = DateTimeFormat.getFormat(dateFormat);
		dateBox.setFormat(new DateBox.DefaultFormat(displayFormat));
		dateBox.getTextBox().setName(name);
		dateBox.getTextBox().addStyleName(StyleConstants.OASYS_TEXT_BOX);
		dateBox.setWidth(width + "px");
		dateBox.setEnabled(!readOnly);
		if (tabIndex > 0)
		{
			dateBox.setTabIndex(tabIndex);
		}
		HorizontalPanel panel = new HorizontalPanel();
		panel.setStyleName(StyleConstants.OASYS_FIELD);
		panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		if (showLabel)
		{
			panel.add(FieldLabel.create(label, labelWidth, mandatory));
		}
		panel.add(dateBox);
		initWidget(panel);
		setValue(initialValue);
	}

	/**
	 * @return the chosen date written with the given pattern, or "" when none is chosen
	 */
	public String getValue(String pattern)
	{
		Date date = dateBox.getValue();
		return date == null ? "" : DateTimeFormat.getFormat(pattern).format(date);
	}

	/**
	 * Shows the date written as text in the display format; null or "" clears the input, and a
	 * text that is no such date is shown as it is (and gives no chosen date).
	 */
	public void setValue(String text)
	{
		if (text == null || text.length() == 0)
		{
			dateBox.setValue(null);
			return;
		}
		try
		{
			dateBox.setValue(displayFormat.parseStrict(text));
		}
		catch (IllegalArgumentException e)
		{
			dateBox.getTextBox().setText(text);
		}
	}

	/**
	 * @return the chosen date in the display format, or "" when none is chosen
	 */
	public String getSelectedDate()
	{
		Date date = dateBox.getValue();
		return date == null ? "" : displayFormat.format(date);
	}

	public void reset()
	{
		dateBox.setValue(null);
	}
}
