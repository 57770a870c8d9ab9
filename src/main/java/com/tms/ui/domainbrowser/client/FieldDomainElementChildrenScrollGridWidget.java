/*
 * Builds a scrolling table of the leaf children of one domain element that pass isMatching and the
 * widget's field-type filter, optionally preceded by the parent itself. display rebuilds the rows
 * from the domain definition in TMSDomainCache, then a deferred incremental command waits until
 * the table holds every row before styling the parent row and restoring the earlier selection.
 * Each row stores the element ID in the column just past the visible headers, and sort,
 * markSelected, select, unselect and onRowSelection all find rows by reading that column.
 * selectedDomainElement is the shared state: row selection sets it and fires the selection
 * actions, and double-clicks on a cell hand it to the double-click actions.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.oasys.client.widget.scrolltable.TableWidgetRender;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.google.gwt.dom.client.Element;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.IncrementalCommand;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.ClientDomainElementHelper;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

/**
 * Widget that lists the matching leaf children of a DomainElement.
 * The list can display type and name, or all the properties of the children.
 * The last, hidden column holds the element ID.
 */
public class FieldDomainElementChildrenScrollGridWidget extends ScrollGridWidget
{
	private DomainElement selectedDomainElement=null;
	private DomainElement parentDomainElement=null;
	private ArrayList<IElementSelectedAction<DomainElement>> selectionActions = new ArrayList<IElementSelectedAction<DomainElement>>();
	private ArrayList<IElementSelectedAction<DomainElement>> doublClickActions = new ArrayList<IElementSelectedAction<DomainElement>>();
	private boolean showDetails=false;
	private FieldTypeEnumeration fieldType=null;
	
	/**
	* Shows only type and name of the children of the given field type.
	*/
	public FieldDomainElementChildrenScrollGridWidget(FieldTypeEnumeration fieldType)
	{
		this(fieldType,false);
		this.fieldType=fieldType;
	}
	/**
	* Shows all properties of the children when showDetails is true.
	*/
	public FieldDomainElementChildrenScrollGridWidget(FieldTypeEnumeration fieldType,boolean showDetails)
	{
		super(false,false,false,false,false,false,false,false,false);
		this.fieldType=fieldType;
		this.showDetails=showDetails;
	
		// Builds an empty table with headers and the icon renderer, so the widget can be shown
		// before display is first called.
		initialize();
	}
	
	
	protected void initialize()
	{
		super.reCreate(getHeaderTitles(), new String[0][0]);
		super.setColumnWidthList(getHeaderSizes());

		// Column 0 holds a FieldTypeEnumeration ordinal as a string, such as "3" for values()[3],
		// which is drawn as that type's icon; the string is kept in the image's "value" attribute
		// so getValue returns the same text that was set.
		setColumnRender(0, new TableWidgetRender(){

				@Override
				public void setValue(Widget widget, String val)
				{
					Image image=(Image)widget;
					image.getElement().setAttribute("value", val);
					image.setResource(ClientDomainElementHelper.getImageForDomainElement(FieldTypeEnumeration.values()[Integer.parseInt(val)]));
				}
	
				@Override
				public String getValue(Widget widget)
				{
					return widget.getElement().getAttribute("value");
				}

				@Override
				public Widget create(String val)
				{
					Image image = new Image(ClientDomainElementHelper.getImageForDomainElement(FieldTypeEnumeration.values()[Integer.parseInt(val)]));
					image.getElement().setAttribute("value", val);
					return image;
				}});	
		super.getCellFormatter().setHeight(1, 0, "100%");
		super.getCellFormatter().setVerticalAlignment(1, 0, VerticalPanel.ALIGN_TOP);
		// Without sinking double-clicks, onBrowserEvent would never receive them.
		sinkEvents(Event.ONDBLCLICK);

	}

	@Override
	public void onBrowserEvent(Event event)
	{
		switch (event.getTypeInt())
		{
			case Event.ONDBLCLICK:
				event.preventDefault();
				Element e = event.getEventTarget().cast ();

				// Only a double-click whose target is the cell itself fires the actions; a
				// double-click on the icon image has an IMG target and is ignored. The actions get
				// the element from the last row selection, which is null if no row was selected.
				if ("TD".equalsIgnoreCase(e.getNodeName()) )
				{
					for(IElementSelectedAction<DomainElement> selectionAction:doublClickActions)
					{
						selectionAction.execute(selectedDomainElement);
					}

				}
				break;
			default:
				break;
		}	
	}
	
	/**
	 * Set by display when the element selected before the rebuild is among the new rows; read
	 * later by the deferred command.
	 */
	private boolean isSelectionDisplayed=false;
	private ArrayList<DomainElement> elements=new ArrayList<DomainElement>();
	/**
	 * Displays the children properties of a given DomainElement
	 * Use the includesParentInList if you want the provided DomainElement to
	 * be added to the list of elements; its row gets the ROOT_PARENT_ROW style.
	 * @param domainElementParent
	 * @param includesParentInList 
	 */
	public void display(DomainElement domainElementParent,final boolean includesParentInList)
	{
		isSelectionDisplayed=false;
		// unselect clears selectedDomainElement, so it is saved and put back; the new rows are
		// then checked against it to decide whether the selection survives.
		if(selectedDomainElement!=null)
		{
			DomainElement currentSelection=selectedDomainElement;
			unselect(selectedDomainElement);
			selectedDomainElement=currentSelection;
		}
		parentDomainElement=domainElementParent;
		elements.clear();
		DomainDefinition def=TMSDomainCache.getDomainDefinition();

		
		// Adding the parent first makes it row 0, the row the deferred command styles as
		// ROOT_PARENT_ROW.
		if(includesParentInList)
			elements.add(domainElementParent);
		
		for(DomainElement child:def.getChildren(domainElementParent))
		{
			if(child.isLeave()&&child.isMatching())
			{
				// For COLLECTION any repetitive leaf qualifies whatever its type; for every other
				// field type the child's type must equal it exactly.
				if(fieldType==FieldTypeEnumeration.COLLECTION)
				{
					if(child.isRepetitive())
						elements.add(child);
				}
				else
				{
					if(child.getType()==fieldType)
						elements.add(child);
				}
			}
		}
		String[][] data=null;
		if(showDetails)
		{
			data=new String[elements.size()][10]; 
			int index=0;
			for(DomainElement child:elements)
			{
					// Only the parent can be a non-leaf here, since children are filtered to
					// leaves, so it is shown with the CONTEXT icon.
					data[index][0]=(child.isLeave()?child.getType().ordinal():FieldTypeEnumeration.CONTEXT.ordinal())+"";
					data[index][1]=child.getName();
					data[index][2]=child.getDescription();
					data[index][3]=child.getDefaultValue();
					data[index][4]=child.getUserDefinedListID();
					
					data[index][5]=child.getFormat();
					data[index][6]=Boolean.toString(child.isRepetitive());
					data[index][7]=Boolean.toString(child.isEnrichedNode());
					data[index][8]=Boolean.toString(child.isMandatory());
					// Index 9 is one past the nine headers, so the ID column stays hidden.
					data[index][9]=child.getElementID()+"";
					if(selectedDomainElement!=null&&child.getElementID()==selectedDomainElement.getElementID())
						isSelectionDisplayed=true;
					index++;
			}
		}
		else
		{
			data=new String[elements.size()][3]; 
			int index=0;
			for(DomainElement child:elements)
			{
					data[index][0]=(child.isLeave()?child.getType().ordinal():FieldTypeEnumeration.CONTEXT.ordinal())+"";
					data[index][1]=child.getName();
					data[index][2]=child.getElementID()+"";
					if(selectedDomainElement!=null&&child.getElementID()==selectedDomainElement.getElementID())
						isSelectionDisplayed=true;
					index++;
			}
		}
		// The page size equals the row count, so every row is on one page.
		super.setPageSize(elements.size());
		super.reCreate(getHeaderTitles(), data);
		super.setColumnWidthList(getHeaderSizes());
		super.setFillClientArea(true);
		super.getCellFormatter().setHeight(1, 0, "100%");
		// waits until the table holds all rows before styling and restoring the selection
		DeferredCommand.addCommand(new IncrementalCommand()
		{
			public boolean execute()
			{
				final RowData[] data = getTableData();
				// Returning true reschedules the command until the table reports as many rows as
				// elements; with an empty list, 0 equals 0 and it finishes on the first pass.
				if(data.length!=elements.size())
					return true;
				if(includesParentInList)
					getDataTable().getRowFormatter().addStyleName(0, "ROOT_PARENT_ROW");
				
				if(isSelectionDisplayed)
					markSelected(selectedDomainElement);
				else
					selectedDomainElement=null;
				return false;
			}
		});
	}
	
	
	/**
	 *
	 * 	This sorts the list by the column you specify in parameter	
	 * @param iColIndex
	 * @param iDirection
	 */
	public void sort(int iColIndex, int iDirection)
	{
		// Sorting moves the rows, so the parent's style is reapplied by matching the hidden ID
		// rather than by position; this reads parentDomainElement, which display sets. If the
		// parent was not listed, no ID matches and the style is removed from every row.
		super.sort(iColIndex, iDirection);

			for(int index=0;index<super.getTableData().length;index++)
			{
				String id=super.getDataTable().getData(index, super.getDataTable()
						.getColumnCount());
				if(Integer.parseInt(id)==parentDomainElement.getElementID())
				{
					super.getDataTable().getRowFormatter().addStyleName(index,"ROOT_PARENT_ROW");
				}
				else
				{
					super.getDataTable().getRowFormatter().removeStyleName(index,"ROOT_PARENT_ROW");
				}
					
			}
	}
	
	
	/**
	 * One title fewer than the data columns (9 against 10, or 2 against 3), which leaves the ID
	 * column without a header.
	 */
	private String[] getHeaderTitles()
	{
		if(showDetails)
		{
			String[] header = new String[]
			{ TMSResourceCache.getMessageBundle().type(),
					TMSResourceCache.getMessageBundle().name(),
					TMSResourceCache.getMessageBundle().description(),
					TMSResourceCache.getMessageBundle().defaultValue(),
					TMSResourceCache.getMessageBundle().userDefinedList(), 
					TMSResourceCache.getMessageBundle().inputFormat(),
					TMSResourceCache.getMessageBundle().repetitive(),
					TMSResourceCache.getMessageBundle().enriched(),
					TMSResourceCache.getMessageBundle().mandatory()
					 };
			return header;
		}
		else
		{
			String[] header = new String[]
			{ TMSResourceCache.getMessageBundle().type(),
					TMSResourceCache.getMessageBundle().name()};
			return header;
		}
	}
	
	/**
	 * Widths pair one-to-one with the titles from getHeaderTitles: nine widths with details, two
	 * without.
	 */
	protected int[] getHeaderSizes() {
		if(showDetails)
		{ 
		int[] headerSize={30,150,150,100,100,70,50,50,50};
		return headerSize;}
		else
		{int[] headerSize={30,300};
		return headerSize;}
	}

	/**
	 * Updates the selected element and notifies the selection actions
	 * when a different row gets selected.
	 * @param event 
	 */
	public void onRowSelection(RowSelectionEvent event)
	{
		super.onRowSelection(event);
		RowData data = super.getSelectedRowData();
		// The actions fire only when the clicked row's ID differs from the current selection, so
		// selecting the same row again does not notify them; the element is looked up by ID in the
		// domain definition.
		if(selectedDomainElement==null||Integer.parseInt(data.getRowData()[super.getDataTable().getColumnCount()]) !=selectedDomainElement.getElementID())
		{
			selectedDomainElement= TMSDomainCache.getDomainDefinition().getDomainElementById(Integer.parseInt(data.getRowData()[super.getDataTable().getColumnCount()]));
			onDomainElementSelected(selectedDomainElement);
		}		
	}
	
	private void onDomainElementSelected(DomainElement cde)
	{
		for(IElementSelectedAction<DomainElement> selectionAction:selectionActions)
		{
			selectionAction.execute(cde);
		}		
	}

	public void addSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		selectionActions.add(selectionAction);
	}

	public void addDoubleClickSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		doublClickActions.add(selectionAction);
	}

	public DomainElement getSelectedDomainElement()
	{
		return selectedDomainElement;
	}
	public void markSelected(DomainElement selection)
	{
		// Selects the first row whose hidden ID matches, without changing selectedDomainElement;
		// when no row matches, nothing happens.
		for(int index=0;index<super.getTableData().length;index++)
		{
			String id=super.getDataTable().getData(index, super.getDataTable()
					.getColumnCount());
			if(Integer.parseInt(id)==selection.getElementID())
			{
				super.setSelected(index);
				super.getDataTable().selectRow(index, false, false);
				super.selectSelected();
				return;
			}
		}
		
	}
	
	public void select(DomainElement selection)
	{
		for(int index=0;index<super.getTableData().length;index++)
		{
			String id=super.getDataTable().getData(index, super.getDataTable()
					.getColumnCount());
			if(Integer.parseInt(id)==selection.getElementID())
			{
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}
	}
	/**
	 * Same search as select(DomainElement), matching a raw element ID.
	 */
	public void select(int domainElementId)
	{
		for(int index=0;index<super.getTableData().length;index++)
		{
			String id=super.getDataTable().getData(index, super.getDataTable()
					.getColumnCount());
			if(Integer.parseInt(id)==domainElementId)
			{
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}
		
	}

	public void unselect(DomainElement selection)
	{
		// selectedDomainElement is cleared only when a matching row is found; if the element is
		// not displayed, it stays as it was.
		for(int index=0;index<super.getTableData().length;index++)
		{
			String id=super.getDataTable().getData(index, super.getDataTable()
					.getColumnCount());
			if(Integer.parseInt(id)==selection.getElementID())
			{
				super.setSelected(index);
				super.deselect();
				super.getDataTable().deselectRow(index);
				super.setSelected(-1);
				selectedDomainElement=null;
				return;
			}
		}
		
	}

	public void unselect()
	{
		// Does nothing when there is no selection.
		if(selectedDomainElement!=null)
			unselect(selectedDomainElement);
	}

}
