/*
 * Declares the images used by the TMS screens as a GWT client bundle that extends the tree images,
 * with one shared instance created by GWT.create. No method carries a Source annotation, so GWT
 * looks for each image in this package under the method's name with a standard image extension.
 */
package com.tms.ui.resources.client.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Tree;

public interface TMSImages extends Tree.Resources
{
	static final TMSImages INSTANCE = GWT.create(TMSImages.class);

	ImageResource businessDefinitionLanguageRoot();

	ImageResource businessDefinitionLanguage();

	ImageResource template();

	ImageResource fieldDate();

	ImageResource fieldText();

	ImageResource fieldBoolean();

	ImageResource fieldNumeric();

	ImageResource reactivate();

	ImageResource revision();

	ImageResource templateWord();

	ImageResource details();

	ImageResource hierarchy();

	ImageResource add();

	ImageResource delete();

	ImageResource up();
    
	ImageResource down();

	ImageResource add_all();

	ImageResource remove_all();

	ImageResource pdficon_small();

	ImageResource checkmark();

	ImageResource templateTest();
	
	ImageResource working();
}
