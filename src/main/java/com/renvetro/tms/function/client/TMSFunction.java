/*
 * GWT module entry point whose onModuleLoad hook is left empty.
 */
package com.renvetro.tms.function.client;

import com.google.gwt.core.client.EntryPoint;

public class TMSFunction implements EntryPoint
{
	public void onModuleLoad ()
	{

	}
}
