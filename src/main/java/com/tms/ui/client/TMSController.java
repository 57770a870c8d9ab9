/*
 * Lazily created singleton that owns one vertical panel serving as the main workspace, and swaps
 * that panel's single child according to menu choices. The workflow and template-search views are
 * built on first request and then reused, so switching between them keeps each view's state. The
 * entry point adds the panel from getWorkspace to the page once, and later calls only change its
 * children. reset drops both cached views and shows a new workflow view.
 */
package com.tms.ui.client;

import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.renvetro.oasys.client.widget.TabWidget;
import com.tms.ui.client.template.search.TemplateSearch;
import com.tms.ui.client.tltesting.TestResult;
import com.tms.ui.client.workflow.WorkflowHandler;
import com.tms.ui.resources.client.TMSResourceCache;

public class TMSController
{
	private VerticalPanel workspace = null;
	private WorkflowHandler tw = null;
	private TemplateSearch templateSearch = null;

	private static TMSController instance = null;

	/**
	 * There is no synchronization; GWT client code runs on one thread, so the null check cannot
	 * race.
	 */
	public static TMSController instance ()
	{
		if (instance == null)
		{
			instance = new TMSController ();
		}
		return instance;
	}

	private TMSController ()
	{
		workspace = new VerticalPanel ();
	}

	/**
	 * Replaces the workspace content with the view for the item. TEMPLATE_LIBRARY_TESTING gets a new
	 * list of the domain's test inputs each time; TESTTREE and values with no case have no view, so
	 * they leave the workspace empty.
	 */
	public void onMenuClicked (TMSMenuItemEnum item)
	{
		Widget widget = null;
		switch (item)
		{
		case TEMPLATE_SEARCH:
			widget = getTemplateSearch ();
			break;
		case SYSTEM_WORKFLOW:
			widget = getTemplateWorkflow ();
			break;
		case TEMPLATE_LIBRARY_TESTING:
			TabWidget testTabs = new TabWidget ();
			testTabs.setSize ("100%", "100%");
			testTabs.getDeckPanel ().setHeight ("100%");
			testTabs.addTab (TMSResourceCache.getMessageBundle ().templateLibraryTesting (), new TestResult (testTabs), false);
			testTabs.selectTab (0);
			widget = testTabs;
			break;
		case TESTTREE:
			break;
		}
		workspace.clear ();
		if (widget != null)
		{
			workspace.add (widget);
			widget.setVisible (true);
		}

	}

	/**
	 * Both fields are cleared before getTemplateWorkflow runs, which forces a new WorkflowHandler
	 * and discards the old views' state. The second getTemplateWorkflow call returns that same new
	 * instance.
	 */
	public void reset ()
	{
		tw = null;
		templateSearch = null;
		workspace.clear ();
		workspace.add (getTemplateWorkflow ());
		getTemplateWorkflow ().setVisible (true);
	}

	/**
	 * Created on first use and kept until reset, so repeated menu clicks show the same workflow
	 * view.
	 */
	private WorkflowHandler getTemplateWorkflow ()
	{
		if (tw == null)
		{
			tw = new WorkflowHandler ();
		}
		return tw;
	}

	private TemplateSearch getTemplateSearch ()
	{
		if (templateSearch == null)
		{
			templateSearch = new TemplateSearch ();
		}
		return templateSearch;
	}

	public Widget getWorkspace ()
	{
		return workspace;
	}
}
