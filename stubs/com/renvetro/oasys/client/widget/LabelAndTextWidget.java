// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): LabelAndTextWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.HasValueChangeHandlers;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.renvetro.oasys.client.widget.labelandtext.ISelectionChangeHandler;
import com.renvetro.oasys.client.widget.labelandtext.ITreeItemKeyHelper;
import com.renvetro.oasys.client.widget.labelandtext.SelectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A label and a text input (an &lt;input&gt; element). The type code chooses the input:
 * <ul>
 * <li>0 text;</li>
 * <li>2 integer and 3 decimal number: only number characters can be typed, and a text that does
 * not parse with the number format is marked invalid;</li>
 * <li>8 one value from the list of setSearchList, suggested while typing unless
 * disableAutoSuggest was called;</li>
 * <li>9 several entries, 10 one entry, of the key/text map of setSearchMap (or the list of
 * setSearchList);</li>
 * <li>11 the checked items of the tree of setSearchTree;</li>
 * <li>12 the selection of the SelectionModel of setSelectionModel;</li>
 * <li>13 several values typed one by one, as text, numbers or dates (set*MultipleInputType).</li>
 * </ul>
 * Types 8 to 13 have a button that opens the picker below the input (a read-only input also
 * opens it when clicked); the input then shows the texts of the selected entries. Types 9 to 13
 * keep the keys of the selected entries. A change made by the user fires a ValueChangeEvent; a
 * change made from code does not, except the selection a SelectionModel reports.
 */
public class LabelAndTextWidget extends Composite implements HasValueChangeHandlers<String>
{
	private static final int INTEGER = 2;
	private static final int DECIMAL = 3;
	private static final int SUGGEST_LIST = 8;
	private static final int MULTIPLE_LIST = 9;
	private static final int SINGLE_LIST = 10;
	private static final int TREE = 11;
	private static final int MODEL = 12;
	private static final int MULTIPLE_INPUT = 13;

	private static final String SEPARATOR = ", ";

	private final int type;
	private final HorizontalPanel panel = new HorizontalPanel();
	private final TextBox textBox = new TextBox();
	private final Button pickerButton = new Button("...");
	private Button deleteButton = null;
	private final PopupPanel picker = new PopupPanel(true);
	private NumberFormat numberFormat = null;
	private boolean autoSuggest = true;

	/** Keys of the selected entries (types 9 to 13), as last shown in the input. */
	private final ArrayList<String> keys = new ArrayList<String>();
	/** Text of each entry by its key, in the order offered (types 8, 9 and 10). */
	private final LinkedHashMap<String, String> options = new LinkedHashMap<String, String>();
	/** The check box of each entry while the type 9 picker is built. */
	private final LinkedHashMap<String, CheckBox> optionBoxes = new LinkedHashMap<String, CheckBox>();
	/** The values in the type 13 picker. */
	private final ArrayList<String> typedValues = new ArrayList<String>();
	private SelectionModel selectionModel = null;
	private TreeWidget searchTree = null;
	private Widget treeLegend = null;
	private ITreeItemKeyHelper treeKeyHelper = null;
	private boolean numericValues = false;
	private DateTimeFormat dateValues = null;

	public LabelAndTextWidget(String label, int labelWidth, int type)
	{
		this(label, labelWidth, type, 0, false, null);
	}

	/**
	 * @param textBoxSize visible width of the input in characters
	 */
	public LabelAndTextWidget(String label, int labelWidth, int type, int textBoxSize)
	{
		this(label, labelWidth, type, textBoxSize, false, null);
	}

	public LabelAndTextWidget(String label, int labelWidth, int type, boolean mandatory)
	{
		this(label, labelWidth, type, 0, mandatory, null);
	}

	/**
	 * @param value the text the input starts with
	 */
	public LabelAndTextWidget(String label, int labelWidth, int type, String value, boolean mandatory)
	{
		this(label, labelWidth, type, 0, mandatory, value);
	}

	private LabelAndTextWidget(String label, final int labelWidth, final int type, int textBoxSize,
		boolean mandatory, String value)
	{
		this.type = type;
		panel.setStyleName(StyleConstants.OASYS_FIELD);
		panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
		panel.add(FieldLabel.create(label, labelWidth, mandatory));
		textBox.setStyleName(StyleConstants.OASYS_TEXT_BOX);
		if (textBoxSize > 0)
		{
			textBox.setVisibleLength(textBoxSize);
		}
		panel.add(textBox);
		initWidget(panel);
		setValue(value);

		textBox.addValueChangeHandler(new ValueChangeHandler<String>()
		{
			public void onValueChange(ValueChangeEvent<String> event)
			{
				if (numberFormat != null)
				{
					validateNumber();
				}
				if (type < MULTIPLE_LIST)
				{
					ValueChangeEvent.fire(LabelAndTextWidget.this, event.getValue());
				}
			}
		});

		if (type == INTEGER || type == DECIMAL)
		{
			numberFormat = type == INTEGER ? NumberFormat.getFormat("#") : NumberFormat.getDecimalFormat();
			textBox.addKeyPressHandler(new KeyPressHandler()
			{
				public void onKeyPress(KeyPressEvent event)
				{
					char c = event.getCharCode();
					boolean allowed = c < ' ' || Character.isDigit(c) || c == '-'
						|| (type == DECIMAL && (c == '.' || c == ','))
						|| event.isControlKeyDown() || event.isMetaKeyDown();
					if (!allowed)
					{
						textBox.cancelKey();
					}
				}
			});
		}

		if (type >= SUGGEST_LIST && type <= MULTIPLE_INPUT)
		{
			pickerButton.setStyleName(StyleConstants.OASYS_PICKER_BUTTON);
			pickerButton.setTitle("Select");
			pickerButton.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					openPicker();
				}
			});
			panel.add(pickerButton);
			textBox.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					if (textBox.isReadOnly() && !picker.isShowing())
					{
						openPicker();
					}
				}
			});
			picker.addStyleName(StyleConstants.OASYS_PICKER_POPUP);
			picker.addAutoHidePartner(pickerButton.getElement());
			picker.addAutoHidePartner(textBox.getElement());
			picker.addCloseHandler(new CloseHandler<PopupPanel>()
			{
				public void onClose(CloseEvent<PopupPanel> event)
				{
					onPickerClosed();
				}
			});
		}

		if (type == SUGGEST_LIST)
		{
			textBox.addKeyUpHandler(new KeyUpHandler()
			{
				public void onKeyUp(KeyUpEvent event)
				{
					suggest(event.getNativeKeyCode());
				}
			});
		}
	}

	public String getValue()
	{
		return textBox.getText();
	}

	public void setValue(String value)
	{
		textBox.setText(value == null ? "" : value);
		if (numberFormat != null)
		{
			validateNumber();
		}
	}

	public int getType()
	{
		return type;
	}

	public void setReadOnly(boolean readOnly)
	{
		textBox.setReadOnly(readOnly);
	}

	/**
	 * A widget that is not editable takes no typing; its picker still works.
	 */
	public void setEditable(boolean editable)
	{
		textBox.setReadOnly(!editable);
	}

	public void disable()
	{
		textBox.setEnabled(false);
		pickerButton.setEnabled(false);
		if (deleteButton != null)
		{
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * @param maxLength the most characters the input takes
	 */
	public void setTextSize(int maxLength)
	{
		textBox.setMaxLength(maxLength);
	}

	/**
	 * @param columns visible width of the input in characters
	 */
	public void setTextBoxSize(int columns)
	{
		textBox.setVisibleLength(columns);
	}

	/**
	 * @param width width of the input in pixels
	 */
	public void setWidth(int width)
	{
		textBox.setWidth(width + "px");
	}

	public void setFocus(boolean focused)
	{
		textBox.setFocus(focused);
	}

	/**
	 * Clears the text and the selection.
	 */
	public void reset()
	{
		keys.clear();
		textBox.setText("");
		textBox.removeStyleName(StyleConstants.OASYS_TEXT_BOX_INVALID);
		for (TreeItemWidget item : treeItems())
		{
			item.setChecked(false);
		}
		if (selectionModel != null)
		{
			selectionModel.reset();
		}
	}

	/**
	 * Adds a handler for an event named by its event bit: Event.ONKEYUP takes a KeyUpHandler of
	 * the input, Event.ONCHANGE a ValueChangeHandler of this widget.
	 */
	@SuppressWarnings("unchecked")
	public HandlerRegistration registerEventHandler(int eventBits, EventHandler handler)
	{
		if (eventBits == Event.ONKEYUP)
		{
			return textBox.addKeyUpHandler((KeyUpHandler) handler);
		}
		if (eventBits == Event.ONCHANGE)
		{
			return addValueChangeHandler((ValueChangeHandler<String>) handler);
		}
		throw new IllegalArgumentException("LabelAndTextWidget handles no event bits " + eventBits);
	}

	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
	{
		return addHandler(handler, ValueChangeEvent.getType());
	}

	/**
	 * Sets the pattern a number input must parse with, e.g. "#" or "#,##0.##".
	 */
	public void setCustomNumberFormat(String pattern)
	{
		numberFormat = NumberFormat.getFormat(pattern);
		validateNumber();
	}

	/**
	 * Makes the model of setSelectionModel the source of the selection (type 12); keys set before
	 * are selected in it.
	 */
	public void setSelectionModel(final SelectionModel model)
	{
		this.selectionModel = model;
		model.setSelectionChangeHandler(new ISelectionChangeHandler()
		{
			public void onSelect(String key, String value)
			{
				change(model.getSelectedKeys(), true);
				if (!model.isMultipleSelect())
				{
					picker.hide();
				}
			}

			public void onUnselect(String key, String value)
			{
				change(model.getSelectedKeys(), true);
			}
		});
		for (String key : new ArrayList<String>(keys))
		{
			setSelectedKey(key);
		}
	}

	/**
	 * Selects the entry with this key: types 9 and 13 add it, 10 and 12 (single select) replace the
	 * selection with it, 11 checks the tree items with this key, the others take it as their text.
	 * An empty key is ignored. A type 12 key is kept, and shown, also while no model is set or
	 * the model cannot select it.
	 */
	public void setSelectedKey(String key)
	{
		if (key == null || key.length() == 0)
		{
			return;
		}
		ArrayList<String> newKeys = new ArrayList<String>(keys);
		switch (type)
		{
			case MULTIPLE_LIST:
			case MULTIPLE_INPUT:
				if (!newKeys.contains(key))
				{
					newKeys.add(key);
				}
				change(newKeys, false);
				break;
			case SINGLE_LIST:
				change(singleton(key), false);
				break;
			case TREE:
				for (TreeItemWidget item : treeItems())
				{
					if (item.isCheckable() && key.equals(keyOf(item)))
					{
						item.setChecked(true);
					}
				}
				change(treeKeys(), false);
				break;
			case MODEL:
				if (selectionModel != null)
				{
					selectionModel.select(key);
					if (selectionModel.getSelectedKeys().contains(key))
					{
						change(selectionModel.getSelectedKeys(), false);
						break;
					}
				}
				if (selectionModel == null || !selectionModel.isMultipleSelect())
				{
					newKeys.clear();
				}
				if (!newKeys.contains(key))
				{
					newKeys.add(key);
				}
				change(newKeys, false);
				break;
			default:
				setValue(key);
		}
	}

	/**
	 * @return the objects of the selected entries: the model's (type 12), the user objects of the
	 *         checked tree items (type 11), else the texts of the selected entries
	 */
	public ArrayList<Object> getSelectedObjects()
	{
		ArrayList<Object> objects = new ArrayList<Object>();
		if (type == MODEL)
		{
			if (selectionModel != null)
			{
				objects.addAll(selectionModel.getSelectedObjects());
			}
		}
		else if (type == TREE)
		{
			for (TreeItemWidget item : checkedItems())
			{
				objects.add(item.getUserObject());
			}
		}
		else
		{
			for (String key : getSelectedKeys())
			{
				objects.add(textOf(key));
			}
		}
		return objects;
	}

	/**
	 * @return the keys of the selected entries (never null); for a type without entries, its text
	 *         when not empty
	 */
	public ArrayList<String> getSelectedKeys()
	{
		if (type == TREE)
		{
			return treeKeys();
		}
		if (type >= MULTIPLE_LIST)
		{
			return new ArrayList<String>(keys);
		}
		ArrayList<String> text = new ArrayList<String>();
		if (getValue().length() > 0)
		{
			text.add(getValue());
		}
		return text;
	}

	public String getSelectedKeysAsString(String separator)
	{
		return join(getSelectedKeys(), separator);
	}

	/**
	 * Offers the entries of this map, key to text; keyOrder gives their order, or null to order
	 * them by text.
	 */
	public void setSearchMap(HashMap<String, String> keyToText, List<String> keyOrder)
	{
		final HashMap<String, String> entries = new HashMap<String, String>(keyToText);
		List<String> order = keyOrder;
		if (order == null)
		{
			order = new ArrayList<String>(entries.keySet());
			Collections.sort(order, new Comparator<String>()
			{
				public int compare(String a, String b)
				{
					return String.valueOf(entries.get(a)).compareTo(String.valueOf(entries.get(b)));
				}
			});
		}
		options.clear();
		for (String key : order)
		{
			options.put(key, entries.get(key));
		}
	}

	/**
	 * Offers these values, each its own key.
	 */
	public void setSearchList(String[] values)
	{
		options.clear();
		for (String value : values)
		{
			options.put(value, value);
		}
	}

	/**
	 * Picks from this tree (type 11): the checked items are the selection, keyHelper gives their
	 * keys, and the legend is shown below the tree.
	 */
	public void setSearchTree(TreeWidget tree, Widget legend, ITreeItemKeyHelper keyHelper)
	{
		this.searchTree = tree;
		this.treeLegend = legend;
		this.treeKeyHelper = keyHelper;
	}

	/**
	 * Makes the type 13 values numbers.
	 *
	 * @param values the values to start with; may be null
	 */
	public void setNumericMultipleInputType(ArrayList<String> values)
	{
		setMultipleInputType(true, null, values);
	}

	/**
	 * Makes the type 13 values plain texts.
	 *
	 * @param values the values to start with; may be null
	 */
	public void setStringMultipleInputType(ArrayList<String> values)
	{
		setMultipleInputType(false, null, values);
	}

	/**
	 * Makes the type 13 values dates written with this pattern.
	 *
	 * @param values the values to start with; may be null
	 */
	public void setDateMultipleInputType(String dateFormat, ArrayList<String> values)
	{
		setMultipleInputType(false, DateTimeFormat.getFormat(dateFormat), values);
	}

	/**
	 * Offers the list of a type 8 input only through its button, not while typing.
	 */
	public void disableAutoSuggest()
	{
		autoSuggest = false;
	}

	/**
	 * Adds a button that clears the value (a change made by the user).
	 */
	public void addDeleteIcon()
	{
		if (deleteButton != null)
		{
			return;
		}
		deleteButton = new Button("\u00d7");
		deleteButton.setStyleName(StyleConstants.OASYS_DELETE_BUTTON);
		deleteButton.setTitle("Clear");
		deleteButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				boolean hadValue = !keys.isEmpty() || getValue().length() > 0 || !treeKeys().isEmpty();
				reset();
				if (hadValue)
				{
					ValueChangeEvent.fire(LabelAndTextWidget.this, "");
				}
			}
		});
		panel.add(deleteButton);
	}

	private void setMultipleInputType(boolean numeric, DateTimeFormat dates, ArrayList<String> values)
	{
		numericValues = numeric;
		dateValues = dates;
		if (values != null)
		{
			change(new ArrayList<String>(values), false);
		}
	}

	/**
	 * Takes these keys as the selection and shows their texts; with fire, a ValueChangeEvent
	 * follows when keys or text changed.
	 */
	private void change(List<String> newKeys, boolean fire)
	{
		ArrayList<String> texts = new ArrayList<String>();
		if (type == TREE)
		{
			for (TreeItemWidget item : checkedItems())
			{
				texts.add(item.getText());
			}
		}
		else if (type == MODEL && selectionModel != null && selectionModel.getSelectedKeys().equals(newKeys))
		{
			texts.addAll(selectionModel.getSelectedValues());
		}
		else
		{
			for (String key : newKeys)
			{
				texts.add(textOf(key));
			}
		}
		String newText = join(texts, SEPARATOR);
		boolean changed = !keys.equals(newKeys) || !getValue().equals(newText);
		ArrayList<String> copy = new ArrayList<String>(newKeys);
		keys.clear();
		keys.addAll(copy);
		textBox.setText(newText);
		if (fire && changed)
		{
			ValueChangeEvent.fire(this, newText);
		}
	}

	private String textOf(String key)
	{
		String text = options.get(key);
		return text == null ? key : text;
	}

	private void openPicker()
	{
		if (picker.isShowing())
		{
			picker.hide();
			return;
		}
		if (!textBox.isEnabled())
		{
			return;
		}
		Widget content;
		switch (type)
		{
			case SUGGEST_LIST:
			case SINGLE_LIST:
				content = optionList(null);
				break;
			case MULTIPLE_LIST:
				content = optionChecks();
				break;
			case TREE:
				content = treePicker();
				break;
			case MODEL:
				content = modelPicker();
				break;
			default:
				content = valuesPicker();
		}
		if (content != null)
		{
			picker.setWidget(content);
			picker.showRelativeTo(textBox);
		}
	}

	/**
	 * Takes the selection made in a picker that collects several entries.
	 */
	private void onPickerClosed()
	{
		if (type == MULTIPLE_LIST)
		{
			ArrayList<String> checked = new ArrayList<String>();
			for (Map.Entry<String, CheckBox> entry : optionBoxes.entrySet())
			{
				if (entry.getValue().getValue())
				{
					checked.add(entry.getKey());
				}
			}
			change(checked, true);
		}
		else if (type == TREE)
		{
			change(treeKeys(), true);
		}
		else if (type == MULTIPLE_INPUT)
		{
			change(typedValues, true);
		}
	}

	/**
	 * Offers the type 8 entries containing the typed text, when typing is allowed and suggestions
	 * are on.
	 */
	private void suggest(int keyCode)
	{
		if (keyCode == KeyCodes.KEY_ESCAPE)
		{
			picker.hide();
			return;
		}
		if (!autoSuggest || textBox.isReadOnly() || !textBox.isEnabled())
		{
			return;
		}
		Widget list = optionList(getValue());
		if (list == null)
		{
			picker.hide();
			return;
		}
		picker.setWidget(list);
		if (!picker.isShowing())
		{
			picker.showRelativeTo(textBox);
		}
	}

	/**
	 * @param filter text the entries must contain (ignoring case), or null for all
	 * @return the entries, each choosing itself when clicked; null when none passes the filter
	 */
	private Widget optionList(String filter)
	{
		VerticalPanel list = new VerticalPanel();
		for (Map.Entry<String, String> option : options.entrySet())
		{
			final String key = option.getKey();
			String text = String.valueOf(option.getValue());
			if (filter != null && !text.toLowerCase().contains(filter.toLowerCase()))
			{
				continue;
			}
			Label item = new Label(text);
			item.setStyleName(StyleConstants.OASYS_PICKER_ITEM);
			item.addClickHandler(new ClickHandler()
			{
				public void onClick(ClickEvent event)
				{
					picker.hide();
					change(singleton(key), true);
				}
			});
			list.add(item);
		}
		if (filter != null && list.getWidgetCount() == 0)
		{
			return null;
		}
		return scrolling(list, list.getWidgetCount() > 12);
	}

	private Widget optionChecks()
	{
		optionBoxes.clear();
		VerticalPanel list = new VerticalPanel();
		for (Map.Entry<String, String> option : options.entrySet())
		{
			CheckBox box = new CheckBox(String.valueOf(option.getValue()));
			box.setStyleName(StyleConstants.OASYS_PICKER_ITEM);
			box.setValue(keys.contains(option.getKey()));
			optionBoxes.put(option.getKey(), box);
			list.add(box);
		}
		VerticalPanel content = new VerticalPanel();
		content.add(scrolling(list, list.getWidgetCount() > 12));
		content.add(closeButton("OK"));
		return content;
	}

	private Widget treePicker()
	{
		if (searchTree == null)
		{
			return null;
		}
		VerticalPanel content = new VerticalPanel();
		ScrollPanel treePanel = new ScrollPanel(searchTree);
		treePanel.setSize("400px", "300px");
		content.add(treePanel);
		if (treeLegend != null)
		{
			content.add(treeLegend);
		}
		content.add(closeButton("OK"));
		return content;
	}

	private Widget modelPicker()
	{
		if (selectionModel == null)
		{
			return null;
		}
		VerticalPanel content = new VerticalPanel();
		if (selectionModel.isSearchable())
		{
			final TextBox search = new TextBox();
			search.setStyleName(StyleConstants.OASYS_TEXT_BOX);
			search.getElement().setAttribute("placeholder", "Search");
			search.addKeyUpHandler(new KeyUpHandler()
			{
				public void onKeyUp(KeyUpEvent event)
				{
					selectionModel.search(search.getText());
				}
			});
			content.add(search);
		}
		SimplePanel browser = new SimplePanel();
		browser.setSize("600px", "350px");
		browser.setWidget(selectionModel.getWidget());
		content.add(browser);
		content.add(closeButton("Close"));
		return content;
	}

	private Widget valuesPicker()
	{
		typedValues.clear();
		typedValues.addAll(keys);
		final ListBox values = new ListBox();
		values.setMultipleSelect(true);
		values.setVisibleItemCount(6);
		values.setWidth("100%");
		for (String value : typedValues)
		{
			values.addItem(value);
		}
		final TextBox input = new TextBox();
		input.setStyleName(StyleConstants.OASYS_TEXT_BOX);
		if (dateValues != null)
		{
			input.getElement().setAttribute("placeholder", dateValues.getPattern());
		}
		final Command add = new Command()
		{
			public void execute()
			{
				String value = typedValue(input.getText().trim());
				input.setStyleName(StyleConstants.OASYS_TEXT_BOX_INVALID, value == null);
				if (value != null)
				{
					if (!typedValues.contains(value))
					{
						typedValues.add(value);
						values.addItem(value);
					}
					input.setText("");
				}
				input.setFocus(true);
			}
		};
		input.addKeyUpHandler(new KeyUpHandler()
		{
			public void onKeyUp(KeyUpEvent event)
			{
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
				{
					add.execute();
				}
			}
		});
		Button addButton = new ButtonWidget("Add");
		addButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				add.execute();
			}
		});
		Button removeButton = new ButtonWidget("Remove");
		removeButton.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				for (int index = values.getItemCount() - 1; index >= 0; index--)
				{
					if (values.isItemSelected(index))
					{
						typedValues.remove(values.getValue(index));
						values.removeItem(index);
					}
				}
			}
		});
		HorizontalPanel inputRow = new HorizontalPanel();
		inputRow.add(input);
		inputRow.add(addButton);
		HorizontalPanel buttons = new HorizontalPanel();
		buttons.add(removeButton);
		buttons.add(closeButton("OK"));
		VerticalPanel content = new VerticalPanel();
		content.add(inputRow);
		content.add(values);
		content.add(buttons);
		return content;
	}

	/**
	 * @return the typed type 13 value as it is kept (a date in its pattern), or null when it is
	 *         empty or no value of the input's kind
	 */
	private String typedValue(String text)
	{
		if (text.length() == 0)
		{
			return null;
		}
		try
		{
			if (dateValues != null)
			{
				return dateValues.format(dateValues.parseStrict(text));
			}
			if (numericValues)
			{
				NumberFormat.getDecimalFormat().parse(text);
			}
			return text;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	private Button closeButton(String text)
	{
		Button button = new ButtonWidget(text);
		button.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				picker.hide();
			}
		});
		return button;
	}

	private void validateNumber()
	{
		String text = getValue().trim();
		boolean valid = true;
		if (text.length() > 0)
		{
			try
			{
				double number = numberFormat.parse(text);
				valid = type != INTEGER || number == Math.rint(number);
			}
			catch (NumberFormatException e)
			{
				valid = false;
			}
		}
		textBox.setStyleName(StyleConstants.OASYS_TEXT_BOX_INVALID, !valid);
	}

	private String keyOf(TreeItemWidget item)
	{
		return treeKeyHelper == null ? item.getText() : treeKeyHelper.getKey(item);
	}

	private ArrayList<String> treeKeys()
	{
		ArrayList<String> treeKeys = new ArrayList<String>();
		for (TreeItemWidget item : checkedItems())
		{
			treeKeys.add(keyOf(item));
		}
		return treeKeys;
	}

	private ArrayList<TreeItemWidget> checkedItems()
	{
		ArrayList<TreeItemWidget> checked = new ArrayList<TreeItemWidget>();
		for (TreeItemWidget item : treeItems())
		{
			if (item.isChecked())
			{
				checked.add(item);
			}
		}
		return checked;
	}

	/**
	 * @return every item of the search tree, depth first; none without a tree
	 */
	private ArrayList<TreeItemWidget> treeItems()
	{
		ArrayList<TreeItemWidget> items = new ArrayList<TreeItemWidget>();
		if (searchTree != null)
		{
			collect(searchTree.getOuterRoot(), items);
		}
		return items;
	}

	private static void collect(TreeItem item, ArrayList<TreeItemWidget> items)
	{
		if (item instanceof TreeItemWidget)
		{
			items.add((TreeItemWidget) item);
		}
		for (int index = 0; index < item.getChildCount(); index++)
		{
			collect(item.getChild(index), items);
		}
	}

	private static Widget scrolling(Widget list, boolean tall)
	{
		if (!tall)
		{
			return list;
		}
		ScrollPanel scroll = new ScrollPanel(list);
		scroll.setHeight("250px");
		return scroll;
	}

	private static ArrayList<String> singleton(String key)
	{
		ArrayList<String> list = new ArrayList<String>();
		list.add(key);
		return list;
	}

	private static String join(List<String> parts, String separator)
	{
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < parts.size(); index++)
		{
			if (index > 0)
			{
				text.append(separator);
			}
			text.append(parts.get(index));
		}
		return text.toString();
	}
}
