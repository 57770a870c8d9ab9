/*
 * Header bar laid out in three cells. The left cell holds a logo, the middle cell stacks the
 * portal title over the menu, and the right cell stacks the application name over the current
 * user's name. createPanel runs preLayout and then layout, and layout depends on the labels that
 * preLayout creates. The user name is read from the access stored in TMSUserCache, so the panel
 * has to be built after that access is set, as TMSEntryPoint does.
 */
package com.tms.ui.client;

import com.renvetro.oasys.client.images.CitiLogoImageResource;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSUserCache;

public class TMSHeaderPanel extends HorizontalPanel
{
	private Image logoImg = null;
	private Label portalName = null;
	private Label appName = null;
	private Label userName = null;
	private final static String PORTAL_NAME = "Global Oasys Derivatives Portal";
	private final static String PORTAL_DEPENDENT_STYLE = "portal";
	private final static String APP_NAME_STYLE = "oweb-Header-Font";
	private final static String PANEL_STYLE = "oweb-Header-Panel";
	private final static String DEFAULT_DEPENDENT_STYLE = "default";
	private final static String DEFAULT_USER_NAME = "username";
	private final static String USER_DEPENDENT_STYLE = "username";
	private String sUserName = null;

	private void preLayout ()
	{
		// With GWT dependent style names this yields the CSS classes oweb-Header-Panel and
		// oweb-Header-Panel-default. The labels follow the same scheme, for example
		// oweb-Header-Font-portal.
		setStylePrimaryName (PANEL_STYLE);
		addStyleDependentName (DEFAULT_DEPENDENT_STYLE);
		setBorderWidth (0);
		setSize ("100%", "4em");
		logoImg = createImage ();
		portalName = createPortalName ();

		appName = createAppName ();

		userName = createUserName ();

	}

	private void layout ()
	{

		add (logoImg);
		setCellHorizontalAlignment (logoImg, HasHorizontalAlignment.ALIGN_LEFT);
		setCellVerticalAlignment (logoImg, HasVerticalAlignment.ALIGN_TOP);

		VerticalPanel vPanel1 = new VerticalPanel ();
		vPanel1.setSpacing (2);
		vPanel1.add (portalName);

		// The menu's two build steps are called directly here, in the order its layout requires.
		TMSHeaderMenu menu = new TMSHeaderMenu ();
		menu.preLayout ();
		menu.layout ();
		
		vPanel1.add (menu);

		add (vPanel1);
		setCellHorizontalAlignment (vPanel1, HasHorizontalAlignment.ALIGN_LEFT);
		setCellVerticalAlignment (vPanel1, HasVerticalAlignment.ALIGN_BOTTOM);

		// This assumes the user access is already set; a null access here would throw before the
		// right column is added.
		sUserName = TMSUserCache.getUserAccess().getUserName ();

		// Appending a null String writes the text null, so a missing user name is displayed as
		// "null".
		StringBuilder userDisplayName = new StringBuilder ().append (sUserName);
		// This replaces the placeholder text set in createUserName.
		userName.setText (userDisplayName.toString ());

		VerticalPanel vPanel2 = new VerticalPanel ();
		vPanel2.setSpacing (2);
		vPanel2.add (appName);
		vPanel2.add (userName);

		add (vPanel2);
		setCellHorizontalAlignment (vPanel2, HasHorizontalAlignment.ALIGN_RIGHT);
		setCellVerticalAlignment (vPanel2, HasVerticalAlignment.ALIGN_BOTTOM);
	}

	public final void createPanel ()
	{
		preLayout ();
		layout ();
	}

	private Label createPortalName ()
	{
		Label header = new Label (PORTAL_NAME);
		header.setStylePrimaryName (APP_NAME_STYLE);
		header.addStyleDependentName (PORTAL_DEPENDENT_STYLE);
		return header;
	}

	private Label createAppName ()
	{
		Label header = new Label (TMSResourceCache.getMessageBundle ().systemName ());
		header.setStylePrimaryName (APP_NAME_STYLE);
		header.addStyleDependentName (DEFAULT_DEPENDENT_STYLE);
		return header;
	}

	private Label createUserName ()
	{
		// This placeholder shows until layout sets the real user name.
		Label username = new Label (DEFAULT_USER_NAME);
		username.setStylePrimaryName (APP_NAME_STYLE);
		username.addStyleDependentName (USER_DEPENDENT_STYLE);
		return username;
	}

	private Image createImage ()
	{
		Image logoImg = new Image (CitiLogoImageResource.INSTANCE.citigroupLogo ());
		// Fixed at 66 by 45 pixels, whatever the image's natural size.
		logoImg.setPixelSize (66, 45);
		return logoImg;
	}
}
