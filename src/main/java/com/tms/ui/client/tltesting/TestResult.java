/*
 * Shows the current domain's test items in a scrolling grid, with three icons on each row. The
 * first attach calls refreshTestItems, which fetches the items and passes them to showResuls to
 * rebuild the grid. The loading box shown in initialize is hidden when rows arrive or the fetch
 * fails. The Word and PDF icons request a document and navigate to its URL. The details icon
 * opens, or reselects, a TestBuilder tab in the parent tab widget named after the row.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.RowIconClickHandler;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.tms.bdl.shared.TLTestingItem;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;

import java.util.HashMap;

public class TestResult extends ScrollGridWidget{    
	/**
	 * Column titles in display order; showResuls fills each row's cells in this same order.
	 */
	private static String[] HEADER = { TMSResourceCache.getMessageBundle().tName(),											
			TMSResourceCache.getMessageBundle().tDescription(),
			TMSResourceCache.getMessageBundle().tMaker(),
			TMSResourceCache.getMessageBundle().tMakerTS(),			
			TMSResourceCache.getMessageBundle().tComments() };	

	private DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(TMSResourceCache.getMessageBundle().shortDateTimeFormat());
	/**
	 * Fetched items keyed by item ID; a later item with the same ID replaces the earlier one.
	 */
	private HashMap<String/*ID of item*/,TLTestingItem/*the test item*/> pageResults = null;
	/**
	 * Receives the details tabs; the no-argument constructor leaves it null.
	 */
	private TabWidget parentTabWidget = null;
	/**
	 * Set by the first showResuls, so onLoad fetches only once.
	 */
	private boolean bIsInitialized = false;
	
	public TestResult(){
		this(null);
	}
	
	public TestResult(TabWidget parentTabWidget) {		
		super(false,false,true,false,true,false,true,true,true);
		this.parentTabWidget = parentTabWidget;		
		initialize();		
	}		
	
	protected void initialize() {
        MessageBox.show("Loading input sample items... Please wait!");

        super.setSize("100%", "100%");
        // The rows fill the tab below the header.
        getCellFormatter().setHeight(1, 0, "100%");
        getWidget(1, 0).setHeight("100%");
        setColumnWidthList(getHeaderSizes());                        
        
        // hide options of filters
        getHeader().setVisibleNewFilterOption(false);
        getHeader().setVisibleSaveOption(false);
        getHeader().setVisibleSetAsDefaultOption(false);        
        
        // Icons are numbered in the order added (0 Word, 1 PDF, 2 details), and onIconClick
        // switches on that index.
        addIcon("images/tms/template_word.png",TMSResourceCache.getMessageBundle().tGenerateDOC(), new RowIconClickHandler()	{
			public void onProcess(int iconIndex,RowData row){
				onIconClick(iconIndex,row);
			}});
        
        addIcon("images/tms/pdficon_small.gif",TMSResourceCache.getMessageBundle().tGeneratePDF(), new RowIconClickHandler()	{
			public void onProcess(int iconIndex,RowData row){
				onIconClick(iconIndex,row);
			}});
        
        addIcon("images/comment.gif",TMSResourceCache.getMessageBundle().tDetails(), new RowIconClickHandler()	{
			public void onProcess(int iconIndex,RowData row){
				onIconClick(iconIndex,row);
			}});		        
    }  
	
	private void onIconClick(int iconIndex, RowData row) {
		switch (iconIndex){
			case 0:
			case 1:
				String fileType = ".pdf";	
				// Index 0 asks for a .docm file, while index 1 keeps .pdf.
				if (iconIndex == 0) fileType = ".docm";
				
				String fileName = row.getCell(0);				
				// The last extension is swapped for the requested one, e.g. "case.xml" becomes
				// "case.docm"; a name without one gets the requested one appended.
				int extension = fileName.lastIndexOf('.');
				fileName = (extension < 0 ? fileName : fileName.substring(0, extension)) + fileType;				
				// No DomainInput is sent here; only the derived file name identifies the document.
				TMSTemplateCache.getTemplateService().genDocument(null, TMSDomainCache.getDomainName(), fileName, "domainVersion", new AsyncCallback<String>(){
					@Override
					public void onFailure(Throwable t) {
						WindowWidget.info("TMS", t.getMessage());
					}

					@Override
					public void onSuccess(String url) {						
						MessageBox.hide();
						if (url == null) {
							WindowWidget.info("TMS","Error!!!");
							return;
						}
						Window.Location.replace(url);
					}				
				});		
			break;
			
			default:
				// The first cell is both the TestBuilder's file name and the tab title, so an
				// already open tab with that title is reselected instead of being opened twice.
				int index = parentTabWidget.getTabIndex(row.getCell(0));
				if (index >= 0) {
					parentTabWidget.selectTab(index);	
					return;
				}	
				MessageBox.show("Loading input sample items... Please wait!");				
				
				TestBuilder tb = new TestBuilder(row.getCell(0));
				FlexTable ft = new FlexTable();
				ft.setSize("100%", "100%");
				ft.setWidget(0, 0, tb);
				
				parentTabWidget.addTab(row.getCell(0), ft,true);				
				// The new tab's index is looked up by title so it can be selected.
				index = parentTabWidget.getTabIndex(row.getCell(0));
				parentTabWidget.selectTab(index);
			break;
		}		
	}
			
	@Override
	protected void onLoad(){
		// Data loads only on the first attach. Reattaching keeps the current rows, and
		// refreshTestItems reloads them on demand.
		if (bIsInitialized == false)
			refreshTestItems();			
	}
	
	public void refreshTestItems() {
		// Fetches every test item for the domain currently in the cache, and each call rebuilds
		// the grid.
		TMSClientCache.getTMSService().getTestItems(TMSDomainCache.getDomainName(), new AsyncCallback<TLTestingItem[]> () {

			@Override
			public void onFailure(Throwable t) {
				MessageBox.hide();
				WindowWidget.info("TMS", t.getMessage());
			}

			@Override
			public void onSuccess(TLTestingItem[] result) {
				showResuls(result);				
			}			
		});
	}
    
    //customizable: column width and etc. properties
    private int[] getHeaderSizes() {
    	int[] headerSize = {50,200,200,200,200,400};
        return headerSize;
    }    
    
    
    public void showResuls(TLTestingItem[] results)
    {
        pageResults = new HashMap<String, TLTestingItem>();
        for (TLTestingItem t: results)
        	pageResults.put(t.getItemID(), t);

        // One row per item and one column per header title; an empty array gives an empty grid.
        String[][] sData = new String[results.length][HEADER.length];
                                            
        int index=0;
		for (TLTestingItem ti:results) {
			int col=0;
			if (HEADER.length>=5){                	
				sData[index][col++]= ti.getName();
				sData[index][col++]= ti.getDescription();
				sData[index][col++]= ti.getMaker();
				// Timestamps use the message bundle's short date-time pattern.
				sData[index][col++]= dateTimeFormat.format(ti.getMakerTS());
				sData[index][col++]= ti.getComments();
			}                
			index++;
		}            

        RowData[] rows = super.createRowData(sData);
                       
        // Replaces the header and all rows at once rather than appending.
        super.reCreate(HEADER, rows);
        
        if (!bIsInitialized)
        	bIsInitialized = true;        

        MessageBox.hide();
    }    
}
