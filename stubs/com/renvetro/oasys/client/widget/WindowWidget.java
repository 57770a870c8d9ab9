// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): WindowWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.dom.client.Style.Float;
import com.google.gwt.dom.client.Style.WhiteSpace;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A titled window (a DialogBox: the title is its caption, and it is dragged by it) holding one
 * content widget, with a close button above the content. The static methods show modal message,
 * confirmation and input dialogs that answer through their callbacks.
 */
public class WindowWidget extends DialogBox
{
	private final SimplePanel contentHolder = new SimplePanel();

	public WindowWidget(String title)
	{
		this(title, false, false);
	}

	/**
	 * @param autoHide whether a click outside the window closes it
	 * @param modal whether events outside the window are ignored while it shows
	 */
	public WindowWidget(String title, boolean autoHide, boolean modal)
	{
		super(autoHide, modal);
		setText(title);
		addStyleName(StyleConstants.OASYS_WINDOW);

		Button close = new Button("\u00d7");
		close.setStyleName(StyleConstants.OASYS_WINDOW_CLOSE);
		close.setTitle("Close");
		close.getElement().getStyle().setFloat(Float.RIGHT);
		close.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				hide();
			}
		});
		FlowPanel bar = new FlowPanel();
		bar.setStyleName(StyleConstants.OASYS_WINDOW_BAR);
		bar.add(close);

		VerticalPanel body = new VerticalPanel();
		body.setWidth("100%");
		body.add(bar);
		body.add(contentHolder);
		setWidget(body);
	}

	/**
	 * Replaces the window's content.
	 */
	public void setContent(Widget content)
	{
		contentHolder.setWidget(content);
	}

	/**
	 * Shows the window where it was placed (after center() or setPopupPosition()).
	 */
	public void showMe()
	{
		show();
	}

	public static void alert(String title, String message)
	{
		showMessage(title, message, StyleConstants.OASYS_DIALOG_ALERT);
	}

	public static void info(String title, String message)
	{
		showMessage(title, message, StyleConstants.OASYS_DIALOG_INFO);
	}

	/**
	 * Asks a yes/no question; the callback gets true for OK, false for Cancel or closing.
	 */
	public static void confirm(String title, String message, final ConfirmationCallback callback)
	{
		final WindowWidget window = new WindowWidget(title, false, true);
		window.addStyleName(StyleConstants.OASYS_DIALOG_CONFIRM);
		final boolean[] confirmed = { false };
		Button ok = closingButton("OK", window, new Command()
		{
			public void execute()
			{
				confirmed[0] = true;
			}
		});
		Button cancel = closingButton("Cancel", window, null);
		window.addCloseHandler(new CloseHandler<PopupPanel>()
		{
			public void onClose(CloseEvent<PopupPanel> event)
			{
				callback.onResult(confirmed[0]);
			}
		});
		window.setContent(dialogBody(message, null, ok, cancel));
		window.center();
		ok.setFocus(true);
	}

	/**
	 * Asks for a text of at most maxLength characters, starting with defaultValue; the callback gets
	 * the text on OK (or Enter), and null on Cancel, Escape or closing.
	 */
	public static void prompt(String title, String message, String defaultValue, int maxLength,
		final PromptCallback callback)
	{
		final WindowWidget window = new WindowWidget(title, false, true);
		window.addStyleName(StyleConstants.OASYS_DIALOG_PROMPT);
		final String[] answer = { null };
		final TextBox input = new TextBox();
		input.setStyleName(StyleConstants.OASYS_TEXT_BOX);
		input.setMaxLength(maxLength);
		input.setVisibleLength(Math.min(maxLength, 50));
		input.setText(defaultValue == null ? "" : defaultValue);
		input.addKeyDownHandler(new KeyDownHandler()
		{
			public void onKeyDown(KeyDownEvent event)
			{
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
				{
					answer[0] = input.getText();
					window.hide();
				}
				else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE)
				{
					window.hide();
				}
			}
		});
		Button ok = closingButton("OK", window, new Command()
		{
			public void execute()
			{
				answer[0] = input.getText();
			}
		});
		Button cancel = closingButton("Cancel", window, null);
		window.addCloseHandler(new CloseHandler<PopupPanel>()
		{
			public void onClose(CloseEvent<PopupPanel> event)
			{
				callback.onResult(answer[0]);
			}
		});
		window.setContent(dialogBody(message, input, ok, cancel));
		window.center();
		input.setFocus(true);
		input.selectAll();
	}

	private static void showMessage(String title, String message, String style)
	{
		WindowWidget window = new WindowWidget(title, false, true);
		window.addStyleName(style);
		Button ok = closingButton("OK", window, null);
		window.setContent(dialogBody(message, null, ok));
		window.center();
		ok.setFocus(true);
	}

	/**
	 * A button that runs its action (if any) and then hides the window, whose close handler
	 * answers the caller.
	 */
	private static Button closingButton(String text, final WindowWidget window, final Command action)
	{
		ButtonWidget button = new ButtonWidget(text);
		button.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				if (action != null)
				{
					action.execute();
				}
				window.hide();
			}
		});
		return button;
	}

	private static Widget dialogBody(String message, Widget input, Button... buttons)
	{
		VerticalPanel body = new VerticalPanel();
		body.setSpacing(6);
		Label text = new Label(message);
		text.setStyleName(StyleConstants.OASYS_DIALOG_MESSAGE);
		text.getElement().getStyle().setWhiteSpace(WhiteSpace.PRE_WRAP);
		body.add(text);
		if (input != null)
		{
			body.add(input);
		}
		HorizontalPanel buttonBar = new HorizontalPanel();
		buttonBar.setStyleName(StyleConstants.OASYS_DIALOG_BUTTONS);
		buttonBar.setSpacing(4);
		for (Button button : buttons)
		{
			buttonBar.add(button);
		}
		body.add(buttonBar);
		body.setCellHorizontalAlignment(buttonBar, HorizontalPanel.ALIGN_RIGHT);
		return body;
	}
}
