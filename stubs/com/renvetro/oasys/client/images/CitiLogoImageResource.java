// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): CitiLogoImageResource,
// written from its callers. The image beside it is a plain placeholder logo.
package com.renvetro.oasys.client.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * The header logo.
 */
public interface CitiLogoImageResource extends ClientBundle
{
	CitiLogoImageResource INSTANCE = GWT.create(CitiLogoImageResource.class);

	@Source("citigroupLogo.png")
	ImageResource citigroupLogo();
}
