/*
 * Shows one test trade's domain data as a searchable tree and lets the user generate a test PDF
 * from it. getBody builds the tree panel once and caches it. populateWidgets then requests the
 * trade's DomainInput asynchronously, and when it arrives loadTree fills that same tree through
 * TestTreeLoader and stores the DomainInput. The Save and Test button later sends the stored
 * DomainInput to the document service, together with the confirm ID and template given at
 * construction, and sends the browser to the URL it returns.
 */
package com.tms.ui.client.confirm.testing;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.tree.ITreeItemSelectionHandler;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.client.bld.SearchTreeHeader;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.ITreeWidget;

public class TestBuilder extends TMSLayout {
	/**
	 * Turns a DomainInput into tree items and keeps the last DomainInput it built from.
	 */
	private TestTreeLoader xmlTreeLoader = new TestTreeLoader();
	private ITreeWidget xmlTree = null;
	private String domain = null;
	private FlexTable testPanel = null;
	private SearchTreeHeader searchTree = null;
	private ButtonWidget btnSaveAndLoadTestTL = null;
	/**
	 * Set only by loadTree, so it stays null until the trade has loaded, and a click before then
	 * sends null to the service.
	 */
	private DomainInput domainInput = null;
	private String confirmID = null;
	private TemplateInformation selectedTemplateInformation = null;

	public TestBuilder(String confirmID, TemplateInformation selectedTemplateInformation) {
		super(false, true);
		// The domain is read from the cache once here, while the service calls below read it again
		// on each request.
		this.domain = TMSDomainCache.getDomainName();
		this.confirmID = confirmID;
		this.selectedTemplateInformation = selectedTemplateInformation;
	}

	public String getDomain() {
		return this.domain;
	}

	@Override
	public void populateWidgets() {
		loadTestDomainInput();
	}

	public void loadTestDomainInput() {
		MessageBox.show("Loading Trade... Please wait!");
		// The busy box is hidden in both callbacks so it never stays open after the request ends;
		// on failure the server's message is shown.
		TMSTemplateCache.getTemplateService().getTestTradeDomainInput(TMSDomainCache.getDomainName(), confirmID, new AsyncCallback<DomainInput>() {
			@Override
			public void onSuccess(DomainInput result) {
				loadTree(result);
				MessageBox.hide();
			}

			@Override
			public void onFailure(Throwable caught) {
				MessageBox.hide();
				WindowWidget.info("TMS", caught.getMessage());
			}
		});

	}

	@Override
	public Widget getBody() {
		// Built once, so later calls return the same panel and the tree that loadTree fills is the
		// one on screen.
		if (testPanel == null) {
			xmlTree = new com.tms.ui.client.tltesting.TestTreeWidget();
			((TreeWidget) xmlTree).setSelectionHandler(new ITreeItemSelectionHandler() {

				@Override
				public void onTreeItemSelected(TreeItemWidget tiw) {
					onNodeSelectionEvent(tiw);
				}

				@Override
				public void onTreeItemUnselected(TreeItemWidget tiw) {

				}

			});

			((TreeWidget) xmlTree).setAnimationEnabled(true);

			ScrollPanel sp = new ScrollPanel((TreeWidget) xmlTree);
			sp.setSize("800px", "300px");
			testPanel = new FlexTable();
			testPanel.setSize("800px", "300px");
			testPanel.setCellPadding(0);
			testPanel.setCellSpacing(0);

			// The search header is bound to the same tree so that typing in it filters the loaded
			// items.
			searchTree = new SearchTreeHeader(xmlTree);

			((TreeWidget) xmlTree).setSize("800px", "300px");
			// Row 0 holds the search header and row 1 the scrolling tree; their heights of 20px
			// and 280px add up to the 300px panel.
			testPanel.setWidget(0, 0, searchTree);
			testPanel.setWidget(1, 0, sp);
			testPanel.getCellFormatter().setHeight(0, 0, "20px");
			testPanel.getCellFormatter().setWidth(0, 0, "200px");
			testPanel.getCellFormatter().setHeight(1, 0, "280px");
			testPanel.getCellFormatter().setWidth(1, 0, "800px");

		}
		return testPanel;
	}

	@Override
	public Widget populateCommandBar(final ButtonBarWidget commandBarPanel) {

		btnSaveAndLoadTestTL = new ButtonWidget(TMSResourceCache.getMessageBundle().tSaveAndTest());
		btnSaveAndLoadTestTL.registerEventHandler(Event.ONCLICK, new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				MessageBox.show("Generating Document... Please wait!");
				TMSTemplateCache.getTemplateService().generateTestDocument(domainInput, TMSDomainCache.getDomainName(), confirmID, selectedTemplateInformation, ".pdf", new AsyncCallback<String>() {

					@Override
					public void onSuccess(String url) {
						// A null URL means no document was produced, so the box is hidden and an
						// error is shown instead of navigating.
						if(url == null) {
							WindowWidget.info("TMS", "Error!!!");
							MessageBox.hide();
							return;
						}

						// Replacing the location opens the generated file in the current page, not
						// in a new window.
						Window.Location.replace(url);
						MessageBox.hide();
					}

					@Override
					public void onFailure(Throwable caught) {
						MessageBox.hide();
						WindowWidget.info("TMS", caught.getMessage());
					}
				});
			}
		});

		commandBarPanel.add(btnSaveAndLoadTestTL);

		return null;
	}

	@Override
	public String getTitle() {
		return "Edit Test Deal & Test Template";
	}

	public void onNodeSelectionEvent(TreeItemWidget node) {

	}

	/**
	 * Expects getBody to have created xmlTree already, because build reads the tree's outer root.
	 * The builder fills the existing widget and returns it.
	 */
	private void loadTree(DomainInput di) {
		this.domainInput = di;
		xmlTree = (ITreeWidget) xmlTreeLoader.build((TreeWidget) xmlTree, di);
	}
}
