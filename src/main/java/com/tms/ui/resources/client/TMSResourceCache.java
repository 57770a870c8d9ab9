/*
 * Creates the message and image bundles once, when the class is first used, and hands the same
 * instances to every caller.
 */
package com.tms.ui.resources.client;

import com.google.gwt.core.client.GWT;
import com.tms.ui.resources.client.images.TMSImages;

public class TMSResourceCache
{

  /**
   * GWT.create returns the generated implementation for the current locale.
   */
  private static TMSMessages tmsMessageBundle = GWT.create(TMSMessages.class);

  private static TMSImages tmsImages = GWT.create(TMSImages.class);

  public static TMSMessages getMessageBundle()
  {
    return tmsMessageBundle;
  }

  public static TMSImages getImagesBundle()
  {
    return tmsImages;
  }

}
