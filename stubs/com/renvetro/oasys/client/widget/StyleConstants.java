// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): StyleConstants,
// written from its callers. The class names are this stand-in's own.
package com.renvetro.oasys.client.widget;

/**
 * The CSS class names the widgets of this library put on their elements.
 */
public interface StyleConstants
{
	String OASYS_BUTTON = "oasys-Button";
	/** Primary style of LabelWidget; callers add dependent names such as "white" or "bold20". */
	String OASYS_LABEL = "oasys-Label";
	/** A labelled input: LabelAndTextWidget, ListBoxWidget, DatePickerWidget and the like. */
	String OASYS_FIELD = "oasys-Field";
	String OASYS_FIELD_LABEL = "oasys-FieldLabel";
	/** Added to the label of a mandatory input. */
	String OASYS_FIELD_LABEL_MANDATORY = "oasys-FieldLabel-mandatory";
	String OASYS_FIELD_VALUE = "oasys-FieldValue";
	String OASYS_TEXT_BOX = "oasys-TextBox";
	/** Added to a text box whose text does not parse as its type requires. */
	String OASYS_TEXT_BOX_INVALID = "oasys-TextBox-invalid";
	String OASYS_LIST_BOX = "oasys-ListBox";
	String OASYS_PICKER_BUTTON = "oasys-PickerButton";
	String OASYS_DELETE_BUTTON = "oasys-DeleteButton";
	String OASYS_PICKER_POPUP = "oasys-PickerPopup";
	String OASYS_PICKER_ITEM = "oasys-PickerItem";
	String OASYS_OPTIONS = "oasys-Options";
	String OASYS_WINDOW = "oasys-Window";
	String OASYS_WINDOW_BAR = "oasys-WindowBar";
	String OASYS_WINDOW_CLOSE = "oasys-WindowClose";
	String OASYS_DIALOG_ALERT = "oasys-Dialog-alert";
	String OASYS_DIALOG_INFO = "oasys-Dialog-info";
	String OASYS_DIALOG_CONFIRM = "oasys-Dialog-confirm";
	String OASYS_DIALOG_PROMPT = "oasys-Dialog-prompt";
	String OASYS_DIALOG_MESSAGE = "oasys-DialogMessage";
	String OASYS_DIALOG_BUTTONS = "oasys-DialogButtons";
	String OASYS_MESSAGE_BOX = "oasys-MessageBox";
	String OASYS_GLASS = "oasys-Glass";
	String OASYS_TAB_PANEL = "oasys-TabPanel";
	String OASYS_TAB_TITLE = "oasys-TabTitle";
	String OASYS_TAB_CLOSE = "oasys-TabClose";
	String OASYS_TAB_CORNER = "oasys-TabCorner";
	String OASYS_MENU_BAR = "oasys-MenuBar";
	String OASYS_POPUP_MENU = "oasys-PopupMenu";
	String OASYS_TREE = "oasys-Tree";
	/** Style of a tree item's content; dependent names "leaf", "folder" and "checkbox" follow its type. */
	String OASYS_TREE_ITEM = "oasys-TreeItem";
}
