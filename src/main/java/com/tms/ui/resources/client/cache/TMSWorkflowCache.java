/*
 * Fetches the workflows of one domain through the TMS service and caches them in a static map
 * keyed by each workflow's field type. load or loadWorkflow starts the asynchronous call.
 * isLoading stays true until the map is filled or the call fails, and getWorkflow reads that map
 * afterwards.
 */
package com.tms.ui.resources.client.cache;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.Workflow;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.TMSService;
import com.tms.ui.resources.client.TMSServiceAsync;

import java.util.ArrayList;
import java.util.HashMap;

public class TMSWorkflowCache
{
  private static HashMap<FieldTypeEnumeration, Workflow> domainWorkflow = null;
  private static TMSServiceAsync tmsService = GWT.create(TMSService.class); 
  private static boolean failedLoadingWorkflow = false;

  public TMSWorkflowCache()
  {
  }

  public static boolean isLoading()
  {
    if(domainWorkflow == null && !failedLoadingWorkflow)
      return true;
    return false;
  }

  public static void load(String domainName)
  {
    failedLoadingWorkflow = false;
    loadWorkflow(domainName);  
  }

  public static TMSServiceAsync getTMSService()
  {
    return tmsService;
  }
  
  public static void loadWorkflow(String domainName)
  {
    failedLoadingWorkflow = false;
    // Once a map exists, later calls do nothing, even for a different domain name, so the
    // workflows of the first loaded domain stay cached.
    if(domainWorkflow == null)
    {
      getTMSService().getWorkflow(domainName, new AsyncCallback<ArrayList<Workflow>>()
      {
        @Override
        public void onSuccess(ArrayList<Workflow> result)
        {
          // The map is built in a local and assigned to the field last, so isLoading stays true
          // until it is complete. If two workflows share a type, the later one in the list
          // replaces the earlier.
          HashMap<FieldTypeEnumeration, Workflow> tempDomainWorkflow = new HashMap<FieldTypeEnumeration, Workflow>();
          for (Workflow w : result)
          {
            tempDomainWorkflow.put(w.getType(), w);
          }
          domainWorkflow = tempDomainWorkflow;
        }        
        @Override
        public void onFailure(Throwable caught)
        {
          failedLoadingWorkflow = true;
          WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), "Error retrieving worflow configuration." + caught.getMessage());
        }
      });
    }
  }
  
  public static Workflow getWorkflow(FieldTypeEnumeration type)
  {
    // Returns null for a type that had no workflow in the reply.
    return domainWorkflow.get(type);
  }
}
