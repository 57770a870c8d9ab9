/*
 * Shows templates as a grid, one row per template, with the template's name and its domain element
 * id as a string. An id-keyed map ties rows back to template objects. display rebuilds the map and
 * the grid and clears the selection. Row selection and cell double-clicks run the registered
 * listeners. One row icon opens the template's revision by navigating the window, and another
 * shows a dependency tree in a popup. select finds a row by scanning the id column.
 */
package com.tms.ui.template.browser.client;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.RowIconClickHandler;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.dom.client.Element;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.utils.DomainElementTreeLoader;
import com.tms.ui.resources.client.widget.CustomTreeItem;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateScrollGridWidget extends ScrollGridWidget 
{
	/**
	 * Set only through row selection and cleared by display, so it always refers to an entry from
	 * the latest display call.
	 */
	private TemplateInformation selectedItem = null;
	/**
	 * Keyed by domain element id; the id text in column 1 of each row is parsed back to look
	 * entries up here.
	 */
	private HashMap<Integer,TemplateInformation> displayedData = new HashMap<Integer,TemplateInformation>();
	private ArrayList<IElementSelectedAction<TemplateInformation>>  selectionActions = new ArrayList<IElementSelectedAction<TemplateInformation>>();
	private ArrayList<IElementSelectedAction<TemplateInformation>>  doublClickActions = new ArrayList<IElementSelectedAction<TemplateInformation>>();

	public TemplateScrollGridWidget()
	{
		super(false,false,false,false,false,false,true,false,false);
		initialize();
	}

	protected void initialize()
	{
		// Starts with headers and no rows, so the icons and formatting below apply before any data
		// arrives.
		super.reCreate(getHeaderTitles(), new String[][] {});
		super.setColumnWidthList(this.getHeaderSizes());
		// The open icon is added first and the hierarchy icon second; both handlers get the
		// clicked row's data.
		addIcon("images/tms/template_word.png", TMSResourceCache.getMessageBundle().openLabel(),new RowIconClickHandler() 
																								{
																									@Override
																									public void onProcess(int iconIndex,RowData row)
																									{
																										onOpenTemplate(row);
																									}
																								});
		addIcon("images/tms/call_hierarchy.gif",TMSResourceCache.getMessageBundle().detailsLabel(), new RowIconClickHandler() 
																								{
																									@Override
																									public void onProcess(int iconIndex,RowData row)
																									{
																										onShowHierarchy(row);
																									}
																								});

		super.getCellFormatter().setHeight(1, 0, "100%");
		super.getCellFormatter().setVerticalAlignment(1, 0, VerticalPanel.ALIGN_TOP);
		// Without sinking double-clicks, onBrowserEvent would never receive them.
		sinkEvents(Event.ONDBLCLICK);
		}

	private void onOpenTemplate(RowData row)
	{
		// Column 1 holds the id as text, for example "42", which is parsed to look up the template
		// and open its revision.
		TemplateInformation templateInformation = displayedData.get(Integer.parseInt(row.getRowData()[1]));
		TMSTemplateCache.getTemplateService().openTemplate(TMSTemplateCache.getDomainName(), templateInformation.getDomainElementRevisionID(),
																 new AsyncCallback<String>() 
																 {
																	@Override
																	public void onSuccess(String result)
																	{
																		// replace swaps the current page for the returned
																		// URL without adding a history entry.
																		Window.Location.replace(result);
																	}

																	@Override
																	public void onFailure(Throwable caught)
																	{
																		WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
																	}
																});
	}

	private void onShowHierarchy(RowData row)
	{
		final String name = row.getRowData()[0];
		String templateId = row.getRowData()[1];
		final TemplateInformation templateInformation = displayedData.get(Integer.parseInt(templateId));
		// An id that is not in the map shows nothing, and no request is sent.
		if(templateInformation != null)
		{
			TMSTemplateCache.getTemplateService().getTemplateLibrary(TMSTemplateCache.getDomainName(),
																	 new AsyncCallback<DomainDefinition>() 
																	 {
																		@Override
																		public void onSuccess(DomainDefinition result)
																		{
																			Tree dependencyTree = new Tree();
																			dependencyTree.setHeight("100%");
																			dependencyTree.setWidth("100%");
																			result.match(name);
																			CustomTreeItem<DomainElement> root = DomainElementTreeLoader.loadTree(result);
																			if(root != null)
																			{
																				dependencyTree.addItem(root);
																			}
																			ScrollPanel dynamicTreeWrapper = new ScrollPanel(dependencyTree);
																			// The popup is two thirds of the grid's current
																			// client size; a 900 by 600 pixel grid gives a 600
																			// by 400 pixel tree panel.
																			dynamicTreeWrapper.setWidth(String.valueOf(getElement().getClientWidth() * 2 / 3) + "px");
																			dynamicTreeWrapper.setHeight(String.valueOf(getElement().getClientHeight() * 2 / 3) + "px");
																			dynamicTreeWrapper.addStyleName("oweb-legendContent-Style");
																			WindowWidget window = new WindowWidget(TMSResourceCache.getMessageBundle().templateDependencyTitle(),false,false);
																			window.setContent(dynamicTreeWrapper);
																			window.center();
																			window.showMe();
																		}

																		@Override
																		public void onFailure(Throwable caught)
																		{
																			WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
																									TMSResourceCache.getMessageBundle().retrieveTemplateDependencyServerError(name,templateInformation.getVersion(),caught.getMessage()));
																		}
																	});
		}
	}

	public void onBrowserEvent(Event event)
	{
		switch(event.getTypeInt())
		{
			case Event.ONDBLCLICK:
				 event.preventDefault();
				 Element e = event.getEventTarget().cast();
				 // Only double-clicks on a table cell count. The current selectedItem is passed,
				 // and it may be null if no row has been selected.
				 if("TD".equalsIgnoreCase(e.getNodeName()))
				 {
					for(IElementSelectedAction<TemplateInformation> selectionAction : doublClickActions)
					{
						selectionAction.execute(selectedItem);
					}
				 }
			break;
		}
	}

	/**
	 * Display the template model data.
	 */
	public void display(ArrayList<TemplateInformation> templates)
	{
		// Emptied first; for a null list the method returns before the rows, page size and
		// selection are rebuilt.
		displayedData.clear();
		if(templates == null)
		{
			return;
		}
		// Three templates give a 3 by 2 array: name in column 0 and id text in column 1, though
		// only one header title is supplied.
		String[][] data = new String[templates.size()][2];
		int index = 0;
		for(TemplateInformation template : templates)
		{
			data[index][0] = template.getName();
			data[index][1] = "" +template.getDomainElementID();
			index++;
			// Templates that share an id leave one map entry, the last one put, while each still
			// gets its own row.
			displayedData.put(template.getDomainElementID(), template);
		}

		// Cleared so the first selection after a reload always notifies listeners, even on an id
		// chosen before.
		selectedItem = null;
		
		// The page size equals the row count, so every template fits on one page.
		super.setPageSize(index);
		super.reCreate(getHeaderTitles(), data);
		super.setColumnWidthList(this.getHeaderSizes());
		super.setFillClientArea(true);
		super.getCellFormatter().setHeight(1, 0, "100%");
	}

	/**
	 * Returns static list of Table header titles.
	 */
	private String[] getHeaderTitles()
	{
		String[] header = new String[]{TMSResourceCache.getMessageBundle().name()};
		return header;
	}

	/**
	 * Returns static list of Table header sizes.
	 */
	protected int[] getHeaderSizes()
	{
		// Column widths in the order the grid takes them: 30 for the first, 300 for the second.
		int[] headerSize = new int[] {30,300};
		return headerSize;
	}
	
	@Override
	public void onRowSelection(RowSelectionEvent event)
	{
		super.onRowSelection(event);
		RowData data = super.getSelectedRowData();
		// Listeners run only when the selected id changes, so choosing the same row again does not
		// notify them twice.
		if(selectedItem == null || (Integer.parseInt(data.getRowData()[1]) != selectedItem.getDomainElementID()))
		{
			selectedItem = displayedData.get(Integer.parseInt(data.getRowData()[1]));
			onTemplateSelected(selectedItem);
		}
	}

	private void onTemplateSelected(TemplateInformation template)
	{
		for(IElementSelectedAction<TemplateInformation> selectionAction : selectionActions)
		{
			selectionAction.execute(template);
		}
	}

	public void addSelectionAction(IElementSelectedAction<TemplateInformation> selectionAction)
	{
		selectionActions.add(selectionAction);
	}

	public void addDoubleClickSelectionAction(IElementSelectedAction<TemplateInformation> selectionAction)
	{
		doublClickActions.add(selectionAction);
	}

	public TemplateInformation getSelectedTemplate()
	{
		return selectedItem;
	}

	public void select(TemplateInformation selection)
	{
		for(int index = 0;index < super.getTableData().length;index++)
		{
			String id = super.getDataTable().getData(index, 1);
			if(Integer.parseInt(id) == selection.getDomainElementID())
			{
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}
	}
	public void select(int templateId)
	{
		// A linear scan that parses column 1 of each row. The first match is selected and its
		// selection is applied, and then the scan stops; no match leaves the selection as it was.
		for(int index = 0;index < super.getTableData().length;index++)
		{
			String id = super.getDataTable().getData(index, 1);
			if(Integer.parseInt(id) == templateId)
			{
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}
	}
}
