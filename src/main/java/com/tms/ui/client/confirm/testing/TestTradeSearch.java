/*
 * Quick-search screen for test trades. A field chooser, a value box and a submit button sit in row
 * 0, and below them a tab widget holds the TestResult grid in its first tab. Submitting checks
 * that a value was typed, sends the field name and value to the TMS service, and hands the
 * returned trades to the grid. The widgets are created in onLoad rather than the constructor, so
 * doSearch depends on the panel having been attached first.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.ListBoxWidget;
import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.TradeInformation;
import com.renvetro.tms.bdl.shared.dbobject.cfdb.ConfirmationBrowserComponents;
import com.renvetro.tms.bdl.shared.dbobject.cfdb.ConfirmationStateComponents;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.TMSServiceAsync;
import com.tms.ui.resources.client.cache.TMSClientCache;

import java.util.ArrayList;

public class TestTradeSearch extends FlexTable
{
	public TestTradeSearch(
			TemplateInformation templateInformation)
	{
		this.selectedTemplateInformation = templateInformation;
	}
	private ListBoxWidget listBoxSearchFieldNames = null;
	private LabelAndTextWidget lblTxtSearchFieldValue = null;
	private ButtonWidget searchButton = null;

	/**
	 * Searchable fields shown in the chooser; the selected description text is sent to the server
	 * as the field name.
	 */
	private String[] fieldList = {
			ConfirmationBrowserComponents.OPERATIONS_FILE.getDescription(),
			ConfirmationStateComponents.CONFIRM_I_D.getDescription(),
			ConfirmationStateComponents.DEAL.getDescription()
			};

	private TestResult testResult = null;

	private TabWidget testResultTabWidget = null;

	private TemplateInformation selectedTemplateInformation = null;

	private VerticalPanel resultPanel = null;


	@Override
	protected void onLoad()
	{
		super.setSize("100%", "100%");
		listBoxSearchFieldNames = new ListBoxWidget(TMSResourceCache
				.getMessageBundle().searchLabel(), 85, false, false);
		lblTxtSearchFieldValue = new LabelAndTextWidget("", 0, 0);
		lblTxtSearchFieldValue.setTextSize(300);

		searchButton = new ButtonWidget(TMSResourceCache.getMessageBundle().tSubmit());
		searchButton.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				doSearch();
			}
		});

		listBoxSearchFieldNames.setTextBoxSize(35);
		listBoxSearchFieldNames.setOptionItem(fieldList, false);
		// Preselects the operations file field so a search works without touching the chooser.
		listBoxSearchFieldNames.selectOption("Operations File");

		HorizontalPanel hPanel = new HorizontalPanel();
		hPanel.setSpacing(4); //spacing between the elements
		hPanel.add(listBoxSearchFieldNames);
		hPanel.add(lblTxtSearchFieldValue);
		hPanel.add(searchButton);
		hPanel.setStylePrimaryName("oweb-QuickSearch");
		super.setWidget(0, 0, hPanel);

		testResultTabWidget = new TabWidget();
		testResultTabWidget.setSize("100%", "100%");
		testResultTabWidget.getDeckPanel().setHeight("100%");
		testResultTabWidget.getDeckPanel().setWidth("100%");
		// The grid gets this tab widget so its details icon can add a TestBuilder tab for each
		// trade next to the results tab.
		testResult = new TestResult(testResultTabWidget, selectedTemplateInformation);

	    FlexTable ft = new FlexTable();
	    ft.setWidth("100%");
	    ft.setHeight("100%");

	    ft.setWidget(0, 0, testResult);
	    ft.getCellFormatter().setHeight(0, 0, "100%");
	    ft.getCellFormatter().setWidth(0, 0, "100%");
	    // Tab 0 is the results list, and trade tabs are appended after it.
	    testResultTabWidget.addTab(TMSResourceCache.getMessageBundle().tTradeTitle(), ft, true);
	    testResultTabWidget.selectTab(0);



		resultPanel = new VerticalPanel();

		testResultTabWidget.setWidth("100%");
		testResultTabWidget.setHeight("100%");
		super.setWidget(1, 0, testResultTabWidget);
	}

	private void doSearch()
	{
		String fieldName = listBoxSearchFieldNames.getSelectedOption();
		String fieldValue = lblTxtSearchFieldValue.getValue();

		// Blank or whitespace-only values stop here with an alert naming the field, so no request
		// is sent.
		if(fieldValue == null || fieldValue.trim().length() == 0){
			WindowWidget.alert("Quick Search", "Please provide a value for " + fieldName);
			return;
		}

		onSearch(fieldName, fieldValue);

	}

	private void onSearch(String fieldName, String fieldValue)
	{

		TMSServiceAsync service = TMSClientCache.getTMSService();

		// On failure the box is hidden here; on success it is hidden both by
		// TestResult.showResults and by the line after it.
		MessageBox.show("Searching trade. Please wait...");
		service
		.searchTestTrade(
				fieldName,
				fieldValue,
				new AsyncCallback<ArrayList<TradeInformation>>()
				{
					@Override
					public void onSuccess(ArrayList<TradeInformation> result)
					{
						showResults(result);
						MessageBox.hide();
					}
					@Override
					public void onFailure(Throwable caught)
					{
						MessageBox.hide();
						// The server's error text is wrapped in the localized search error
						// message.
						WindowWidget.alert(TMSResourceCache
								.getMessageBundle().systemName(),
								TMSResourceCache
								.getMessageBundle()
								.searchTemplateServerError(
										caught.getMessage()));
					}
				});
	}

	private void showResults(ArrayList<TradeInformation> result)
	{
		testResult.showResults(result);
	}
}
