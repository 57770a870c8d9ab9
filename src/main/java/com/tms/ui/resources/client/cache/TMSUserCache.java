/*
 * Caches, in static state, the list of user domains fetched through the user service, along with a
 * user access value that callers set. load starts the asynchronous fetch, and isLoading stays true
 * until the reply or a failure arrives, so callers wait on isLoading before they read
 * getDomainNames. A failed fetch shows an alert whose text comes from getExceptionMessage.
 */
package com.tms.ui.resources.client.cache;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.UserService;
import com.tms.ui.resources.client.UserServiceAsync;

public class TMSUserCache
{

  private static UserServiceAsync userService = GWT.create(UserService.class); 
  private static UserAccess userAccess = null;
  private static String[] userDomains = null;
  /**
   * Reset to false at the start of each load, and true only after the latest fetch failed.
   */
  private static boolean failedLoadingUserDomains = false;

  public TMSUserCache()
  {
  }

  public static UserServiceAsync getUserService()
  {
    return userService;
  }

  /**
   * Loading until the domain list has arrived. A failure ends the loading state so callers stop
   * waiting.
   */
  public static boolean isLoading()
  {
    if(userDomains == null && !failedLoadingUserDomains)
      return true;
    return false;
  }

  public static void load()
  {
    failedLoadingUserDomains = false;
    loadUserDomains();  
  }

  private static void loadUserDomains()
  {
    failedLoadingUserDomains = false;
    // Once the domains have arrived, repeated load calls reuse the cached array and make no remote
    // call. After a failure the array is still null, so the next load calls the service again.
    if(userDomains == null)
    {
      getUserService().getDomains( new AsyncCallback<String[]>()
      {
        @Override
        public void onSuccess(String[] doms)
        {
          userDomains = doms;
        }
        @Override
        public void onFailure(Throwable caught)
        {
          failedLoadingUserDomains = true;
          WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), getExceptionMessage(caught));
        }
      });
    }
  }
  
  public static UserAccess getUserAccess()
  {
    return userAccess;
  }
  
  public static void setUserAccess(UserAccess ua)
  {
    userAccess = ua;
  }
  
  public static String[] getDomainNames()
  {
    return userDomains;
  }

  /**
   * Maps the three known exception messages to their bundle texts. Any other message, including
   * null, is passed into the default message text.
   */
  public static String getExceptionMessage(Throwable ex)
  {
    if("noSessionExist".equals(ex.getMessage()))
      return TMSResourceCache.getMessageBundle().noSessionExist();
    else if("noTemplateGroupExist".equals(ex.getMessage()))
      return TMSResourceCache.getMessageBundle().noTemplateGroupExist();
    else if("noDomainAvailable".equals(ex.getMessage()))
      return TMSResourceCache.getMessageBundle().noDomainAvailable();
    else
      return TMSResourceCache.getMessageBundle().defaultExcetpionMessage(ex.getMessage());    
  }
}
