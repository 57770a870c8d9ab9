package com.tms.ui.client.workflow;

import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TabWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.scrolltable.RowData;
import com.renvetro.oasys.client.widget.scrolltable.RowIconClickHandler;
import com.renvetro.oasys.client.widget.scrolltable.ScrollGridWidget;
import com.renvetro.oasys.client.widget.scrolltable.TableWidgetRender;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.renvetro.tms.bdl.shared.WorkflowAction;
import com.renvetro.tms.bdl.shared.WorkflowActionTypes;
import com.renvetro.tms.bdl.shared.WorkflowInstance;
import com.renvetro.tms.bdl.shared.WorkflowState;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.client.bld.BusinessDefinitionLanguage;
import com.tms.ui.client.template.search.TemplateDetail;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.cache.TMSWorkflowCache;
import com.tms.ui.resources.shared.WorkflowActionVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GUI to hold the search results
 * 
 * 
 */
public class WorkflowResult extends ScrollGridWidget {
	private WorkflowFilter wFilter = null;
	private ArrayList<WorkflowFilterBean> wfb = null;
	private static WorkflowImages workflowImages = GWT.create(WorkflowImages.class);
	private static String[] HEADER = {
			TMSResourceCache.getMessageBundle().wAction(),
			TMSResourceCache.getMessageBundle().wName(),
			TMSResourceCache.getMessageBundle().wDescription(),
			TMSResourceCache.getMessageBundle().globalVersionLabel(),
			TMSResourceCache.getMessageBundle().versionLabel(),
			TMSResourceCache.getMessageBundle().wState(),
			TMSResourceCache.getMessageBundle().wType(),
			TMSResourceCache.getMessageBundle().wMaker(),
			TMSResourceCache.getMessageBundle().wMakerTS(),
			TMSResourceCache.getMessageBundle().wChecker(),
			TMSResourceCache.getMessageBundle().wCheckerTS(),
			TMSResourceCache.getMessageBundle().wComments()
	};
	
	private static String[] HEADER_HISTORY = {
		TMSResourceCache.getMessageBundle().wName(),
		TMSResourceCache.getMessageBundle().wDescription(),
		TMSResourceCache.getMessageBundle().wState(),
		TMSResourceCache.getMessageBundle().wUserID(),
		TMSResourceCache.getMessageBundle().wUserTS(),
		TMSResourceCache.getMessageBundle().wComments(),
		TMSResourceCache.getMessageBundle().globalVersionLabel(),
		TMSResourceCache.getMessageBundle().versionLabel()
};
	
	private DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(TMSResourceCache.getMessageBundle().shortDateTimeFormat());
	private HashMap<String, WorkflowInstance> pageResults = null;
	private TabWidget parentTabWidget = null;
	private boolean bIsInitialized = false;
	private WindowWidget detailWW = null;
	private ScrollGridWidget sgw = null;
	
	/**
	 * This constructor create the a workflow result panel
	 */
	public WorkflowResult() {
		this(null);
	}
	
	/**
	 * This constructor create the a workflow result panel
	 * @param parentTabWidget tab widget for template detail
	 */
	public WorkflowResult(TabWidget parentTabWidget) {
		// initialize runs inside the constructor, so it runs before any subclass fields are set.
		super(false, false, true, false, true, false, true, true, true);
		this.parentTabWidget = parentTabWidget;
		initialize();
	}
	
	/**
	 * This method initiate the widgets
	 */
	protected void initialize() {
		// The message stays visible until the first call to showResuls hides it.
		MessageBox.show("Loading Workflow items. Please wait...");
		super.setSize("100%", "100%");
		super.setColumnWidthList(getHeaderSizes());
		// The filter gets this panel so that it can call back into it with results.
		wFilter = new WorkflowFilter(this);
		super.setParentPanel(wFilter);
		super.getHeader().setVisibleNewFilterOption(false);
		super.getHeader().setVisibleSaveOption(false);
		super.getHeader().setVisibleSetAsDefaultOption(false);
		wfb = getWorkflowStatusList();
		for (WorkflowFilterBean filter : wfb) {
			// The filter key is the enum constant name, and the description is its localized
			// label.
			super.getHeader().addFilter(filter.getName().name(), filter.getDescription(), false);
		}
		createRendererForColumn(0);
		// onIconClick dispatches on the icon index: 0 opens the item, 1 shows details, 2 shows
		// history, matching the order the icons are added here.
		addIcon("images/tms/template_word.png", TMSResourceCache.getMessageBundle().openLabel(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}//end onProcess
		});//end addIcon
		addIcon("images/tms/details.png", TMSResourceCache.getMessageBundle().detailsLabel(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}//end onProcess
		});//end addIcon
		addIcon("images/comment.gif", TMSResourceCache.getMessageBundle().wHistory(), new RowIconClickHandler() {
			@Override
			public void onProcess(int iconIndex, RowData row) {
				onIconClick(iconIndex, row);
			}//end onProcess
		});//end addIcon
	}//end initialize
	
	/**
	 * This method allow response properly while a specific icon is invoked
	 */
	private void onIconClick(int iconIndex, RowData row) {
		if(iconIndex == 0) { 
			// Rows are looked up by the text in column 0, which showResuls fills with the revision
			// ID, the same key used for pageResults.
			if(pageResults.get(row.getCell(0)).getType() != FieldTypeEnumeration.TEMPLATE) {
				int index = parentTabWidget.getTabIndex(TMSResourceCache.getMessageBundle().businessDefinitionLanguageTitle());
				// The tab is found by its title, so a second click selects the existing tab
				// instead of adding another.
				if(index >= 0) {//Check if this tab was already open before.
					parentTabWidget.selectTab(index);
					return;
				}//end if index 
				final BusinessDefinitionLanguage bdl = new BusinessDefinitionLanguage();
				parentTabWidget.addTab(TMSResourceCache.getMessageBundle().businessDefinitionLanguageTitle(), bdl, true);
				index = parentTabWidget.getTabIndex(TMSResourceCache.getMessageBundle().businessDefinitionLanguageTitle());
				parentTabWidget.selectTab(index);
				// Height is the tab widget's client height less 41 px, e.g. 600 becomes "559px".
				bdl.setHeight(new StringBuilder(String.valueOf((parentTabWidget.getElement().getClientHeight()-41))).append("px").toString());
				return;
			}
			final WorkflowActionVO wfVO = new WorkflowActionVO();
			wfVO.setDomainElementRevisionID(pageResults.get(row.getCell(0)).getDomainElementRevisionID());
			wfVO.setDomainName(TMSUserCache.getUserAccess().getDomain());
			// A negative revision ID in the reply means a newer revision exists, so the user is
			// asked to refresh and nothing is opened.
			TMSTemplateCache.getTemplateService().verifyLatestTemplate(wfVO, new AsyncCallback<WorkflowActionVO>() {
				public void onSuccess(WorkflowActionVO result) {
					if(result.getDomainElementRevisionID() < 0){
						WindowWidget.info("TMS", "Please refresh the page, More recent version has been created");
						return;
					}//end if result.getDomainElementRevisionID()
					TMSTemplateCache.getTemplateService().openTemplate(TMSDomainCache.getDomainDefinition().getDomainName(), result.getDomainElementRevisionID(), new AsyncCallback<String>() {

						@Override
						public void onFailure(Throwable caught) {
							WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
						}
						@Override
						public void onSuccess(String result) {
							// replace() swaps the current page for the returned address, so it
							// leaves no new browser history entry.
							Window.Location.replace(result);
						}
					});//end openTemplate
				}
				@Override
				public void onFailure(Throwable caught) {
					WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
				}
			});//end verifyLatestTemplate
		} else if(iconIndex == 1) {
			// Detail tabs are keyed by the item name, so two items with the same name share one
			// tab and the second click only selects it.
			int index = parentTabWidget.getTabIndex(pageResults.get(row.getCell(0)).getName());
			if(index >= 0) {
				parentTabWidget.selectTab(index);
				return;
			}
			TemplateInformation ti = new TemplateInformation();
			ti.setName(pageResults.get(row.getCell(0)).getName());
			ti.setDomainElementID(pageResults.get(row.getCell(0)).getDomainElementID());
			ti.setDomainElementRevisionID(pageResults.get(row.getCell(0)).getDomainElementRevisionID());
			ti.setDescription(pageResults.get(row.getCell(0)).getDescription());
			ti.setGlobalVersion(pageResults.get(row.getCell(0)).getGlobalVersion());
			ti.setVersion(	pageResults.get(row.getCell(0)).getVersion());
			ti.setLastMaker(pageResults.get(row.getCell(0)).getMaker());
			ti.setLastMake(pageResults.get(row.getCell(0)).getMakerTS());
			ti.setLastCheck(pageResults.get(row.getCell(0)).getCheckerTS());
			ti.setLastChecker(pageResults.get(row.getCell(0)).getChecker());
			ti.setStatus(pageResults.get(row.getCell(0)).getState());
			TemplateDetail templateDetail = new TemplateDetail(ti);
			parentTabWidget.addTab(ti.getName(), templateDetail, true);
			index = parentTabWidget.getTabIndex(ti.getName());
			parentTabWidget.selectTab(index);
			// Height is copied from tab 0 rather than from the tab just added.
			templateDetail.setHeight(new StringBuilder(String.valueOf(parentTabWidget.getTabWidget(0).getElement().getClientHeight())).append("px").toString());
		} else if(iconIndex == 2) {
			// Index 2 is the history icon; it opens a popup instead of a tab.
			loadWorkflowDetails(pageResults.get(row.getCell(0)));
		}
	}//end onIconClick
	
	@Override
	protected void onLoad() {
		// bIsInitialized becomes true only in showResuls, so every attach reloads until the first
		// result set has been shown.
		if(!bIsInitialized) {
			reloadWorkflow();
		}
		// Runs on every attach, not only the first. A panel built without a tab widget has no tab
		// to size.
		if(parentTabWidget != null)
			parentTabWidget.getWidget(0).setHeight(new StringBuilder(String.valueOf(super.getElement().getClientHeight()-41)).append("px").toString());
	}

	/**
	 * This method force a reload and refreshing of the workflow
	 */
	protected void reloadWorkflow() {
		// Loads the first filter added in initialize, which is the first WorkflowStateTypes
		// constant.
		super.getHeader().loadOptionFilter(0);
	}
	
	/**
	 * This method force a refresh process afte execute any action 
	 */
	public void refreshWorkflow(){
		// Reloads the current filter's items. The filter is expected to call showResuls again with
		// the new list.
		wFilter.loadWorkflowItems();
	}//end refreshWorkflow
	
	/**
	 * This method allow define each header size
	 * @return the respective header sizes
	 */
	private int[] getHeaderSizes() {
		int[] headerSize = { 50, 75, 200, 200, 50, 50, 100, 100, 200, 200, 200, 200, 400 };
		return headerSize;
	}//end getHeaderSizes
	/**
	 * This method allow define the header size for the history search
	 * @return the specific header sizes
	 */
	private int[] getHistoryHeaderSizes() {
		int[] headerSize = { 50, 200, 200, 100, 100, 200, 400, 50, 50 };
		return headerSize;
	}//end getHistoryHeaderSizes
	
	/**
	 * Show the results
	 * @param results search result
	 */
	public void showResuls(WorkflowInstance[] results) {
		// The map is rebuilt on every call, so row lookups only see the latest result set. If two
		// items share a revision ID, the later one wins in the map, but both rows are still shown.
		pageResults = new HashMap<String, WorkflowInstance>();
		for(WorkflowInstance w : results) {
			pageResults.put(w.getDomainElementRevisionID()+"", w);
		}//end foreach
		// Rows are sized to HEADER, so each value below must be written in the same order as the
		// HEADER labels.
		String[][] sData = new String[results.length][HEADER.length];
		int index = 0;
		int col = 0;
		for (WorkflowInstance wi : results) {
			col = 0;
			if(HEADER.length >= 8) {
				// Column 0 holds the revision ID. The action renderer and onIconClick use it as
				// the row key, so it must stay in this column.
				sData[index][col++] = wi.getDomainElementRevisionID()+"";
				sData[index][col++] = wi.getName();
				sData[index][col++] = wi.getDescription();
				sData[index][col++] = wi.getGlobalVersion();
				sData[index][col++] = wi.getVersion();
				sData[index][col++] = wi.getState().name();
				sData[index][col++] = wi.getType().name();
				sData[index][col++] = wi.getMaker();
				// The maker timestamp is always formatted; the checker fields become empty strings
				// when they have not been set.
				sData[index][col++] = dateTimeFormat.format(wi.getMakerTS());
				sData[index][col++] = wi.getChecker() != null ? wi.getChecker():"";
				sData[index][col++] = wi.getCheckerTS() != null ? dateTimeFormat.format(wi.getCheckerTS()):"";
				sData[index][col++] = wi.getComments();
			}//end if HEADER.length
			index++;
		}//end for WorkflowInstance
		RowData[] rows = super.createRowData(sData);
		super.reCreate(HEADER, rows);
		// Grouping by column 5 (state) is applied on the first load or when no filter name is set;
		// otherwise the grouping the user chose is kept.
		if(!bIsInitialized || wFilter.getFilterName() == null) {
			super.groupBy(5);
			bIsInitialized = true;
		}//end if
		// Hides the loading message shown in initialize, and the one shown for each later reload.
		MessageBox.hide();
	}//end showResuls
	
	/**
	 * This method allow obtain the workflow status list
	 * @return the workflow actions 
	 */
	private ArrayList<WorkflowFilterBean> getWorkflowStatusList() {
		// One filter per workflow state, in enum order; reloadWorkflow depends on that order.
		ArrayList<WorkflowFilterBean> result = new ArrayList<WorkflowFilterBean>();
		for(WorkflowStateTypes state : WorkflowStateTypes.values()) {
			result.add(new WorkflowFilterBean(state, getWorkflowStateDescription(state)));
		}//end foreach WorkflowStateTypes
		return result;
	}//end getWorkflowStatusList
	
	/**
	 * This method allow obtain the workflow state language definition
	 * @param state workflow status
	 * @return the language definition from Messages
	 */
	private String getWorkflowStateDescription(WorkflowStateTypes state) {
		// Stays null for any state not listed in the switch.
		String description = null;
		
		switch (state) {
			case NEW_MODIFY: description =TMSResourceCache.getMessageBundle().wDescriptionNEW_MODIFY();		break;
			case PENDING: description = TMSResourceCache.getMessageBundle().wDescriptionPENDING();				break;
			case APPROVED: description = TMSResourceCache.getMessageBundle().wDescriptionAPPROVED();			break;
			case REJECTED: description = TMSResourceCache.getMessageBundle().wDescriptionREJECTED();			break;
			case ROLLBACK: description = TMSResourceCache.getMessageBundle().wDescriptionROLLBACK();       	break;
			case CANCELED: description = TMSResourceCache.getMessageBundle().wDescriptionCANCELED(); 			
		}//end switch state
		return description;
	}//end getWorkflowStateDescription
	
	/**
	 * This method get the filtered actions
	 * @return the corresponding filtered actions
	 */
	private ArrayList<WorkflowState> getWorkflowActions(FieldTypeEnumeration type) {
		return TMSWorkflowCache.getWorkflow(type).getWorkflowState();
	}//end getWorkflowActions
	
	/**
	 * This method create a custom editor for the first column in the table
	 * @param column
	 */
	private void createRendererForColumn(int column) {
		super.setColumnRender(column, new TableWidgetRender() {
			@Override
			public int getWidthMin() {
				return 75;
			}

			@Override
			public int getWidthPrefer() {
				return 75;
			}

			@Override
			public void setValue(Widget widget, String rowId) {
				// setValue receives the widget built in create, so the cast holds only for widgets
				// made by this renderer.
				WorkflowActionColumnPanel actionPanel = (WorkflowActionColumnPanel) widget;
				WorkflowInstance wi = pageResults.get(rowId);
				Image iAction = null;
				// Rows without a matching instance get no icons and keep their previous cell
				// value.
				if(wi == null) {
					return;
				}
				int col = 0;
				actionPanel.setCellValue(rowId);
				ArrayList<WorkflowState> actionState = getWorkflowActions(wi.getType());
				for(WorkflowState ws : actionState) {
					// Only the first workflow state whose name matches the item's current state
					// supplies the action icons.
					if(ws.getName().compareTo(wi.getState()) == 0) {
						actionPanel.clear();
						for(final WorkflowAction wa : ws.getWorkflowAction()) {
							iAction = buildImageAction(wa, wi);
							actionPanel.add(iAction);
							col++;
						}//end for ActionState
						break;
					}//end if
				}//end for WorkflowState 
				// Pads the cell to four icons with blanks so the icons line up across rows; if a
				// state has four or more actions, no blanks are added.
				for(int i = col; i < 4; i++) {
					Image img = buildImageBlankAction();
					actionPanel.add(img);
				}
			}

			@Override
			public String getValue(Widget widget) {
				return ((WorkflowActionColumnPanel) widget).getCellValue();
			}

			@Override
			public Widget create(String rowId) {
				WorkflowActionColumnPanel p = new WorkflowActionColumnPanel();
				setValue(p, rowId);
				return p;
			}
		});//end setColumnRender
	}//end createRendererForColumn
	
	/**
	 * This method allow identify the specific action 
	 * @param wa workflow action
	 * @param wi workflow instance
	 * @return a GWT image processing
	 */
	private Image buildImageAction(WorkflowAction wa, WorkflowInstance wi) {
		Image result = null;
		// Returns null for any action name not listed here.
		switch (wa.getName()) {
			case EDIT:
				result = buildImageEditAction(wa, wi);
				break;
			case SUBMIT:
				result = buildImageSubmitAction(wa, wi);
				break;
			case CANCEL:
				result = buildImageCancelAction(wa, wi);
				break;
			case REJECT:
				result = buildImageRejectAction(wa, wi);
				break;
			case APPROVE:
				result = buildImageApproveAction(wa, wi);
				break;
			case ROLLBACK:
				result = buildImageRollbackAction(wa, wi);
				break;
		}//end switch name
		return result;
	}//end buildImageAction
	
	/**
	 * This method allow create an image for edit action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageEditAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.edit());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wEdit());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Edit acts only on templates; clicks on other item types do nothing.
				if(wi.getType() != FieldTypeEnumeration.TEMPLATE) return;
				final WorkflowActionVO wfVO = new WorkflowActionVO();
				wfVO.setActionClass(wa.getActionClass());
				wfVO.setDomainElementRevisionID(wi.getDomainElementRevisionID());
				wfVO.setDomainName(TMSUserCache.getUserAccess().getDomain());
				TMSTemplateCache.getTemplateService().verifyLatestTemplate(wfVO, new AsyncCallback<WorkflowActionVO>() {
					public void onSuccess(WorkflowActionVO result) {
						// A negative revision ID from verifyLatestTemplate means a newer revision
						// exists, so the edit is stopped.
						if(result.getDomainElementRevisionID() < 0){
							WindowWidget.info("TMS", "Please refresh the page, More recent version has been created");
							return;
						}//end if result.getDomainElementRevisionID()
						TMSTemplateCache.getTemplateService().openTemplate(TMSDomainCache.getDomainDefinition().getDomainName(), result.getDomainElementRevisionID(), new AsyncCallback<String>() {

							@Override
							public void onFailure(Throwable caught) {
								WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
							}
							@Override
							public void onSuccess(String result) {
								Window.Location.replace(result);
							}
						});//end openTemplate
					}
					@Override
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
					}
				});//end verifyLatestTemplate
			}//end onClick
		});//end edit addClickHandler
		return result;
	}//end buildImageEditAction
	
	/**
	 * This method allow create an image for submit action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageSubmitAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.submit());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wSubmit());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				executeAction(wa, wi);
			}//end onClick
		});//end submit addClickHandler
		return result;
	}//end buildImageSubmitAction
	
	/**
	 * This method allow create an image for cancel action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageCancelAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.cancel());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wCancel());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				executeAction(wa, wi);
			}
		});//end cancel addClickHandler
		return result;
	}//end buildImageCancelAction
	
	/**
	 * This method allow create an image for reject action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageRejectAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.reject());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wReject());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				executeAction(wa, wi);
			}
		});//end reject addClickHandler
		return result;
	}//end buildImageRejectAction

	/**
	 * This method allow create an image for rollback action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageRollbackAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.rollback());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wRollback());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				executeAction(wa, wi);
			}
		});//end rollback addClickHandler
		return result;
	}//end buildImageRollbackAction
	
	/**
	 * This method allow create an image for approve action
	 * @param wa
	 * @param wi
	 * @return a GWT image
	 */
	private Image buildImageApproveAction(final WorkflowAction wa, final WorkflowInstance wi) {
		Image result = new Image(workflowImages.approve());
		result.setStyleName("oweb-ImageLink");
	    result.addStyleName("headerPanelstyle");
	    result.setPixelSize(16, 16);
	    result.setTitle(TMSResourceCache.getMessageBundle().wApprove());
	    result.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				executeAction(wa, wi);
			}
		});//end approve addClickHandler
		return result;
	}//end buildImageApproveAction
	
	/**
	 * This method create an image with empty action
	 * @return a GWT image defined to manage empty
	 */
	private Image buildImageBlankAction() {
		Image result = new Image(workflowImages.blank());
		result.setStyleName("oweb-Image");
	    result.addStyleName("tmsheaderPanelstyle");
	    result.setPixelSize(16, 16);
		return result;
	}//end buildImageBlankAction
	
	/**
	 * This method execute the specific action invoked from GUI.
	 * @param wa workflow action
	 * @param wi workflow instance
	 */
	private void executeAction(WorkflowAction wa, WorkflowInstance wi) {
		// The checks run in order, and the first one that fails stops the action: BDL items, then
		// read-only users, then approve-only rules.
		if(wi.getType() == FieldTypeEnumeration.BDL) {
			WindowWidget.alert(TMSResourceCache.getMessageBundle().actionError(), TMSResourceCache.getMessageBundle().bdlNotAccess());
			return;
		}//end if wi.getType() 
		UserAccess uprofile = TMSUserCache.getUserAccess();
		if(uprofile.isReadOnly()) {
			WindowWidget.alert(TMSResourceCache.getMessageBundle().actionError(), TMSResourceCache.getMessageBundle().onlyReadOnlyAccess());
			return;
		}//and if isReadOnly()
		if(WorkflowActionTypes.APPROVE.equals(wa.getName())) {
			// Approving requires the template authorizer privilege.
			if(!uprofile.isTemplateAuthorizer()) {
				WindowWidget.alert(TMSResourceCache.getMessageBundle().approveError(), TMSResourceCache.getMessageBundle().noAuthorizerPrivilege());
				return;
			}//end if uprofile
			String maker = wi.getMaker();
			// The maker cannot approve their own change, so maker and checker stay different
			// people.
			if(uprofile.getUserID().equals(maker)) {
				WindowWidget.alert(TMSResourceCache.getMessageBundle().approveError(), TMSResourceCache.getMessageBundle().makeCheckerSamePerson());
				return;
			}//end if maker
		}//end if WorkflowActionTypes.APPROVE
		// The action is checked against the latest revision before it runs, so an action on an
		// outdated row is refused.
		final WorkflowActionVO wfVO = new WorkflowActionVO();
		wfVO.setActionClass(wa.getActionClass());
		wfVO.setDomainElementRevisionID(wi.getDomainElementRevisionID());
		wfVO.setDomainName(TMSUserCache.getUserAccess().getDomain());
		TMSTemplateCache.getTemplateService().verifyLatestTemplate(wfVO, new AsyncCallback<WorkflowActionVO>() {
			public void onSuccess(WorkflowActionVO result) {
				if(result.getDomainElementRevisionID() < 0){
					WindowWidget.info("TMS", "Please refresh the page, More recent version has been created");
					return;
				}//end if result.getDomainElementRevisionID()
				// The action class and revision ID are taken from the verification reply rather
				// than from the clicked row.
				TMSClientCache.getTMSService().executeWorkflowAction(TMSDomainCache.getDomainName(), result.getActionClass(), result.getDomainElementRevisionID(), new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
						refreshWorkflow();
					}
					
					@Override
					public void onSuccess(String arg0) {
						// On success the list is reloaded so the item shows its new state and the
						// matching action icons.
						refreshWorkflow();
					}
				});//end executeWorkflowAction
			}
			@Override
			public void onFailure(Throwable caught) {
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
			}
		});//end verifyLatestTemplate
	}//end executeAction
	
	/**
	 * This method shows the workflow history of an item in a popup window
	 * @param wi workflow instance
	 */
	private void loadWorkflowDetails(final WorkflowInstance wi) {
		// Hidden in both callbacks, so the message never stays on screen after the call returns.
		MessageBox.show("Loading Workflow details. Please wait...");
		TMSClientCache.getTMSService().getWorkflowItemDetails(wi.getDomainElementRevisionID(), TMSDomainCache.getDomainName(), new AsyncCallback<WorkflowInstance[]>() {
			@Override
			public void onFailure(Throwable caught) {
				MessageBox.hide();
				WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
			}

			@Override
			public void onSuccess(WorkflowInstance[] results) {
				// A new grid and window are built on every call; the fields keep only the latest
				// popup.
				sgw = new ScrollGridWidget(false, false, true, false, true, false, true, false, false);
				sgw.setWidth("900px");
				sgw.setHeight(300);
				sgw.setColumnWidthList(getHistoryHeaderSizes());
				String[][] sData = new String[results.length][HEADER_HISTORY.length];
				int index = 0;
				int col = 0;
				// This loop variable hides the method parameter of the same name; values here come
				// from each history entry.
				for (WorkflowInstance wi : results) {
					col = 0;
					// Values must follow the HEADER_HISTORY order; the maker and maker timestamp
					// fill the user and user timestamp columns.
					sData[index][col++] = wi.getName();
					sData[index][col++] = wi.getDescription();
					sData[index][col++] = wi.getState().name();
					sData[index][col++] = wi.getMaker();
					sData[index][col++] = dateTimeFormat.format(wi.getMakerTS());
					sData[index][col++] = wi.getComments();
					sData[index][col++] = wi.getGlobalVersion();
					sData[index][col++] = wi.getVersion();
					index++;
				}//end for WorkflowInstance
				RowData[] rows = sgw.createRowData(sData);
				sgw.reCreate(HEADER_HISTORY, rows);
				detailWW = new WindowWidget(TMSResourceCache.getMessageBundle().wItemDetails(), false, false);
				detailWW.setPopupPosition(300, 200);
				detailWW.setSize("900px", "300px");
				detailWW.setContent(sgw);
				detailWW.show();
				MessageBox.hide();
			}
		});//end getWorkflowItemDetails
	}//end loadWorkflowDetails
}//end WorkflowResult
