/*
 * Builds the legend strip under the template grid. Its single row holds one icon-and-label entry
 * that explains the template icon shown in the grid rows. The panel then takes the full width and
 * gets the legend styles and border-suppressing style names.
 */
package com.tms.ui.template.browser.client;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;

/**
 * Panel to display template info references.
 */
public class TemplateReferencePanel extends VerticalPanel
{
	/**
	 * Constructor
	 */
	public TemplateReferencePanel() 
	{
		initialize();
	} 
	
	private void initialize()
	{ 
		
		HorizontalPanel hp1 = new HorizontalPanel();
		hp1.setStyleName("oweb-legendBar-Style");
		hp1.setWidth("100%");
		// Icon and label come from the shared image and message bundles.
		hp1.add(getReference(TMSResourceCache.getImagesBundle().templateWord(),TMSResourceCache.getMessageBundle().templateWordLabel()));
		super.add(hp1);
	 
		super.setWidth("100%");
		super.setStyleName("oweb-legendBar-Style");
		super.addStyleName("oweb-legendContent-Style");
		super.addStyleName("tms-reference-panel");
		super.addStyleName("tms-no-left-border");
		super.addStyleName("tms-no-right-border");
		super.addStyleName("tms-no-bottom-border");
	}

	/**
	 * method to create reference box.
	 */
	private HorizontalPanel getReference(ImageResource imageResource, String text)
	{
		HorizontalPanel hp = new HorizontalPanel();
		hp.setStyleName("oweb-legendBar-Style");
		Image image = new Image(imageResource);
		hp.add(image);
		HTML label = new HTML(text);
		label.setStyleName("tms-reference-label");
		hp.add(label);
		// The entry spans a quarter of the full-width row, leaving room for up to four such
		// entries side by side.
		hp.setWidth("25%");
		return hp;
	}
}
