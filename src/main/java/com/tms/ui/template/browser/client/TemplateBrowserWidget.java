/*
 * Lays out the template grid above a reference legend and passes every call from the bridge on to
 * the grid. refresh fetches the templates of the current domain from the template service and
 * hands the list to the grid, and it shows an alert if the fetch fails. Selection queries and
 * selection listeners go straight through to the grid.
 */
package com.tms.ui.template.browser.client;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

/**
 * Template Browser
 */
public class TemplateBrowserWidget extends FlexTable
{
	private TemplateScrollGridWidget list = null;
	
	/**
	 * Template Browser Constructor.
	 */
	public TemplateBrowserWidget()
	{
		super.setSize("100%", "100%");
		list = new TemplateScrollGridWidget();
		list.setSize("100%", "100%");
		// The grid sits in row 0 and the legend in row 1. Setting row 0's cell height to 100% lets
		// the grid take the height the legend leaves free.
		super.setWidget(0, 0, list);
		super.setWidget(1, 0, new TemplateReferencePanel());
		super.getCellFormatter().setHeight(0, 0,  "100%");
		list.getTable().setHeight("100%");
	}

	public void refresh()
	{
		// The domain name is read from the template cache on every call, so a refresh always
		// searches the domain that is current at that moment.
		TMSTemplateCache.getTemplateService().searchTemplates(TMSTemplateCache.getDomainName(),
															 new AsyncCallback<ArrayList<TemplateInformation>>() 
																{
																	public void onSuccess(ArrayList<TemplateInformation> result) 
																	{
																		list.display(result);
																	}
																	public void onFailure(Throwable error) 
																	{
																		WindowWidget.alert(TMSResourceCache.getMessageBundle().error(), error.getMessage());
																	}
																});
	}

	public void addSelectionAction(IElementSelectedAction<TemplateInformation> selectionAction)
	{
		list.addSelectionAction(selectionAction);
	}

	public void addDoubleClickSelectionAction(IElementSelectedAction<TemplateInformation> selectionAction)
	{
		list.addDoubleClickSelectionAction(selectionAction);
	}

	public void selectTemplate(TemplateInformation template)
	{
		list.select(template);
	}

	/**
	 * Selects by id only among rows already shown; an id with no row changes nothing.
	 */
	public void selectTemplate(int templateId)
	{
		list.select(templateId);
	}

	public TemplateInformation getSelectedTemplate()
	{
		return list.getSelectedTemplate();
	}
}
