/*
 * Holds two values in static fields shared by all callers: a domain name that load stores, and a
 * template service proxy that GWT.create makes when the class is initialised.
 */
package com.tms.ui.resources.client.cache;

import com.google.gwt.core.client.GWT;
import com.tms.ui.resources.client.TMSTemplateService;
import com.tms.ui.resources.client.TMSTemplateServiceAsync;

public class TMSTemplateCache
{
  private static String DOMAIN_NAME = null;
  private static TMSTemplateServiceAsync tmsTemplateService = GWT.create(TMSTemplateService.class);

  public TMSTemplateCache()
  {
    super();
  }

  /**
   * Returns false in every case, because load makes no remote call to wait for.
   */
  public static boolean isLoading()
  {
    return false;
  }

  public static void load(String domainName)
  {
    DOMAIN_NAME = domainName;
  }
  
  public static String getDomainName()
  {
    return DOMAIN_NAME;
  }
  
  public static TMSTemplateServiceAsync getTemplateService()
  {
    return tmsTemplateService;
  }
}
