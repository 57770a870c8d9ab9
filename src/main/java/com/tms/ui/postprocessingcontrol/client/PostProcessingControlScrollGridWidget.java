/*
 * A single-column scroll grid of strings that remembers the selected string. Row selection updates
 * that string and notifies the selection actions only when the value changes. A double-click on a
 * table cell runs the double-click actions with the stored selection. display replaces all rows
 * and clears the selection.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.google.gwt.dom.client.Element;
import com.google.gwt.gen2.table.event.client.RowSelectionEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

public class PostProcessingControlScrollGridWidget extends ScrollGridWidget
{
    /**
     * Null until a row is selected, and reset to null by display.
     */
    private String                                    selectedItem     = null;
    private ArrayList<IElementSelectedAction<String>> selectionActions = new ArrayList<IElementSelectedAction<String>>();
    /**
     * Kept apart from selectionActions, so double-click listeners are not called on plain
     * selection.
     */
    private ArrayList<IElementSelectedAction<String>> doublClickActions = new ArrayList<IElementSelectedAction<String>>();

    public PostProcessingControlScrollGridWidget()
    {
        super(false, false, false, false, false, false, true, false, false);
        this.initialize();
    }
    
    protected void initialize()
    {
        // Starts with the header and no rows until display is called.
        super.reCreate(getHeaderTitles(), new String[0][0]);
        super.setColumnWidthList(getHeaderSizes());
        
        // align the only column
        super.getCellFormatter().setHeight(1, 0, "100%");
        super.getCellFormatter().setVerticalAlignment(1, 0, VerticalPanel.ALIGN_TOP);

        // enable double-click
        this.sinkEvents(Event.ONDBLCLICK);
    }

    @Override
    public void onBrowserEvent(Event event)
    {
      // add double-clicking
      if (event.getTypeInt() == Event.ONDBLCLICK)  {
         // Only double-clicks are handled here; other events received by this method are not
         // passed on.
         event.preventDefault();

         Element e = event.getEventTarget().cast();
      
         // Only double-clicks landing on a cell count; each action receives the stored selection,
         // not the clicked cell's text.
         if ("TD".equalsIgnoreCase(e.getNodeName())) {
            for(IElementSelectedAction<String> selectionAction : doublClickActions){
                    selectionAction.execute(selectedItem)  ;
            }
         }
      }
   }

    public void display(ArrayList<String> postProcessingControls)
    {
        // A null list leaves the rows and the selection as they are.
        if(postProcessingControls == null){
            return;
        }
        
        // Each string becomes a one-cell row, e.g. ["a", "b"] becomes {{"a"}, {"b"}}.
        String[][] data = new String[postProcessingControls.size()][1];
        int index=0;
        for(String postProcessingControl : postProcessingControls){
        	data[index][0] = postProcessingControl;
        	index++;
        }
        
        // reset selection
        this.selectedItem = null;
        // Since the old selection may not be in the new list, it is cleared before the rows are
        // rebuilt.
        super.reCreate(getHeaderTitles(), data);      
        super.setColumnWidthList(getHeaderSizes());
        super.setFillClientArea(true);

        // align the only column
        super.getCellFormatter().setHeight(1, 0, "100%");
    }

    // ---------------------------------------------------------------
    // OBJECT-MODEL
    // ---------------------------------------------------------------
    private String[] getHeaderTitles()
    {
       String[] header = new String[] { TMSResourceCache.getMessageBundle().postProcessingControl()};
        return header;
    }

    protected int[] getHeaderSizes()
    {
        // The single column is as wide as the widget's client area in pixels at the moment of the
        // call.
        int[] headerSize = new int[] { this.getElement().getClientWidth()};

        return headerSize;
    }

    // ---------------------------------------------------------------
    // EVENT-MODEL
    // ---------------------------------------------------------------

    @Override
    public void onRowSelection(RowSelectionEvent event)
    {
        // The superclass runs first so that getSelectedRowData reflects the new row.
        super.onRowSelection(event);

        RowData data = super.getSelectedRowData();

        // check if previously-selected
        if ((this.selectedItem==null)||(!this.selectedItem.equals(data.getRowData()[0])))  {
        	this.selectedItem = data.getRowData()[0];
           onItemSelected(this.selectedItem);
        }
    }

    
    /**
     * Notifier for the item selected action
     */
    private void onItemSelected(String value)
    {
        // Actions run in the order they were registered.
        for(IElementSelectedAction<String> selectionAction : selectionActions){
                selectionAction.execute(value)  ;
        }
    }

    /**
     * Registers selection actions to this widget
     * <p>
     * 
     * @param selectionAction : the event-crossing-interface
     *  
     */
    public void addSelectionAction(IElementSelectedAction<String> selectionAction)
    {
        this.selectionActions.add(selectionAction);
    }
    
    
    /**
     * The actions registered here run on double-click, with the stored selection as their
     * argument.
     */
    public void addDoubleClickSelectionAction(IElementSelectedAction<String> selectionAction)
    {
        this.doublClickActions.add(selectionAction);
    }
    

    public String getSelectedItem()
    {
        return this.selectedItem;
    }
}
