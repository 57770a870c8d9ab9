/*
 * Entry point that shows a loading box, starts loading the domain named by the "domain" URL
 * parameter, and polls with a deferred incremental command until loading ends. It then adds a
 * ForLoopBuilderBridge to the forLoopBuilderApp element and hides the box.
 */
package com.tms.ui.forloop.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

public class TmsClientForLoop implements EntryPoint
{
   @Override
   public void onModuleLoad()
   {
      
      MessageBox.show(TMSResourceCache.getMessageBundle().loading());
      
      String domain = Window.Location.getParameter("domain");
      TMSDomainCache.load(domain);
      
      // deferred-command: only execute when nothing else is happening
      DeferredCommand.addCommand(new IncrementalCommand(){
         @Override
         public boolean execute()
         {
            // Returning true makes GWT run this command again later, so it keeps polling until the
            // domain definition the bridge reads is ready.
            if (TMSDomainCache.isLoading())
               // still populating DomainDefinition, hence don't proceed
               return true;
            
            // If the page has no such element, no bridge is created, but the loading box is still
            // hidden.
            if (RootPanel.get("forLoopBuilderApp") != null)
               RootPanel.get("forLoopBuilderApp").add(new ForLoopBuilderBridge());   
            
            MessageBox.hide();
            // False ends the repetition, so the bridge is built only once.
            return false;
         }
               
      });

   }

}
