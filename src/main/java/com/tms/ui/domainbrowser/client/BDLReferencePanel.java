/*
 * Builds a one-row legend that pairs each field-type icon (text, numeric, date, boolean) with its
 * label, each pair in a quarter-width cell, and gives the outer panel legend styling with its
 * left, right and bottom borders removed.
 */
package com.tms.ui.domainbrowser.client;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.images.TMSImages;

public class BDLReferencePanel extends VerticalPanel {

    /**
     * Constructor 
     */
    public BDLReferencePanel() 
    {
        initialize();
    }

    private void initialize()
    {
        HorizontalPanel hp1 = new HorizontalPanel();
        hp1.setStyleName("oweb-legendBar-Style");
        hp1.setWidth("100%");
        hp1.add( getReference( TMSImages.INSTANCE.fieldText(), "String" ) );
        hp1.add( getReference( TMSImages.INSTANCE.fieldNumeric(), "Number" ) );
        hp1.add( getReference( TMSImages.INSTANCE.fieldDate(), "Date" ) );
        hp1.add( getReference( TMSImages.INSTANCE.fieldBoolean(), "Boolean" ) );

        super.add( hp1 );
        super.setWidth("100%");
        super.setStyleName("oweb-legendBar-Style");
        // The extra style names are added after setStyleName because setStyleName replaces every
        // style name set before it.
        super.addStyleName("oweb-legendContent-Style");
        super.addStyleName("tms-reference-panel");
        super.addStyleName("tms-no-left-border");
        super.addStyleName("tms-no-right-border");
        super.addStyleName("tms-no-bottom-border");
    }

    /**
     * Returns one icon-and-label cell; the 25% width lets the four cells added in initialize fill
     * the full-width row.
     */
    private HorizontalPanel getReference( ImageResource imageResource, String text )
    {
        HorizontalPanel hp = new HorizontalPanel();
        hp.setStyleName("oweb-legendBar-Style");
        Image image = new Image(imageResource);
        hp.add( image );
        HTML label = new HTML( text );
        label.setStyleName("tms-reference-label");
        hp.add( label );
        hp.setWidth("25%");
        return hp;
    }
}
