/*
 * Starts the condition builder page by showing a loading message and starting to load the domain,
 * client and business-rule-mapping caches for the domain named in the page's "domain" URL
 * parameter. A deferred incremental command then polls until none of the three is still loading.
 * Only then does it mount a ConditionBuilderBridge into the "conditionBuilderApp" element, if the
 * page has one, and hide the message.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSBusinessRuleMappingCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

@SuppressWarnings("deprecation")
public class TmsClientConditionBuilder implements EntryPoint {

    @Override
    public void onModuleLoad() {
        MessageBox.show( TMSResourceCache.getMessageBundle().loading() );
        String domain = Window.Location.getParameter("domain");
        TMSDomainCache.load( domain );
        TMSClientCache.load();
        TMSBusinessRuleMappingCache.load( domain );
        DeferredCommand.addCommand( new IncrementalCommand()
        {
            public boolean execute()
            {
                // Returning true makes the scheduler run this command again later, so the bridge
                // is never built while a cache is still loading.
                if( TMSDomainCache.isLoading() || TMSClientCache.isLoading() || TMSBusinessRuleMappingCache.isLoading()  )
                    return true;

                if( RootPanel.get( "conditionBuilderApp" ) != null )
                    RootPanel.get( "conditionBuilderApp" ).add( new ConditionBuilderBridge() );
                MessageBox.hide();
                return false;
            }
        });
    }
}
