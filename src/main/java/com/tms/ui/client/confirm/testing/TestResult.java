/*
 * Grid of test trades found by a search, with one row per trade, seven text columns and three
 * action icons on each row. showResults replaces the grid contents and indexes the trades by
 * confirm ID. The first two icons ask the template service for a Word (.docm) or PDF document of
 * the row's trade against the template given at construction, then navigate to the returned URL.
 * The third icon opens, or reselects, a tab in the parent TabWidget holding a TestBuilder for that
 * confirm ID.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.RowIconClickHandler;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.TradeInformation;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;

import java.util.ArrayList;
import java.util.HashMap;

public class TestResult extends ScrollGridWidget {
	/**
	 * Column titles in the order showResults fills each row. The confirm ID comes first because
	 * onIconClick reads cell 0 as the confirm ID.
	 */
	private static String[] HEADER = {
			TMSResourceCache.getMessageBundle().tConfirmID(),
			TMSResourceCache.getMessageBundle().tDeal(),
			TMSResourceCache.getMessageBundle().tTransactionID(),
			TMSResourceCache.getMessageBundle().tOperationsFile(),
			TMSResourceCache.getMessageBundle().tProduct(),
			TMSResourceCache.getMessageBundle().tState(),
			TMSResourceCache.getMessageBundle().tStateVersionNumber()};

	
	/**
	 * Rebuilt on every showResults call; a later trade with the same confirm ID replaces an
	 * earlier one.
	 */
	private HashMap<String, TradeInformation> pageResults = null;
	private TabWidget parentTabWidget = null;
	private TemplateInformation selectedTemplateInformation = null;

	public TestResult() {
		// With no arguments the parent tab widget is null, so the details icon, which opens tabs
		// in it, needs the two-argument constructor.
		this(null, null);
	}

	public TestResult(TabWidget parentTabWidget, TemplateInformation templateInformation) {
		super(false, false, true, false, true, false, true, true, true);
		this.parentTabWidget = parentTabWidget;
		this.selectedTemplateInformation = templateInformation;
		initialize();
	}

	protected void initialize() {
		super.setSize("100%", "100%");
		super.setColumnWidthList(getHeaderSizes());
		
		getHeader().setVisibleNewFilterOption(false);
		getHeader().setVisibleSaveOption(false);
		getHeader().setVisibleSetAsDefaultOption(false);
		
		addIcon("images/tms/template_word.png", TMSResourceCache.getMessageBundle().tGenerateDOC(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}
		});

		addIcon("images/tms/pdficon_small.gif", TMSResourceCache.getMessageBundle().tGeneratePDF(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}
		});
		addIcon("images/comment.gif", TMSResourceCache.getMessageBundle().tDetails(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}
		});
	}

	private void onIconClick(int iconIndex, RowData row) {
		// Indices follow the order in which initialize adds the icons: 0 is Word, 1 is PDF, and
		// anything else is the details icon.
		if (iconIndex != 0 && iconIndex != 1 ) {
			// Tabs are titled by confirm ID, so an existing tab for this trade is reused instead
			// of being opened twice.
			int index = parentTabWidget.getTabIndex(row.getCell(0));
			if (index >= 0) {
				parentTabWidget.selectTab(index);
				return;
			}
			TestBuilder tb = new TestBuilder(row.getCell(0), selectedTemplateInformation);
		    FlexTable ft = new FlexTable();
		    ft.setWidth("800px");
		    ft.setHeight("300px");

		    ft.setWidget(0, 0, tb);
		    ft.getCellFormatter().setHeight(0, 0, "300px");
		    ft.getCellFormatter().setWidth(0, 0, "800px");
		    parentTabWidget.addTab(row.getCell(0), ft, true);

		    // The index is looked up again after adding, because the new tab's position is not
		    // known until then.
		    index = parentTabWidget.getTabIndex(row.getCell(0));
		    parentTabWidget.selectTab(index);
			return;
		}

		String fileType = ".pdf";
		// Example: the Word icon (index 0) requests ".docm", and the PDF icon (index 1) keeps the
		// ".pdf" default.
		if(iconIndex == 0)
			fileType = ".docm";
		
		String confirmID = row.getCell(0);

		MessageBox.show("Generating Document... Please wait!");
		
		// A null DomainInput is passed here, whereas TestBuilder sends the one it loaded.
		TMSTemplateCache.getTemplateService().generateTestDocument(null, TMSDomainCache.getDomainName(), confirmID, selectedTemplateInformation, fileType, new AsyncCallback<String>() {

			@Override
			public void onSuccess(String url) {
				MessageBox.hide();
				if(url == null) {
					WindowWidget.info("TMS", "Error!!!");
					return;
				}
				Window.Location.replace(url);
			}

			@Override
			public void onFailure(Throwable t) {
				MessageBox.hide();
				WindowWidget.info("TMS", t.getMessage());
			}
		});
	}

	private int[] getHeaderSizes() {
		int[] headerSize = { 50, 200, 200, 50, 200, 200, 200, 100};
		return headerSize;
	}

	public void showResults(ArrayList<TradeInformation> results) {
		pageResults = new HashMap<String, TradeInformation>();

		// Empty or null results still clear the grid after the notice. Null is turned into an
		// empty list so the loops below run zero times.
		if (results == null || results.size() == 0) {
			WindowWidget.info("TMS", "No Results found.");
		}

		if (results == null) {
			results = new ArrayList<TradeInformation>();
		}

		for (TradeInformation t : results) {
			pageResults.put(String.valueOf(t.getConfirmID()), t);
		}

		// Example: three trades give a 3 by 7 array, one row per trade in list order.
		String[][] sData = new String[results.size()][HEADER.length];
		int index = 0;

		for (TradeInformation ti : results) {
			int col = 0;
			if(HEADER.length >= 7) {
				sData[index][col++] = String.valueOf(ti.getConfirmID());
				sData[index][col++] = String.valueOf(ti.getDealID());
				sData[index][col++] = String.valueOf(ti.getTransactionID());
				sData[index][col++] = ti.getOpsFile();
				sData[index][col++] = ti.getProduct();	
				sData[index][col++] = ti.getState();
				sData[index][col++] = String.valueOf(ti.getStateVersionNumber());
			}
			index++;
		}

		RowData[] rows = super.createRowData(sData);
		super.reCreate(HEADER, rows);
		// Closes the busy box opened by the search that requested these results.
		MessageBox.hide();
	}
}
