/*
 * Provides a layout page that loads one test domain input file from the template service and shows
 * it as an editable tree with a search header above it. It also offers buttons to save the edited
 * input or to generate a document from it. populateWidgets starts the asynchronous load, and on
 * success loadTree keeps the DomainInput and fills the tree that getBody created. Both buttons
 * send whatever the domainInput field holds when clicked, which is null until the load succeeds.
 */
package com.tms.ui.client.tltesting;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.MessageBox;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.tree.ITreeItemSelectionHandler;
import com.renvetro.tms.bdl.shared.DomainInput;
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
	 * Shared builder that turns each loaded DomainInput into items of xmlTree.
	 */
	private TestTreeLoader xmlTreeLoader = new TestTreeLoader();
	private ITreeWidget xmlTree = null;
	/**
	 * Captured once at construction; the service calls below read the domain cache again instead
	 * of this field.
	 */
	private String domain = null;
	
	private FlexTable testPanel = null;
	
	private SearchTreeHeader searchTree = null; 	
	
	private ButtonWidget btnSaveTestXML = null;
	private ButtonWidget btnSaveAndLoadTestTL = null;
	
	/**
	 * Set only by loadTree and sent as-is by both command buttons.
	 */
	private DomainInput domainInput = null;
	private String fileName = null;
	
	public TestBuilder(String fileName) {
		super(false,true);
		this.domain = TMSDomainCache.getDomainName();
		this.fileName = fileName;
	}
	
	public String getDomain() {
		return domain;
	}

	@Override
	public void populateWidgets() {
		loadTestDomainInput();		
	}
	
	/**
	 * The file's DomainInput goes to loadTree on success; a failure shows the message in an info
	 * window.
	 */
	public void loadTestDomainInput() {
		TMSTemplateCache.getTemplateService().getTestDomainInput(TMSDomainCache.getDomainName(), fileName, new AsyncCallback<DomainInput>(){
			@Override
			public void onSuccess(DomainInput result) {
				loadTree(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				WindowWidget.info("TMS", caught.getMessage());
			}			
		});				
	}
			
	@Override
	public Widget getBody() {						
		// Built once and cached, so the tree, scroll panel and search header are created only on
		// the first call and later calls return the same panel.
		if (testPanel == null) {
			xmlTree = new TestTreeWidget();
			((TreeWidget)xmlTree).setSelectionHandler(new ITreeItemSelectionHandler() {
				@Override
				public void onTreeItemSelected(TreeItemWidget tiw){
					onNodeSelectionEvent(tiw);					
				}

				@Override
				public void onTreeItemUnselected(TreeItemWidget tiw) {

				}
			});							
			((TreeWidget)xmlTree).setAnimationEnabled(true);
			
			ScrollPanel sp = new ScrollPanel((TreeWidget)xmlTree);
			sp.setSize("100%", "100%");			
			
			testPanel = new FlexTable();
			testPanel.setSize("100%", "100%");
			testPanel.setCellPadding(0);
			testPanel.setCellSpacing(0);			

			//here is the place where the Search tree is integrated in the Test workflow logic module
			searchTree = new SearchTreeHeader(xmlTree);			
			((TreeWidget)xmlTree).setSize("100%","100%");
			// Row 0 holds the search header and row 1 the scrolling tree; the 1%/99% heights give
			// the tree almost all the space.
			testPanel.setWidget(0, 0, searchTree);
			testPanel.setWidget(1, 0, sp);
			testPanel.getCellFormatter().setHeight(0, 0, "1%");
			testPanel.getCellFormatter().setWidth(0, 0, "100%");
			testPanel.getCellFormatter().setHeight(1, 0, "99%");
			testPanel.getCellFormatter().setWidth(1, 0, "100%");				
		}
		return testPanel; 
	}
	
	@Override
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {
		
		// Saves the current domainInput under fileName and reports the Boolean answer, where false
		// means the service did not save it.
		btnSaveTestXML = new ButtonWidget(TMSResourceCache.getMessageBundle().tSave());		
		btnSaveTestXML.registerEventHandler(Event.ONCLICK, new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {				
				TMSTemplateCache.getTemplateService().saveTestDomainInput(domainInput,fileName,new AsyncCallback<Boolean> (){
					@Override
					public void onFailure(Throwable t) {						
						WindowWidget.info("TMS", t.getMessage());
					}

					@Override
					public void onSuccess(Boolean result) {							
						MessageBox.hide();
						if (result)
							WindowWidget.info("TMS","Test XML is successfully saved!");
						else
							WindowWidget.info("TMS","Test XML was not saved!");
					}					
				});				
			}
		});
						
		btnSaveAndLoadTestTL = new ButtonWidget(TMSResourceCache.getMessageBundle().tSaveAndTest());		
		btnSaveAndLoadTestTL.registerEventHandler(Event.ONCLICK, new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {				
				// Generates a document from the current input and replaces the current page with
				// the returned URL; a null URL shows an error instead.
				TMSTemplateCache.getTemplateService().genDocument(domainInput, TMSDomainCache.getDomainName(), fileName , "domainVersion", new AsyncCallback<String>(){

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
			}
		});
		
		commandBarPanel.add(btnSaveTestXML);		
		commandBarPanel.add(btnSaveAndLoadTestTL);
		
		// The buttons go into the passed bar, so no extra widget is returned.
		return null;
	}
	
	@Override
	public String getTitle() {
		return "Edit & Test Domain";
	}
	
	public void onNodeSelectionEvent(TreeItemWidget node){
	}
	
	/**
	 * build fills the existing tree and returns it, so getBody must have created xmlTree before
	 * the service answers.
	 */
	private void loadTree(DomainInput di) {		
		domainInput = di;
		xmlTree = (ITreeWidget)xmlTreeLoader.build((TreeWidget)xmlTree, di);
	}
}
