/*
 * Asynchronous client counterpart: the option list arrives through the callback rather than as a
 * return value.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;

public interface TmsPostProcessingControlServiceAsync
{
    public void retrievePostProcessingControlOptions(String domain, AsyncCallback<ArrayList<String>> callback);
}
