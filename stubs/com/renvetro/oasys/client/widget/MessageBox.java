// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): MessageBox,
// written from its callers.
package com.renvetro.oasys.client.widget;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * The single global modal "please wait" box. Showing it again while it shows replaces its text;
 * hiding it when it does not show does nothing.
 */
public class MessageBox
{
	private static PopupPanel box = null;
	private static Label text = null;

	private MessageBox()
	{
	}

	public static void show(String message)
	{
		if (box == null)
		{
			box = new PopupPanel(false, true);
			box.addStyleName(StyleConstants.OASYS_MESSAGE_BOX);
			box.setGlassEnabled(true);
			box.setGlassStyleName(StyleConstants.OASYS_GLASS);
			text = new Label();
			box.setWidget(text);
		}
		text.setText(message);
		// Shows the box if hidden, and centres it again for the new text if it already shows.
		box.center();
	}

	public static void hide()
	{
		if (box != null)
		{
			box.hide();
		}
	}
}
