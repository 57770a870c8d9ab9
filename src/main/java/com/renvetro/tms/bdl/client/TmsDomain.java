/*
 * GWT module entry point whose load hook does nothing when run.
 */
package com.renvetro.tms.bdl.client;

import com.google.gwt.core.client.EntryPoint;

public class TmsDomain implements EntryPoint
{
	public void onModuleLoad ()
	{
	}
}
