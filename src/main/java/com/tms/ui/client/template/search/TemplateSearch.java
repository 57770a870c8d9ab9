/*
 * Provides a template search workspace: a criteria form and a result list on a fixed first tab,
 * plus one closable detail tab per opened template. getBody builds the tab panel and wires the
 * form's search button to onSearch. onSearch calls the template service and passes the reply to
 * the result widget. Opening a result creates a TemplateDetail tab named after the template.
 */
package com.tms.ui.client.template.search;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.client.TMSWorkspace;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

import java.util.ArrayList;

public class TemplateSearch extends TMSWorkspace {

	private TemplateSearchCriteria templateSearchCriteria = null;
	private TemplateSearchResult templateSearchResult = null;
	private TabWidget tabWidget = null;

	@Override
	public Widget getBody() {

		tabWidget = new TabWidget();
		tabWidget.setSize("100%", "100%");

		FlexTable ft = new FlexTable();

		ft.setWidth("100%");
		ft.setHeight("100%");

		templateSearchCriteria = new TemplateSearchCriteria();
		templateSearchResult = new TemplateSearchResult() {

			@Override
			protected void onOpenDetails(TemplateInformation templateInformation) {

				// Detail tabs are keyed by template name: opening a name that is already open
				// selects its tab rather than building a second TemplateDetail.
				int index = tabWidget.getTabIndex(templateInformation.getName());

				if (index >= 0) {
					tabWidget.selectTab(index);
					return;
				}

				TemplateDetail templateDetail = new TemplateDetail(templateInformation);

				tabWidget.addTab(templateInformation.getName(), templateDetail, true);

				index = tabWidget.getTabIndex(templateInformation.getName());
				tabWidget.selectTab(index);
			}

		};

		templateSearchCriteria.addSearchButtonClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				onSearch();
			}
		});

		ft.setWidget(0, 0, templateSearchCriteria);
		ft.setWidget(1, 0, templateSearchResult);

		// Adjust formatter and styles.
		ft.getCellFormatter().setHeight(0, 0, "1%");
		ft.getCellFormatter().setWidth(0, 0, "100%");

		ft.getCellFormatter().setHeight(1, 0, "99%");
		ft.getCellFormatter().setWidth(1, 0, "100%");

		ft.setCellPadding(0);
		ft.setCellSpacing(5);

		// The search tab cannot be closed, so it stays at index 0, where onLoad finds it.
		tabWidget.addTab(TMSResourceCache.getMessageBundle().searchLabel(), ft, false);

		// select 1st tab.
		tabWidget.selectTab(0);

		return tabWidget;
	}

	/**
	 * Relies on getBody having created templateSearchResult and tabWidget. The search tab's height
	 * is the workspace's client height minus a fixed 111 pixels, so 800 gives 689px.
	 */
	@Override
	public void onLoad() {

		super.onLoad();
		templateSearchResult.getWidget(1, 0).setHeight("100%");

		tabWidget.getWidget(0).setHeight(
				(super.getElement().getClientHeight() - 35 - 35 - 41) + "px");
	}

	@Override
	public String getTitle() {
		return getTMSMessageBundle().templateBrowserTitle();
	}

	@Override
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {
		return commandBarPanel;
	}

	private void onSearch() {

		// The loading box is hidden on both success and failure; on success, only after the
		// results are shown.
		MessageBox.show("Loading templates. Please wait...");

		TMSTemplateCache.getTemplateService().searchTemplates(TMSDomainCache.getDomainName(),
				templateSearchCriteria.getName(), templateSearchCriteria.getDescription(),
				templateSearchCriteria.getLastChecker(), templateSearchCriteria.getLastCheck(),
				templateSearchCriteria.getLastMaker(), templateSearchCriteria.getLastMake(),
				templateSearchCriteria.getIncludedFields(), new AsyncCallback<ArrayList<TemplateInformation>>() {

					public void onSuccess(ArrayList<TemplateInformation> result) {
						showResults(result);
						MessageBox.hide();

					}

					public void onFailure(Throwable caught) {
						MessageBox.hide();
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(),
								TMSResourceCache.getMessageBundle().searchTemplateServerError(caught.getMessage()));
					}
				});
	}

	/**
	 * Rendering is handed to the result widget's showResuls.
	 */
	private void showResults(ArrayList<TemplateInformation> result) {

		templateSearchResult.showResuls(result);
	}

}
