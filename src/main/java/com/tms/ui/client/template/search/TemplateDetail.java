/*
 * Shows one template's read-only details above a tab panel of related views. When the widget is
 * attached, onLoad fills a FlexTable grid with the template's fields and a description box. It
 * then adds a tab panel below holding the revision history grid and, once its server call returns,
 * a dependency tree for the current release. The history grid's anonymous subclass sends its row
 * buttons back here: the dependency button opens another tree tab and the test button opens a
 * test-trade search tab. Both tab helpers find tabs by title, so a title that already has a tab is
 * selected again rather than added twice.
 */
package com.tms.ui.client.template.search;

import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.LabelWidget;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.client.confirm.testing.TestTradeSearch;
import com.tms.ui.resources.client.TMSMessages;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.utils.DomainElementTreeLoader;
import com.tms.ui.resources.client.widget.CustomTreeItem;

import java.util.Date;

public class TemplateDetail extends FlexTable {

	/**
	 * The template shown here; onLoad reads its fields, and the tree callbacks use its name for
	 * matching and for error text.
	 */
	private TemplateInformation templateInformation = null;
	/**
	 * Created in onLoad before the first dependency request starts; its rendered client height
	 * later sets the height of each dependency tree.
	 */
	private TemplateRevisionHistory templateRevisionHistory = null;
	/**
	 * Holds the history, dependency and test tabs; tab titles also serve as the keys for finding
	 * tabs that are already open.
	 */
	private TabWidget dependencyTabs = null;

	public TemplateDetail(TemplateInformation templateInformation) {
		super();

		this.templateInformation = templateInformation;

	}

	/**
	 * Builds the whole view when the widget is attached; the constructor only stores the template
	 * information.
	 */
	@Override
	protected void onLoad() {

		super.setSize("100%", "100%");

		TMSMessages bundle = TMSResourceCache.getMessageBundle();

		LabelAndTextWidget templateName = new LabelAndTextWidget(bundle.templateNameLabel(), 100, 0, false);
		templateName.setWidth(150);
		templateName.setReadOnly(true);
		templateName.setValue(templateInformation.getName());

		LabelAndTextWidget version = new LabelAndTextWidget(bundle.versionLabel(), 100, 0, false);
		version.setWidth(150);
		version.setReadOnly(true);
		version.setValue(templateInformation.getVersion());

		LabelAndTextWidget globalVersion = new LabelAndTextWidget(bundle.globalVersionLabel(), 100, 0, false);
		globalVersion.setWidth(150);
		globalVersion.setReadOnly(true);
		globalVersion.setValue(templateInformation.getGlobalVersion());

		LabelAndTextWidget status = new LabelAndTextWidget(bundle.statusLabel(), 100, 0, false);
		status.setWidth(150);
		status.setReadOnly(true);
		// Status is an enum, so a null status would fail on name(); it leaves the field empty
		// instead.
		status.setValue(templateInformation.getStatus() != null ? templateInformation.getStatus().name() : null);

		LabelAndTextWidget lastMaker = new LabelAndTextWidget(bundle.makerLabel(), 100, 0, false);
		lastMaker.setWidth(150);
		lastMaker.setReadOnly(true);
		lastMaker.setValue(templateInformation.getLastMaker());

		LabelAndTextWidget lastChecker = new LabelAndTextWidget(bundle.checkerLabel(), 100, 0, false);
		lastChecker.setWidth(150);
		lastChecker.setReadOnly(true);
		lastChecker.setValue(templateInformation.getLastChecker());

		DateTimeFormat dtFormatter = DateTimeFormat.getFormat(TMSResourceCache.getMessageBundle().shortDateTimeFormat());

		LabelAndTextWidget lastMakerDate = new LabelAndTextWidget(bundle.makeDateLabel(), 100, 0, false);
		lastMakerDate.setWidth(150);
		lastMakerDate.setReadOnly(true);
		lastMakerDate.setValue(dtFormatter.format(templateInformation.getLastMake()));

		LabelAndTextWidget lastCheckerDate = new LabelAndTextWidget(bundle.checkDateLabel(), 100, 0, false);
		lastCheckerDate.setWidth(150);
		lastCheckerDate.setReadOnly(true);
		// A template never checked has no check date, so this field stays blank.
		Date dLastCheckerTS = templateInformation.getLastCheck();
		if (dLastCheckerTS != null) {
			lastCheckerDate.setValue(dtFormatter.format(dLastCheckerTS));
		}

		LabelWidget descriptionLabel = new LabelWidget("", bundle.templateDescriptionLabel());

		TextArea description = new TextArea();
		description.setHeight("80px");
		description.setWidth("100%");
		description.setEnabled(false);
		description.setValue(templateInformation.getDescription());

		VerticalPanel descPanel = new VerticalPanel();
		descPanel.setSpacing(0);
		descPanel.setWidth("100%");

		descPanel.add(descriptionLabel);
		descPanel.add(description);

		// Grid layout: row 0 holds name, status and the description panel, rows 1 to 3 hold two
		// fields each, and row 4 holds the tab panel.
		super.setWidget(0, 0, templateName);
		super.setWidget(0, 1, status);
		super.setWidget(0, 2, descPanel);

		super.setWidget(1, 0, version);
		super.setWidget(1, 1, globalVersion);

		super.setWidget(2, 0, lastChecker);
		super.setWidget(2, 1, lastCheckerDate);

		super.setWidget(3, 0, lastMaker);
		super.setWidget(3, 1, lastMakerDate);

		super.setCellSpacing(5);

		// Second Panel
		VerticalPanel vp = new VerticalPanel();
		super.setWidget(4, 0, vp);

		FlexCellFormatter cellFormatter = (FlexCellFormatter) super.getCellFormatter();
		// The description panel in column 2 spans rows 0 to 2, so rows 1 and 2 fill only columns 0
		// and 1.
		cellFormatter.setRowSpan(0, 2, 3);

		cellFormatter.setWidth(0, 2, "100%");

		// Row 4 has a single cell spanning all three columns, so the tabs take the full width
		// under the fields.
		cellFormatter.setColSpan(4, 0, 3);
		cellFormatter.setWidth(4, 0, "100%");
		vp.setSize("100%", "100%");

		dependencyTabs = new TabWidget();
		vp.add(dependencyTabs);
		dependencyTabs.setStyleName("oweb-Panel-white");
		dependencyTabs.setSize("100%", "100%");
		dependencyTabs.setAnimationEnabled(true);
		dependencyTabs.setLayoutData(null);

		templateRevisionHistory = new TemplateRevisionHistory(templateInformation.getName(),
				templateInformation.getGlobalVersion()) {
			@Override
			public void onShowDependency(String templateName, String globalVersion) {
				// The second argument is the clicked row's revision id, taken from column 0 of the
				// history grid; it serves as both version and tab title, so clicking the same row
				// again reselects its tab.
				addTemplateDependencyTab(globalVersion, globalVersion, true, true);
			}

			@Override
			public void onShowTemplateTest(String templateName, String globalVersion,
					TemplateInformation templateInformation) {
				// The test tab's title also ends in the row's revision id, and the row's
				// information is what the test-trade search receives.
				addTemplateTestTab(globalVersion, globalVersion, true, true, templateInformation);
			}
		};
		dependencyTabs.addTab(bundle.templateHistoryTitle(), templateRevisionHistory, true);

		// History is selected first; the default dependency tab below is added later by its
		// callback without selection, so history stays in front.
		int index = dependencyTabs.getTabIndex(bundle.templateHistoryTitle());
		dependencyTabs.selectTab(index);

		// default generate dependency tree
		addTemplateDependencyTab(templateInformation.getGlobalVersion(),
				bundle.currentReleaseLabel(templateInformation.getGlobalVersion()), true, false);
	}

	/**
	 * Opens a test-trade search for the given revision's information in a tab titled after the
	 * label (a tab already open for it is reused) and brings that tab to the front.
	 */
	private void addTemplateTestTab(String version, String tabLabel, boolean closable, boolean mustSelect,
			TemplateInformation templateInformation) {
		// The full title, not the label, is the lookup key: label 42 gives the localized test
		// title followed by " 42".
		String title = TMSResourceCache.getMessageBundle().templateTestTitle() + " " + tabLabel;
		if (dependencyTabs.getTabIndex(title) < 0) {
			dependencyTabs.addTab(title, new TestTradeSearch(templateInformation), closable);
		}
		dependencyTabs.selectTab(dependencyTabs.getTabIndex(title));
	}

	/**
	 * Selects an existing tab with this label and returns without a server call; otherwise it
	 * loads the domain's whole template library and builds the tree from it. The version goes only
	 * into the error message.
	 */
	private void addTemplateDependencyTab(String version, String tabLabel, boolean closable, boolean mustSelect) {

		int index = dependencyTabs.getTabIndex(tabLabel);

		if (index >= 0) {
			dependencyTabs.selectTab(index);
			return;
		}

		TMSTemplateCache.getTemplateService().getTemplateLibrary(TMSTemplateCache.getDomainName(),
				new AsyncCallback<DomainDefinition>() {

					public void onSuccess(DomainDefinition result) {

						Tree dependencyTree = new Tree();
						dependencyTree.setHeight("100%");
						dependencyTree.setWidth("100%");

						// The library is matched against this template's name before the loader
						// builds the tree; a null root leaves the tab with an empty tree.
						result.match(templateInformation.getName());
						CustomTreeItem<DomainElement> root = DomainElementTreeLoader.loadTree(result);

						if (root != null) {
							dependencyTree.addItem(root);
						}

						ScrollPanel dynamicTreeWrapper = new ScrollPanel(dependencyTree);
						dynamicTreeWrapper.setWidth("100%");
						dynamicTreeWrapper.setHeight("100%");
						dynamicTreeWrapper.addStyleName("oweb-legendContent-Style");

						dependencyTabs.addTab(tabLabel, dynamicTreeWrapper, closable);

						if (mustSelect) {
							int index = dependencyTabs.getTabIndex(tabLabel);
							dependencyTabs.selectTab(index);
						}

						// The tree area's height is the history grid's height minus the tab bar's
						// height and a fixed 18 pixels: for example, 500 and 30 give 452px.
						int height = templateRevisionHistory.getElement().getClientHeight()
								- dependencyTabs.getTabBar().getElement().getClientHeight() - 18;
						dynamicTreeWrapper.setHeight(height + "px");
					}

					// A failure adds no tab, so a later call for the same label sends the request
					// again.
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(),
								TMSResourceCache.getMessageBundle().retrieveTemplateDependencyServerError(
										templateInformation.getName(), version, caught.getMessage()));
					}
				});

	}

}
