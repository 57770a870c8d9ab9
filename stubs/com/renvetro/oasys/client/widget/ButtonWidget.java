// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ButtonWidget,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Button;

/**
 * A push button (a &lt;button&gt; element) showing its text as plain text.
 */
public class ButtonWidget extends Button
{
	public ButtonWidget(String text)
	{
		super();
		setText(text);
		addStyleName(StyleConstants.OASYS_BUTTON);
	}

	/**
	 * Adds a handler for the DOM event named by its event bit; Event.ONCLICK takes a ClickHandler.
	 */
	public HandlerRegistration registerEventHandler(int eventBits, EventHandler handler)
	{
		if (eventBits == Event.ONCLICK)
		{
			return addClickHandler((ClickHandler) handler);
		}
		throw new IllegalArgumentException("ButtonWidget handles no event bits " + eventBits);
	}

	public void disable()
	{
		setEnabled(false);
	}
}
