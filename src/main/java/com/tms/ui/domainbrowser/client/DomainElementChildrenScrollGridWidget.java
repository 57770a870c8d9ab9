/*
 * Shows the leaf children of one domain element as rows of a scrollable grid, with either three or
 * ten columns per row, and tracks a single selected element across rebuilds. display fills the
 * grid from the cached domain definition. A deferred command then waits for the grid to hold the
 * new rows before it restores the highlight. Each row keeps its element ID in one column past the
 * last visible header. sort, onRowSelection and every select/unselect method read that column to
 * map rows back to elements. Registered selection actions run when the chosen row changes, and
 * double-click actions run on a double-click on a cell.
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

public class DomainElementChildrenScrollGridWidget extends ScrollGridWidget
{
	/**
	 * The element whose row is currently chosen, or null; passed to the double-click actions and
	 * restored after display rebuilds the rows.
	 */
	private DomainElement selectedDomainElement = null;
	
	/**
	 * The element whose children are listed; sort compares each row's hidden ID against it.
	 */
	private DomainElement parentDomainElement = null;
	
	private ArrayList<IElementSelectedAction<DomainElement>> selectionActions = new ArrayList<IElementSelectedAction<DomainElement>>();
	
	private ArrayList<IElementSelectedAction<DomainElement>> doublClickActions = new ArrayList<IElementSelectedAction<DomainElement>>();

	private boolean showDetails = false;
	
	public DomainElementChildrenScrollGridWidget()
	{
		this(false);
	}
	
	public DomainElementChildrenScrollGridWidget(boolean showDetails)
	{
		// Builds the empty grid with the nine-flag base constructor, then sets up headers, widths
		// and the icon renderer; initialize reads showDetails, so that field is assigned first.
		super(false,false,false,false,false,false,false,false,false);
		this.showDetails = showDetails;
		initialize();
	}
	
	protected void initialize()
	{
		super.reCreate(getHeaderTitles(), new String[0][0]);
		super.setColumnWidthList(getHeaderSizes());

		// Column 0 holds the ordinal of a FieldTypeEnumeration as text and shows the matching
		// icon; the raw text is kept in a "value" attribute so getValue can return it, e.g. "3"
		// becomes values()[3].
		setColumnRender(0, new TableWidgetRender(){
			public void setValue(Widget widget, String val) {
				Image image = (Image) widget;
				image.getElement().setAttribute("value", val);
				image.setResource(ClientDomainElementHelper.getImageForDomainElement(FieldTypeEnumeration.values()[Integer.parseInt(val)]));
			}

			public String getValue(Widget widget) {
				return widget.getElement().getAttribute("value");
			}

			public Widget create(String val) {
				Image image = new Image(ClientDomainElementHelper.getImageForDomainElement(FieldTypeEnumeration.values()[Integer.parseInt(val)]));
				image.getElement().setAttribute("value", val);
				return image;
			}
		});
		
		super.getCellFormatter().setHeight(1, 0, "100%");
		super.getCellFormatter().setVerticalAlignment(1, 0, VerticalPanel.ALIGN_TOP);

		// Double-clicks have to be sunk explicitly, otherwise onBrowserEvent never sees them.
		sinkEvents(Event.ONDBLCLICK);		
	}
	
	public void onBrowserEvent(Event event)
	{
      switch(event.getTypeInt()) 
      {
      case Event.ONDBLCLICK:
      {
        event.preventDefault();        
    	  Element e = event.getEventTarget().cast();
    
    	  // Only a double-click landing on a table cell fires the actions, and they receive the
    	  // current selection, which may be null.
    	  if("TD".equalsIgnoreCase(e.getNodeName()))
    	  {
   		    for(IElementSelectedAction<DomainElement> selectionAction : doublClickActions)
		    	  selectionAction.execute(selectedDomainElement);
    	  }
    	  break;
      }
      default:
    	  break;
      }
	}	
	
	/**
	 * Set during display when the prior selection's ID appears among the new rows; read by the
	 * deferred command to decide whether to restore it.
	 */
	private boolean isSelectionDisplayed = false;
	
	/**
	 * Elements in row order for the last display call; the deferred command compares its size with
	 * the grid's row count.
	 */
	private ArrayList<DomainElement> elements = new ArrayList<DomainElement>();
	
	public void display(DomainElement domainElementParent,final boolean includesParentInList)
	{
		isSelectionDisplayed = false;		
		
		// unselect clears selectedDomainElement, so it is saved and put back to let the old
		// selection be re-marked if it is still listed.
		if (selectedDomainElement!=null)
		{
			DomainElement currentSelection = selectedDomainElement;
			unselect(selectedDomainElement);
			selectedDomainElement = currentSelection;
		}
		
		parentDomainElement = domainElementParent;
		elements.clear();
		DomainDefinition def = TMSDomainCache.getDomainDefinition();
		
		//Add parent level as first line
		if (includesParentInList)
			elements.add(domainElementParent);
		
		// Only leaf children that currently match the search are listed; non-leaf children appear
		// in the tree instead.
		for (DomainElement child : def.getChildren(domainElementParent)) 
			if (child.isLeave())
				if (child.isMatching())
					elements.add(child);
		
		String[][] data = null;
  				
		if (showDetails)
		{
			data = new String[elements.size()][10];
			int index = 0;
			for (DomainElement child : elements) {
				// Non-leaf rows, which here can only be the parent added above, get the CONTEXT
				// icon because only leaves carry a type.
				data[index][0] = "" +(child.isLeave() ? child.getType().ordinal():FieldTypeEnumeration.CONTEXT.ordinal());
				data[index][1] = child.getName();		
				data[index][2] = child.getDescription();
				data[index][3] = child.getDefaultValue();
				data[index][4] = child.getUserDefinedListID();
				data[index][5] = child.getFormat();
				data[index][6] = Boolean.toString(child.isRepetitive());
				data[index][7] = Boolean.toString(child.isEnrichedNode());
				data[index][8] = Boolean.toString(child.isMandatory());
				// Index 9 is one past the nine headers, so this ID column is the hidden one that
				// getColumnCount() indexes elsewhere.
				data[index][9] = "" +child.getElementID();
				
				//Mark current selection if exist
				if (selectedDomainElement != null)
					if (child.getElementID() == selectedDomainElement.getElementID())
						isSelectionDisplayed = true;
				
				index++;

			}			
		}
		else
		{
			data = new String[elements.size()][3];
			int index = 0;
			for (DomainElement child : elements) {
				
				data[index][0] = "" +(child.isLeave() ? child.getType().ordinal():FieldTypeEnumeration.CONTEXT.ordinal());
				data[index][1] = child.getName();				
				// With two headers, index 2 is the hidden ID column.
				data[index][2] = "" +child.getElementID();
				
				//Mark current selection if exist
				if (selectedDomainElement != null)
					if (child.getElementID() == selectedDomainElement.getElementID())
						isSelectionDisplayed = true;
				
				index++;
			}						
			
		}
		// Page size equals the row count so every element appears on one page.
		super.setPageSize(elements.size());
		super.reCreate(getHeaderTitles(), data);
		super.setColumnWidthList(getHeaderSizes());
		super.setFillClientArea(true);
		super.getCellFormatter().setHeight(1, 0, "100%");
		
		// Reruns until the grid's data length equals elements.size(), i.e. the rebuilt rows exist,
		// then styles the parent row and restores or drops the selection.
		DeferredCommand.addCommand(new IncrementalCommand(){

			public boolean execute() 
			{
				RowData[] data = getTableData();
				if (data.length!=elements.size())
				{
					return true;					
				}
				
				//put Parent level on top
				if (includesParentInList)
					getDataTable().getRowFormatter().addStyleName(0, "ROOT_PARENT_ROW");
				
				if (isSelectionDisplayed)
					markSelected(selectedDomainElement);
				else
					selectedDomainElement = null;
				
				return false;
			}			
		});

	}
	
	@Override
	public void sort(int iColIndex, int iDirection) {
		super.sort(iColIndex, iDirection);
		
		// Sorting moves the parent row, so the root style is recomputed for every row by comparing
		// its hidden ID with the parent's ID.
		for (int index=0; index < super.getTableData().length; index++)
		{
			String id = super.getDataTable().getData(index, super.getDataTable().getColumnCount());
			if (Integer.parseInt(id) == parentDomainElement.getElementID())
				super.getDataTable().getRowFormatter().addStyleName(index, "ROOT_PARENT_ROW");
			else
				super.getDataTable().getRowFormatter().removeStyleName(index, "ROOT_PARENT_ROW");
		}
	}
	
	private String[] getHeaderTitles()
	{
		if (showDetails)
		{
			String[] header = {TMSResourceCache.getMessageBundle().type(),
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
			String[] header = {TMSResourceCache.getMessageBundle().type(), TMSResourceCache.getMessageBundle().name()};
			return header;			

		}
	}	
	
	protected int[] getHeaderSizes()
	{
		if (showDetails)
		{
			// One width per header title; ID column has no entry since it is not shown.
			int[] headerSize = {30,150,150,100,100,70,50,50,50};
			return headerSize;
		}
		else
		{
			int[] headerSize = {30,300};
			return headerSize;
		}
				
	}

	@Override
	public void onRowSelection(RowSelectionEvent event) 
	{
		super.onRowSelection(event);
		
		RowData data = super.getSelectedRowData();
		
		// Actions fire only when the chosen row's hidden ID differs from the current selection, so
		// reselecting the same row does nothing.
		if ( ( selectedDomainElement == null ) ||
			 ((selectedDomainElement != null) && 
			  (Integer.parseInt(data.getRowData()[super.getDataTable().getColumnCount()])!= selectedDomainElement.getElementID())))
		{
			selectedDomainElement = TMSDomainCache.getDomainDefinition().getDomainElementById(Integer.parseInt(data.getRowData()[super.getDataTable().getColumnCount()]));
			onDomainElementSelected(selectedDomainElement);
		}		
	}
		
	private void onDomainElementSelected(DomainElement cde)
	{
		for(IElementSelectedAction<DomainElement> selectionAction : selectionActions)
			selectionAction.execute(cde);
	}
	
	public void addSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		selectionActions.add(selectionAction);
	}

	public void addDoubleClickSelectionAction(IElementSelectedAction<DomainElement> selectionAction)
	{
		doublClickActions.add(selectionAction);
	}
	
	
	public DomainElement getSelectedDomainElement() {
		return selectedDomainElement;
	}
	
	/**
	 * Highlights the first row whose hidden ID matches through the data table's selectRow with
	 * both flags false; if no row matches nothing changes.
	 */
	public void markSelected(DomainElement selection)
	{
		for (int index=0; index < super.getTableData().length; index++)
		{
			String id = super.getDataTable().getData(index, super.getDataTable().getColumnCount());
			if (Integer.parseInt(id) == selection.getElementID())
			{	
				// set the selected row
				super.setSelected(index);
				super.getDataTable().selectRow(index, false, false);
				super.selectSelected();
				return;
			}
		}		
	}
	
	/**
	 * Same search as markSelected but goes through the base class selectRow.
	 */
	public void select(DomainElement selection)
	{
		for (int index=0; index < super.getTableData().length; index++)
		{
			String id = super.getDataTable().getData(index, super.getDataTable().getColumnCount());
			if (Integer.parseInt(id) == selection.getElementID())
			{	
				// set the selected row
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}		
	}
	
	public void select(int domainElementId)
	{
		for (int index=0; index < super.getTableData().length; index++)
		{
			String id = super.getDataTable().getData(index, super.getDataTable().getColumnCount());
			if (Integer.parseInt(id) == domainElementId)
			{	
				// set the selected row
				super.setSelected(index);
				super.selectRow(index);
				super.selectSelected();
				return;
			}
		}		
	}
	
	/**
	 * Only when a matching row is found are the row deselected and selectedDomainElement cleared;
	 * otherwise the field is left unchanged.
	 */
	public void unselect(DomainElement selection)
	{
		for (int index=0; index < super.getTableData().length; index++)
		{
			String id = super.getDataTable().getData(index, super.getDataTable().getColumnCount());
			if (Integer.parseInt(id) == selection.getElementID())
			{	
				// set the selected row
				super.setSelected(index);
				super.deselect();
				super.getDataTable().deselectRow(index);
				//No selection
				super.setSelected(-1);
				selectedDomainElement = null;
				return;
			}
		}		
	}

	public void unselect()
	{
		if (selectedDomainElement!=null)
			unselect(selectedDomainElement);
	}
}
