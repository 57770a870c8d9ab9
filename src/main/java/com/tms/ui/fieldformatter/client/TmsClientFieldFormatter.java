/*
 * Loads the client cache behind a loading message, then mounts the format-selector bridge once
 * loading ends.
 */
package com.tms.ui.fieldformatter.client;

import com.renvetro.oasys.client.widget.MessageBox;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;

public class TmsClientFieldFormatter implements EntryPoint {

	/**
	 * This is the entry point method.
	 */
	public void onModuleLoad() {
        MessageBox.show(TMSResourceCache.getMessageBundle().loading());
    	TMSClientCache.load();
        // Runs again on each deferred turn while the cache is still loading; the bridge, and so
        // its READY call, comes only after loading, and returning false stops the polling.
        DeferredCommand.addCommand(new IncrementalCommand() {
            public boolean execute() {
                if (!TMSClientCache.isLoading()) {
                    if (RootPanel.get("fieldFormatSelectorBrowserApp") != null) {
                        RootPanel.get("fieldFormatSelectorBrowserApp").add(new FieldFormatSelectorBridge());
                    }
                    MessageBox.hide();
                    return false;
                }
                return true;
            }
        });
	}
}
