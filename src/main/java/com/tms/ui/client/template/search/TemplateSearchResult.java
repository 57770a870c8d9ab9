/*
 * Shows template search results in a paged scroll grid and acts on them through two row icons.
 * showResuls turns each TemplateInformation into nine string cells, the last holding the domain
 * element revision ID, and keeps the same objects in resultsMap under that ID. The open icon sends
 * the ID to the template service and navigates to the address it returns. The details icon looks
 * the object up again in resultsMap and hands it to onOpenDetails. Column 3 is drawn by a custom
 * renderer that turns the checkout flag into an icon.
 */
package com.tms.ui.client.template.search;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.RowIconClickHandler;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.oasys.client.widget.scrolltable.TableWidgetRender;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The grid showing template search results, with row icons to open a template
 * and to show its details.
 */
public class TemplateSearchResult extends ScrollGridWidget {

	/**
	 * Built once from the message bundle's short date-time pattern and reused for both date
	 * columns of every row.
	 */
	private DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(
			TMSResourceCache.getMessageBundle().shortDateTimeFormat());
	/**
	 * Keyed by the revision ID as a string, exactly as written to cell 8, so a clicked row can
	 * find its source object; cleared on each showResuls call.
	 */
	private HashMap<String, TemplateInformation> resultsMap = new HashMap<String, TemplateInformation>();
	
    public TemplateSearchResult() {

        super(false, false, true, false, true, false, true, false, false);
        this.initialize();
    }

    protected void initialize() {

        super.setSize("100%", "100%");
        super.setHeight(200);
        // An empty data set gives a grid with headers only until the first results are shown.
        super.reCreate(this.getHeaderTitles(), new String[][] {});
        super.setColumnWidthList(this.getHeaderSizes());
        super.setPageSize(20);
        
        this.addIcon("images/tms/template_word.png",
        		TMSResourceCache.getMessageBundle().openLabel(), new RowIconClickHandler() {

					@Override
					public void onProcess(int iconIndex, RowData row) {
						
						    onOpenTemplateClick(iconIndex, row);
					}
        });
        
        this.addIcon("images/tms/details.png", 
        		TMSResourceCache.getMessageBundle().detailsLabel(), new RowIconClickHandler() {
			
					@Override
					public void onProcess(int iconIndex, RowData row) {
						
						onShowTemplateDetailsClick(iconIndex, row);
					}
		});
        
        
        // Column 3 receives Boolean.toString of the checkout flag. Its value cannot be read back:
        // getValue always returns an empty string and setValue ignores its input.
        super.setColumnRender(3, new TableWidgetRender(){

			@Override
			public int getWidthMin() {

				return 18;
			}

			@Override
			public int getWidthPrefer() {

				return 18;
			}

			@Override
			public void setValue(Widget widget, String val) {

			}

			@Override
			public String getValue(Widget widget) {

				return "";
			}

			@Override
			public Widget create(String val) {
				
				// parseBoolean is case-insensitive and treats null or any other text as false, so
				// only "true" shows the checkmark; every other value gets an empty panel.
				if (Boolean.parseBoolean(val)) {
					
					Image checkoutImage = new Image("images/tms/checkmark.png");
					checkoutImage.setTitle(TMSResourceCache.getMessageBundle().checkoutLabel());
					
					return checkoutImage;
				}

				return new HorizontalPanel();
			}
        });
        
        super.setWidth("100%");
        // The cell at row 1, column 0 gets full height and top alignment; onLoad stretches the
        // widget inside it once the grid is attached.
        super.getCellFormatter().setHeight(1, 0, "100%");
        super.getCellFormatter().setVerticalAlignment(1, 0, VerticalPanel.ALIGN_TOP);       
    }
    
    private void onOpenTemplateClick(int iconIndex, RowData row) {
    	
    	// Cell 8 holds the revision ID that showResuls wrote as "" + id, so Integer.valueOf gets a
    	// decimal number; for example "42" becomes 42.
    	String domainElementRevisionID = row.getCell(8);
		
		TMSTemplateCache.getTemplateService().openTemplate(
				TMSDomainCache.getDomainDefinition().getDomainName(),
				Integer.valueOf(domainElementRevisionID),
				new AsyncCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						
						// The service result is used as the page address; replace loads it in the
						// current window without keeping this page in the history.
						Window.Location.replace(result);
					}
					
					@Override
					public void onFailure(Throwable caught) {
						
						// On failure, only the exception message is shown, under the system name.
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
								caught.getMessage());
					}
				});	
	}
    
    private void onShowTemplateDetailsClick(int iconIndex, RowData row) {
    	
    	String domainElementRevisionID = row.getCell(8);
    	// Uses the same string key stored by showResuls; a row with no map entry makes the click
    	// do nothing.
    	TemplateInformation templateInformation = this.resultsMap.get(domainElementRevisionID);
    	
    	if (templateInformation != null) {
    		
    		this.onOpenDetails(templateInformation);
    	}
	}


    /**
     * Eight titles for columns 0 to 7; the revision ID in column 8 has no title.
     */
    private String[] getHeaderTitles() {

        String[] header = new String[] {
        		TMSResourceCache.getMessageBundle().templateNameLabel(),
        		TMSResourceCache.getMessageBundle().globalVersionLabel(),
        		TMSResourceCache.getMessageBundle().versionLabel(),
        		TMSResourceCache.getMessageBundle().checkoutLabel(),
        		TMSResourceCache.getMessageBundle().checkerLabel(), 
        		TMSResourceCache.getMessageBundle().checkDateLabel(),
        		TMSResourceCache.getMessageBundle().makerLabel(), 
        		TMSResourceCache.getMessageBundle().makeDateLabel()
        	   };
        
        return header;
    }
    
    /**
     * Empty here, so the details icon has a visible effect only when a subclass overrides this
     * method.
     */
    protected void onOpenDetails(TemplateInformation templateInformation) {
    	
    }

    private int[] getHeaderSizes() {
    	
        int[] headerSize = new int[] { 
        		30, 
        		200, 
        		60,
        		60, 
        		40,
        		80,
        		120,
        		80,
        		120
        };
        
        return headerSize;
    }
    
    public void showResuls(ArrayList<TemplateInformation> results) {
    	
    	// The map is cleared first so that it holds only the rows now being shown.
    	String[][] data = new String[results.size()][9];
    	this.resultsMap.clear();
    	
    	int index = 0;
    	for (TemplateInformation templateInformation : results) {
    		
    		data[index][0] = templateInformation.getName();
    		data[index][1] = templateInformation.getGlobalVersion();
    		data[index][2] = templateInformation.getVersion();
    		
    		data[index][3] = Boolean.toString(templateInformation.isCheckout());
    		data[index][4] = templateInformation.getLastChecker();
    		// A missing date becomes an empty cell instead of being passed to format; the same
    		// applies to the make date below.
    		data[index][5] = templateInformation.getLastCheck() == null ? "" : 
    			this.dateTimeFormat.format(templateInformation.getLastCheck());
    		data[index][6] = templateInformation.getLastMaker();
    		data[index][7] = templateInformation.getLastMake() == null ? "" : 
    			this.dateTimeFormat.format(templateInformation.getLastMake());
    		data[index][8] = "" + templateInformation.getDomainElementRevisionID();
    		
        	// With duplicate revision IDs, the map keeps only the later object, while both rows
        	// still appear in the grid.
        	this.resultsMap.put("" + templateInformation.getDomainElementRevisionID(), 
    				templateInformation);    		
    		
    		index++;
    	}
    	
    	// Column widths and fill mode are applied again after reCreate, matching what initialize
    	// and onLoad set.
    	super.reCreate(this.getHeaderTitles(), data);
    	super.setColumnWidthList(this.getHeaderSizes());
    	super.setFillClientArea(true);

    }

	/**
	 * GWT calls onLoad when the grid is attached to the document, so sizing that needs the
	 * attached widget at row 1, column 0 is done here rather than in initialize.
	 */
	@Override
	protected void onLoad() {

		super.getWidget(1, 0).setHeight("100%");
		super.setColumnWidthList(this.getHeaderSizes());
		super.setFillClientArea(true);
	}


}
