/*
 * Holds one GWT-generated async proxy for the post-processing control service, created at class
 * load and shared by every caller.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.google.gwt.core.client.GWT;

public class TMSPostProcessingControlServiceFactory
{
	private static final TmsPostProcessingControlServiceAsync service =  GWT
			.create(TmsPostProcessingControlService.class);

	public static TmsPostProcessingControlServiceAsync getService()
	{
		return service;
	}
}
