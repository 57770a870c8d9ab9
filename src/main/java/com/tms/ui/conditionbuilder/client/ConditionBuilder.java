/*
 * Layout for editing a condition: a tree sits above a read-only box showing the rendered
 * condition, with OK and Cancel buttons in the footer. Both tree edits and selection changes call
 * refreshLiteral. It renders the selected node's criteria, or the outer root when nothing is
 * selected, into the HTML box. OK and Cancel run commands supplied by a caller, and only if they
 * have been set. getBody must run before refreshLiteral, getLiteral, getCriteriaElement or
 * setCriteria, because it creates the tree and HTML widget those methods use.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.tree.ITreeItemSelectionHandler;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

public class ConditionBuilder extends TMSLayout{
	private ConditionTreeWidget conditionTree = null;
	private HTML html= null;
	private ButtonWidget okButton = null;
	private ButtonWidget cancelButton = null;
	private Command okBtnCmd = null;
	private Command cancelBtnCmd = null;
	
	public ConditionBuilder(){
		super(false, true);
	}
	private Widget createConditionPanel(){
		FlexTable ft = new FlexTable();
		ft.setSize("100%", "100%");
		// The tree row takes 99% of the height and the literal row 1%, so nearly all spare space
		// goes to the tree.
		ft.setWidget(0, 0, createConditionTreePanel());
		ft.setWidget(1, 0, createConditionLiteralPanel());
		ft.getCellFormatter().setHeight(0, 0, "99%");
		ft.getCellFormatter().setHeight(1, 0, "1%");
		return ft;
	}
	private Widget createConditionLiteralPanel(){
		VerticalPanel conditionLiteralPanel = new VerticalPanel();
		conditionLiteralPanel.setWidth("100%");
		conditionLiteralPanel.setHeight("150px");
		conditionLiteralPanel.setVerticalAlignment(VerticalPanel.ALIGN_TOP);
		conditionLiteralPanel.setSpacing(5);
		HTML title = new HTML(TMSResourceCache.getMessageBundle().conditionBuilderLiterialViewTitle());
		title.addStyleName("oweb-LTGLabel-bold");
		title.addStyleName("oweb-LTGLabel-blue");
		// Kept in a field so refreshLiteral can replace its content on every change.
		html = new HTML("");
		
		//box
		VerticalPanel vp = new VerticalPanel();
		vp.setSize("100%", "120px");
		vp.setBorderWidth(1);		
		// A fixed 120px scroll area inside the bordered box makes long conditions scroll instead
		// of enlarging the panel.
		ScrollPanel sp = new ScrollPanel(html);
		sp.setSize("100%", "120px");				
		vp.add(sp);
		
		conditionLiteralPanel.add(title);
		conditionLiteralPanel.add(vp);
		return conditionLiteralPanel;
	}
	
	private Widget createConditionTreePanel(){
		FlexTable conditionTreeFlexTable = new FlexTable();
		conditionTreeFlexTable.setWidth("100%");
		conditionTreeFlexTable.setHeight("100%");
		HTML title = new HTML(TMSResourceCache.getMessageBundle().conditionBuilderTreeViewTitle());
		title.addStyleName("oweb-LTGLabel-bold");
		title.addStyleName("oweb-LTGLabel-blue");
		conditionTree = new ConditionTreeWidget();
		conditionTree.setWidth("100%");
		conditionTree.setHeight("100%");
		// Fires when the tree's content changes, so the literal view follows edits as well as
		// selection.
		Command treeChangeCommand = new Command() {
			public void execute() {
				refreshLiteral();
			}
		};
		conditionTree.setTreeChangeCommand(treeChangeCommand);
		conditionTree.setSelectionHandler(new ITreeItemSelectionHandler() {
			
			@Override
			public void onTreeItemSelected(TreeItemWidget tiw) {
				refreshLiteral();
			}
			
			@Override
			public void onTreeItemUnselected(TreeItemWidget tiw) {
				refreshLiteral();
			}
		});
		
		ScrollPanel dynamicTreeWrapper = new ScrollPanel(conditionTree);
		dynamicTreeWrapper.ensureDebugId("cwTree-dynamicTree-Wrapper");
		dynamicTreeWrapper.setSize("100%", "100%");
		
		conditionTreeFlexTable.setWidget(0, 0, title);
		conditionTreeFlexTable.setWidget(1, 0, dynamicTreeWrapper);
		conditionTreeFlexTable.getCellFormatter().setHeight(0, 0, "1%");
		conditionTreeFlexTable.getCellFormatter().setHeight(1, 0, "99%");
		
		return conditionTreeFlexTable;
	}
	private void refreshLiteral(){
		// With no selection the outer root is rendered, showing the whole condition.
		TreeItemWidget node = (TreeItemWidget)conditionTree.getSelectedItem();
		if(node==null)
			node = conditionTree.getOuterRoot();
		CriteriaElement criteria = ((CriteriaElement)node.getUserObject());
		CriteriaHTMLRenderer renderer = new CriteriaHTMLRenderer();
		// The flag is true for top-level nodes, meaning those with no parent or whose parent is
		// the outer root.
		html.setHTML(renderer.toHTML(criteria,
				node.getParentItem()==null || node.getParentItem()==conditionTree.getOuterRoot()));
	}
	
	/**
	 * Reads from the outer root whatever node is selected, so the literal covers the full
	 * condition.
	 */
	public String getLiteral() {
		TreeItemWidget node = conditionTree.getOuterRoot();
		CriteriaElement criteria = ((CriteriaElement)node.getUserObject());
		
		return criteria.getLiteral();
	}
	
	/**
	 * Returns the outer root's criteria regardless of the current selection.
	 */
	public CriteriaElement getCriteriaElement() {
		TreeItemWidget node = conditionTree.getOuterRoot();
		CriteriaElement criteria = ((CriteriaElement)node.getUserObject());
		return criteria;
	}
	
	private void onOkBtn() {
		// With no command set, clicking OK does nothing.
		if (okBtnCmd!=null) {
			okBtnCmd.execute();
		}
	}
	private void onCancelBtn() {
		if (cancelBtnCmd!=null) {
			cancelBtnCmd.execute();
		}
	}
	
	public void setOkBtnCmd(Command cmd) {
		this.okBtnCmd = cmd;
	}
	public void setCancelBtnCmd(Command cmd) {
		this.cancelBtnCmd = cmd;
	}
	
	
	public Widget getBody() {
		return createConditionPanel();
	}
	public String getTitle() {
		return TMSResourceCache.getMessageBundle().conditionBuilderTitle();
	}
	/**
	 * New buttons are created on each call. Cancel is added before OK, so it comes first in the
	 * flow panel. The bar passed in is returned as is.
	 */
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {
		okButton = new ButtonWidget(TMSResourceCache.getMessageBundle().okButtonLabel());
		okButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {
				public void onClick(ClickEvent event) {
					onOkBtn();
					}
				});
		cancelButton = new ButtonWidget(TMSResourceCache.getMessageBundle().cancelButtonLabel());
		cancelButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {
				public void onClick(ClickEvent event) {
					onCancelBtn();
					}
				});
		FlowPanel fp = new FlowPanel();
		fp.add(cancelButton);
		fp.add(okButton);
		commandBarPanel.add(fp);
		return commandBarPanel;
	}
	
	public void setCriteria(CriteriaElement criteria) {
		conditionTree.setCriteria(criteria);
	}
	
	@Override
	protected Widget createHeader() {
		return null;
	}
	/**
	 * The footer is an empty button bar that populateCommandBar fills.
	 */
	@Override
	protected ButtonBarWidget createFooter() {
		return new ButtonBarWidget(false, false);
	}
	/**
	 * The cast holds because getBody returns the FlexTable built in createConditionPanel. Two
	 * inherited style names are removed from it.
	 */
	@Override
	protected void setBodyStyle(Widget body) {
		((FlexTable)body).removeStyleName("oweb-legendContent-Style");
		((FlexTable)body).removeStyleName("tms-no-top-border");
	}
}
