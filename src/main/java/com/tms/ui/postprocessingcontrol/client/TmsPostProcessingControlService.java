/*
 * Synchronous GWT RPC contract, served at ../servlet/postProcessingControlServlet relative to the
 * module base, that returns the option names for a domain.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.ArrayList;

@RemoteServiceRelativePath("../servlet/postProcessingControlServlet")
public interface TmsPostProcessingControlService extends RemoteService
{
	public ArrayList<String> retrievePostProcessingControlOptions(String domain);
}
