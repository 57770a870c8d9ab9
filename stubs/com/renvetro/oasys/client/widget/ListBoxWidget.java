// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ListBoxWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.renvetro.oasys.client.widget.combo.LabelListItemFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A labelled single-select list (a &lt;select&gt; element) of string options. Nothing is
 * selected until a caller or the user selects an option; selecting from code fires no event.
 */
public class ListBoxWidget extends Composite
{
	private final ListBox listBox = new ListBox();
	private LabelListItemFactory itemFactory = null;

	/** The option items; clearing it also empties the list shown. */
	private final List<String> items = new ArrayList<String>()
	{
		@Override
		public void clear()
		{
			super.clear();
			listBox.clear();
		}
	};

	public ListBoxWidget(String label, int labelWidth, boolean mandatory)
	{
		this(label, labelWidth, mandatory, false);
	}

	/**
	 * @param multipleSelect whether several options may be selected at once (the selection
	 *            getters report the first)
	 */
	public ListBoxWidget(String label, int labelWidth, boolean mandatory, boolean multipleSelect)
	{
		HorizontalPanel panel = new HorizontalPanel();
		panel.setStyleName(StyleConstants.OASYS_FIELD);
		panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		panel.add(FieldLabel.create(label, labelWidth, mandatory));
		listBox.setStyleName(StyleConstants.OASYS_LIST_BOX);
		listBox.setMultipleSelect(multipleSelect);
		panel.add(listBox);
		initWidget(panel);
	}

	public ListBoxWidget(String label, int labelWidth, int textBoxSize, boolean mandatory)
	{
		this(label, labelWidth, mandatory, false);
		setTextBoxSize(textBoxSize);
	}

	/**
	 * @param append true adds the item after the present ones, false replaces them
	 */
	public void setOptionItem(String item, boolean append)
	{
		setOptionItem(Arrays.asList(item), append);
	}

	public void setOptionItem(String[] newItems, boolean append)
	{
		setOptionItem(Arrays.asList(newItems), append);
	}

	public void setOptionItem(List<String> newItems, boolean append)
	{
		int selected = append ? listBox.getSelectedIndex() : -1;
		if (!append)
		{
			items.clear();
		}
		items.addAll(newItems);
		render(selected);
	}

	public HandlerRegistration addChangeHandler(ChangeHandler handler)
	{
		return listBox.addChangeHandler(handler);
	}

	/**
	 * Selects the first option with this text; an unknown text leaves the selection as it is.
	 */
	public void selectOption(String label)
	{
		int index = items.indexOf(label);
		if (index >= 0)
		{
			listBox.setSelectedIndex(index);
		}
	}

	/**
	 * @return the selected option, or null when none is selected
	 */
	public String getValue()
	{
		int index = listBox.getSelectedIndex();
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public String getSelected()
	{
		return getValue();
	}

	public String getSelectedOption()
	{
		return getValue();
	}

	/**
	 * @return the selected position, or -1 when none is selected
	 */
	public int getSelectedIndex()
	{
		return listBox.getSelectedIndex();
	}

	public void setSelectedIndex(int index)
	{
		listBox.setSelectedIndex(index);
	}

	public void setFocus(boolean focused)
	{
		listBox.setFocus(focused);
	}

	/**
	 * Shows the present option items again, with nothing selected.
	 */
	public void reset()
	{
		render(-1);
	}

	public void disable()
	{
		listBox.setEnabled(false);
	}

	/**
	 * Shows the present option items again, keeping the selection, and shows or hides the widget.
	 */
	public void display(boolean visible)
	{
		render(listBox.getSelectedIndex());
		setVisible(visible);
	}

	/**
	 * Sets the width of the list to about this many characters.
	 */
	public void setTextBoxSize(int columns)
	{
		listBox.getElement().getStyle().setProperty("width", columns + "ch");
	}

	public List<String> getModel()
	{
		return items;
	}

	public List<String> getOptionItemList()
	{
		return items;
	}

	public void setListItemFactory(LabelListItemFactory factory)
	{
		this.itemFactory = factory;
		render(listBox.getSelectedIndex());
	}

	/**
	 * Rebuilds the options from the items, the factory giving each option's text, and selects the
	 * given position (-1 for none).
	 */
	private void render(int selected)
	{
		listBox.clear();
		for (String item : items)
		{
			listBox.addItem(itemFactory == null ? item : itemFactory.getLabel(item), item);
		}
		listBox.setSelectedIndex(selected < items.size() ? selected : -1);
	}
}
