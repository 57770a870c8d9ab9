/*
 * Shows a template's revision history as a scrolling grid with an action cell on each row.
 * Construction sets up the eight columns and starts a server request for the revisions. The reply
 * fills the grid and also a map from revision id to revision information. Column 0's renderer
 * turns each row's revision id into four image buttons: open, show dependencies, reactivate and
 * test. Open and reactivate are handled here; dependency and test clicks go to two hooks whose
 * bodies here are empty, so a subclass decides what they do.
 */
package com.tms.ui.client.template.search;

import com.renvetro.oasys.client.widget.ConfirmationCallback;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.oasys.client.widget.scrolltable.TableWidgetRender;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.images.TMSImages;

import java.util.ArrayList;
import java.util.HashMap;

public class TemplateRevisionHistory extends ScrollGridWidget {

	/**
	 * Used by both date columns; a null date gives an empty cell rather than a formatted one.
	 */
	private DateTimeFormat dateTimeFormat = DateTimeFormat
			.getFormat(TMSResourceCache.getMessageBundle().shortDateTimeFormat());
	/**
	 * Maps the revision id text, as placed in column 0, to that revision's information; click
	 * handlers read it at click time, so they see the rows of the latest load.
	 */
	private HashMap<String, TemplateInformation> resultDataMap = new HashMap<String, TemplateInformation>();

	/**
	 * The global version the owner treats as current; the row with this global version and version
	 * "0" is marked as last approved.
	 */
	private String currentGlobalVersion = null;

	public TemplateRevisionHistory(String templateName, String globalVersion) {

		super(false, false, false, false, false, false, false, true, false);
		// The field below is assigned after the request starts; GWT RPC callbacks run
		// asynchronously, so it is set before showResuls reads it.
		initializeRevision(templateName);

		currentGlobalVersion = globalVersion;
	}

	protected void initializeRevision(final String templateName) {

		super.setSize("100%", "100%");
		super.setFillClientArea(true);

		// A grid with headers and no rows shows until the revisions arrive.
		super.reCreate(getHeaderTitles(), new String[0][0]);
		super.setColumnWidthList(getHeaderSizes());

		// Column 0's 30-pixel width matches the first entry of getHeaderSizes. Its cell text is
		// the revision id, but setValue and getValue ignore it, so the id lives only in the
		// closures created below.
		super.setColumnRender(0, new TableWidgetRender() {

			public int getWidthMin() {

				return 30;
			}

			public int getWidthPrefer() {

				return 30;
			}

			public void setValue(Widget w, String val) {

			}

			public String getValue(Widget w) {

				return "";
			}

			// Called for each row with that row's column 0 value, the revision id, which every
			// click handler below captures.
			public Widget create(final String domainElementRevisionID) {

				// Re-Activate
				Image reactivateImage = new Image(TMSImages.INSTANCE.reactivate());
				reactivateImage.setTitle(TMSResourceCache.getMessageBundle().activateLabel());
				reactivateImage.addStyleName("ComboImage");

				// Dependencies
				Image showTemplateDependenciesImage = new Image(TMSImages.INSTANCE.hierarchy());
				showTemplateDependenciesImage.setTitle(TMSResourceCache.getMessageBundle().dependenciesLabel());
				showTemplateDependenciesImage.addStyleName("ComboImage");

				showTemplateDependenciesImage.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {
						onShowDependency(templateName, domainElementRevisionID);
					}
				});

				// Test Template
				Image showTemplatesTestImage = new Image(TMSImages.INSTANCE.templateTest());
				showTemplatesTestImage.setTitle(TMSResourceCache.getMessageBundle().templateTestLabel());
				showTemplatesTestImage.addStyleName("ComboImage");

				showTemplatesTestImage.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {
						// Looks the revision up when clicked; the map entry comes from the same
						// load that created this row.
						TemplateInformation templateInformation = resultDataMap.get(domainElementRevisionID);
						onShowTemplateTest(templateName, domainElementRevisionID, templateInformation);
					}
				});

				// open template in word
				Image openTemplateImage = new Image(TMSImages.INSTANCE.templateWord());
				openTemplateImage.setTitle(TMSResourceCache.getMessageBundle().openLabel());
				openTemplateImage.addStyleName("ComboImage");

				openTemplateImage.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {
						onOpenTemplate(templateName, domainElementRevisionID);
					}
				});

				reactivateImage.addClickHandler(new ClickHandler() {

					public void onClick(ClickEvent event) {

						// Read-only users get an alert and nothing else happens.
						UserAccess uprofile = TMSUserCache.getUserAccess();

						if (uprofile.isReadOnly()) {
							WindowWidget.alert(TMSResourceCache.getMessageBundle().actionError(),
									TMSResourceCache.getMessageBundle().onlyReadOnlyAccess());
							return;
						}

						// The confirmation text names the clicked revision's global version.
						final String revision = resultDataMap.get(domainElementRevisionID).getGlobalVersion();
						WindowWidget.confirm(TMSResourceCache.getMessageBundle().systemName(),
								TMSResourceCache.getMessageBundle()
										.rollbackTemplateRevisionConfirmation(revision), new ConfirmationCallback() {

									// Only a yes answer shows the notice that rollback approval
									// was requested for that global version.
									public void onResult(boolean result) {
										if (result) {
											WindowWidget
													.info(TMSResourceCache.getMessageBundle().systemName(),
															TMSResourceCache
																	.getMessageBundle()
																	.rollbackTemplateRevisionApprovalRequested(
																			revision));
										}
									}
								});
					}

				});

				// Buttons from left to right are open, dependencies, reactivate and test, each in
				// an 18-pixel square cell.
				FlexTable ft = new FlexTable();
				ft.setWidget(0, 0, openTemplateImage);
				ft.setWidget(0, 1, showTemplateDependenciesImage);
				ft.setWidget(0, 2, reactivateImage);
				ft.setWidget(0, 3, showTemplatesTestImage);

				ft.getCellFormatter().setHeight(0, 0, "18px");
				ft.getCellFormatter().setHeight(0, 1, "18px");
				ft.getCellFormatter().setHeight(0, 2, "18px");
				ft.getCellFormatter().setHeight(0, 3, "18px");

				ft.getCellFormatter().setWidth(0, 0, "18px");
				ft.getCellFormatter().setWidth(0, 1, "18px");
				ft.getCellFormatter().setWidth(0, 2, "18px");
				ft.getCellFormatter().setWidth(0, 3, "18px");

				return ft;
			}
		});

		super.setWidth("100%");
		super.setHeight("100%");

		// fetch template revision history
		TMSTemplateCache.getTemplateService().getRevisionHistory(TMSDomainCache.getDomainDefinition().getDomainName(),
				templateName, new AsyncCallback<ArrayList<TemplateInformation>>() {

					// A reply replaces the whole grid and the map.
					public void onSuccess(ArrayList<TemplateInformation> result) {
						showResuls(result);
					}

					// A failed load keeps the header-only grid and reports the template name with
					// the server's message.
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(),
								TMSResourceCache.getMessageBundle()
										.retrieveTemplateRevisionHistoryServerError(templateName, caught.getMessage()));
					}
				});
	}

	/**
	 * Eight titles, one per column of the rows built in showResuls; titles, sizes and row width
	 * must stay the same length.
	 */
	private String[] getHeaderTitles() {

		String header[] = { TMSResourceCache.getMessageBundle().actionsLabel(),
				TMSResourceCache.getMessageBundle().globalVersionLabel(),
				TMSResourceCache.getMessageBundle().versionLabel(), TMSResourceCache.getMessageBundle().makerLabel(),
				TMSResourceCache.getMessageBundle().makeDateLabel(), TMSResourceCache.getMessageBundle().checkerLabel(),
				TMSResourceCache.getMessageBundle().checkDateLabel(),
				TMSResourceCache.getMessageBundle().currentApproved() };

		return header;
	}

	/**
	 * The revision id text is parsed back to an Integer for the request. Location.replace swaps
	 * the current page for the returned location without adding a browser history entry.
	 */
	private void onOpenTemplate(String name, String domainElementRevisionID) {

		// the server returns a location for the template revision, which is then opened
		TMSTemplateCache.getTemplateService().openTemplate(TMSDomainCache.getDomainDefinition().getDomainName(),
				Integer.valueOf(domainElementRevisionID), new AsyncCallback<String>() {

					public void onSuccess(final String result) {
						Window.Location.replace(result);
					}

					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
					}
				});
	}

	private int[] getHeaderSizes() {

		// Pixel widths for the eight columns, with the action column first.
		int headerSize[] = { 30, 100, 100, 100, 100, 100, 100, 100 };

		return headerSize;
	}

	/**
	 * The map is cleared and rebuilt on every load, keyed by revision id (the text of column 0). An
	 * empty list gives a grid with headers and no rows.
	 */
	private void showResuls(ArrayList<TemplateInformation> results) {

		// Eight columns per row, in header order; an empty list gives an array with no rows.
		String data[][] = new String[results.size()][8];
		resultDataMap.clear();

		int index = 0;
		int currentApprovedIndex = 0;

		for (TemplateInformation templateInformation : results) {

			// Column 0 holds the revision id as text, which is both the renderer's input and the
			// map key below.
			data[index][0] = "" + templateInformation.getDomainElementRevisionID();
			data[index][1] = templateInformation.getGlobalVersion();
			data[index][2] = templateInformation.getVersion();
			data[index][3] = templateInformation.getLastMaker() != null ? templateInformation.getLastMaker() : "";
			data[index][4] = templateInformation.getLastMake() != null ? dateTimeFormat
					.format(templateInformation.getLastMake()) : "";
			data[index][5] = templateInformation.getLastChecker() != null ? templateInformation.getLastChecker() : "";
			data[index][6] = templateInformation.getLastCheck() != null ? dateTimeFormat
					.format(templateInformation.getLastCheck()) : "";
			data[index][7] = "";

			// Example: with currentGlobalVersion "3.2", a row with global version "3.2" and
			// version "0" gets "Last Approved", while version "1" stays blank; every matching row
			// is marked.
			if (templateInformation.getGlobalVersion().equals(currentGlobalVersion)
					&& templateInformation.getVersion().equals("0")) {
				data[index][7] = "Last Approved";
				currentApprovedIndex = index;
			}

			index++;

			// Add to the data map.
			resultDataMap.put("" + templateInformation.getDomainElementRevisionID(), templateInformation);
		}

		// Rebuilds the grid from the new rows, then sets the column widths and fill again.
		super.reCreate(getHeaderTitles(), data);
		super.setColumnWidthList(getHeaderSizes());
		super.setFillClientArea(true);
	}

	/**
	 * Empty override that does not call super, so no base-class behaviour runs when the grid is
	 * attached.
	 */
	protected void onLoad() {
	}

	/**
	 * Hook for the dependency button; it receives the template name and the clicked row's revision
	 * id, and does nothing unless overridden.
	 */
	public void onShowDependency(String templateName, String globalVersion) {
	};

	/**
	 * Hook for the test button; it also receives the revision's information from the map, and does
	 * nothing unless overridden.
	 */
	public void onShowTemplateTest(String templateName, String globalVersion,
			TemplateInformation templateInformation) {
	};
}
