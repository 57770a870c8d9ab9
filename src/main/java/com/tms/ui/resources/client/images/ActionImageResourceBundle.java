/*
 * Declares a GWT client bundle of three action images taken from another package's image folder,
 * with one shared instance created by GWT.create. It also inherits the tree images of
 * Tree.Resources.
 */
package com.tms.ui.resources.client.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Tree;

public interface ActionImageResourceBundle extends Tree.Resources
{
  static final ActionImageResourceBundle INSTANCE = GWT.create(ActionImageResourceBundle.class);
  //files from the com.renvetro.oasys.client package
  @Source("com/renvetro/oasys/client/images/comment.gif") ImageResource comment();
  @Source("com/renvetro/oasys/client/images/cancel.png") ImageResource cancel();
  @Source("com/renvetro/oasys/client/images/home.png") ImageResource home();
}
