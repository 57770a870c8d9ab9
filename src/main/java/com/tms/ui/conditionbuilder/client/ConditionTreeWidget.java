/*
 * Edits a condition as a tree in which every item carries a model object: the outer root holds a
 * Criteria, folders hold ConnectorCriteriaElement and leaves hold FunctionCriteria. addTreeItem
 * and removeTreeItem change the widget tree and the model together, and most edits are reported
 * through the optional treeChangeCommand. The popup menu triggers actions on the current
 * selection. Adding or editing a criterion opens CriteriaEditorWidget with an OK command; when OK
 * runs, that command calls addCriteria or modifyCriteria using the selection at that time.
 * setCriteria rebuilds the whole tree from an existing Criteria through populate.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.LabelWidget;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.tree.ITreeItemDoubleClickHandler;
import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSMessages;
import com.tms.ui.resources.client.cache.TMSClientCache;

public class ConditionTreeWidget extends TreeWidget {
	
	
	TMSMessages messageBundle = GWT.create(TMSMessages.class);
	ConditionTreeMenuWidget popupMenu = null;
	CriteriaEditorWidget criteriaEditor = null;
	
	/**
	 * Callback supplied by the owner to hear about edits; while it is null, changes are made
	 * without notice.
	 */
	private Command treeChangeCommand = null;
	private Command addCriteriaCommand = null;
	private Command editCriteriaCommand = null;
	private WindowWidget criteriaEditorWindow = null;
	
	public ConditionTreeWidget(){
		super("Condition");
		init();		
	}

	/**
	 * The root must hold a fresh Criteria before any item is added, because addTreeItem casts the
	 * root's model object to Criteria.
	 */
	protected void init(){
		
		//The root holds the whole Criteria
		
		getOuterRoot().setUserObject(new Criteria());
		
		criteriaEditorWindow = new WindowWidget("Criteria Editor", false, false);
		criteriaEditor = new CriteriaEditorWidget(criteriaEditorWindow);
		criteriaEditorWindow.setContent(criteriaEditor);
		
		popupMenu = new ConditionTreeMenuWidget(this);
		
		
		// A double-click goes through the same checks as Modify Criteria, so double-clicking a
		// connector or the root does nothing.
		this.setDoubleClickHandler(new ITreeItemDoubleClickHandler(){
			@Override
			public void onDoubleClick(TreeItemWidget tiw) {
				onEditCriteriaMenuClicked(tiw);
			}
		});
		
		
	}
	
	
	/**
	 * Created on first use and reused afterwards. When it runs, it reads the criterion the editor
	 * currently holds and adds it under the current selection.
	 */
	private Command getAddCriteriaCommand(){
		if(addCriteriaCommand == null){
			addCriteriaCommand = new Command(){
				public void execute() {
					addCriteria(criteriaEditor.getFunctionCriteria());
				}};
			
		}
		return addCriteriaCommand;				
	}
	
	private Command getEditCriteriaCommand(){
		if(editCriteriaCommand == null){
			editCriteriaCommand = new Command(){
				public void execute() {
					modifyCriteria(criteriaEditor.getFunctionCriteria());
				}				
			};
			
		}
		return editCriteriaCommand;
	}
	
	
	public void showContextMenu(Event event, TreeItemWidget treeItem){
		popupMenu.showMe(event, treeItem);
	}
	
	public TreeItemWidget add_AND_Connector(){
		return add_AND_Connector((TreeItemWidget)getSelectedItem());
	}
	
	private TreeItemWidget add_AND_Connector(TreeItemWidget parent){
        ConnectorCriteriaElement cce = new ConnectorCriteriaElement();
        cce.setAsAND();
        TreeItemWidget connector = new TreeItemWidget(cce.getAsString(), TreeItemWidget.FOLDER_TYPE);
		connector.setUserObject(cce);
		return addConnector(parent, connector);
	}
	
	public TreeItemWidget switchTo_AND_Connector(){
		return switchTo_AND_Connector((TreeItemWidget)getSelectedItem());
	}
	
	private TreeItemWidget switchTo_AND_Connector(TreeItemWidget item){
		// Only connector items can switch type, and the outer root is excluded explicitly.
		if(!(item.getUserObject() instanceof ConnectorCriteriaElement)) return item;
		if(item == getOuterRoot()) return item;
		
		ConnectorCriteriaElement cce = (ConnectorCriteriaElement) item.getUserObject();
		cce.setAsAND();
		// The label must follow the model, because ConditionTreeMenuWidget decides which entries
		// to show from this text.
		item.setText(cce.getAsString());
		
		onTreeChange();
		return item;
	}	

	
	public TreeItemWidget switchTo_OR_Connector(){		
		return switchTo_OR_Connector((TreeItemWidget)getSelectedItem());
	}
	
	public void onRemoveConnectorMenuClicked(){
		TreeItemWidget item = (TreeItemWidget) getSelectedItem();
		if(item == null) return;
		if(!(item.getUserObject() instanceof ConnectorCriteriaElement)) return;
		
		// removeTreeItem detaches the connector from its parent's model and removes its tree item
		// together with everything under it.
		removeTreeItem((TreeItemWidget) getSelectedItem());
	}
	
	
	public void onAddCriteriaMenuClicked(){
		TreeItemWidget item = (TreeItemWidget) getSelectedItem();
		if(item == null) return;
		// Criterion leaves cannot have children, so adding under one is ignored.
		if(item.getUserObject() instanceof FunctionCriteria) return;
		
		// The OK command is set before the editor opens, so that confirming adds a new criterion
		// rather than replacing one.
		criteriaEditor.setOkButtonCommand(getAddCriteriaCommand());
		criteriaEditor.newFunctionCriteria();
	}
	
	public void onEditCriteriaMenuClicked(){
		TreeItemWidget item = (TreeItemWidget) getSelectedItem();
		onEditCriteriaMenuClicked(item);
		
	}
	
	public void onEditCriteriaMenuClicked(TreeItemWidget item){
		if(item == null) return;
		if(!(item.getUserObject() instanceof FunctionCriteria)) return;
		
		criteriaEditor.setOkButtonCommand(getEditCriteriaCommand());
		criteriaEditor.editFunctionCriteria((FunctionCriteria)item.getUserObject());
	}
	
	
	public void onRemoveCriteriaMenuClicked(){
		TreeItemWidget item = (TreeItemWidget) getSelectedItem();
		if(item == null) return;
		if(!(item.getUserObject() instanceof FunctionCriteria)) return;
		
		removeTreeItem(item);
	}
	
	private TreeItemWidget switchTo_OR_Connector(TreeItemWidget item){
		if(!(item.getUserObject() instanceof ConnectorCriteriaElement)) return item;
		if(item == getOuterRoot()) return item;
		
		ConnectorCriteriaElement cce = (ConnectorCriteriaElement) item.getUserObject();
		cce.setAsOR();
		item.setText(cce.getAsString());
		onTreeChange();
		return item;
	}
	

	public TreeItemWidget add_OR_Connector(){
		return add_OR_Connector((TreeItemWidget)getSelectedItem());
	}
	
	
	private TreeItemWidget add_OR_Connector(TreeItemWidget parent){
        ConnectorCriteriaElement cce = new ConnectorCriteriaElement();
        cce.setAsOR();
        TreeItemWidget connector = new TreeItemWidget(cce.getAsString(), TreeItemWidget.FOLDER_TYPE);
		connector.setUserObject(cce);
		return addConnector(parent, connector);
	}
	    
    
    /**
     * Without a parent, the connector goes under the root. Example: the root holds only criterion
     * C and an AND connector is added. C is removed from the root, which sets the Criteria's
     * element to null, and added under the connector, which enters C into the connector's model.
     * The connector then goes under the root and becomes the Criteria's element. The result is
     * root → AND → C.
     */
    private TreeItemWidget addConnector(TreeItemWidget parent, TreeItemWidget connector){
    	if(parent == null) parent = getOuterRoot();
        
        //Add it to the selected item. If selected item is null then add it to the root.
        //A single criteria directly under the root is moved into the new connector
        if(parent == getOuterRoot() && parent.getChildCount() == 1){
        	TreeItemWidget child = (TreeItemWidget) parent.getChild(0);
        	// If the root's only child is already a connector or has no model object, that child
        	// is returned and the new connector is never attached.
        	if(child.getUserObject() == null) return child;
        	if(!(child.getUserObject() instanceof FunctionCriteria)) return child;
        	
        	removeTreeItem(child);
        	addTreeItem(connector, child);			
        	
		}
        
        addTreeItem(parent, connector);
        
		return connector;
    }
	
	

	public void addCriteria(FunctionCriteria functionCriteria){
        // A leaf is created with empty text, and its container is refilled with the styled label
        // panel built from the criterion.
        TreeItemWidget item = new TreeItemWidget("", TreeItemWidget.LEAF_TYPE);
        item.getContainer().clear();
        item.getContainer().add(getFunctionAsTextWidget(functionCriteria));
        item.setUserObject(functionCriteria);
        
        TreeItemWidget selected = (TreeItemWidget) getSelectedItem();
        if(selected == null) selected = getOuterRoot();
        //Create the AND connector as the parent
        if(selected == getOuterRoot() && selected.getChildCount() == 1) {
			TreeItemWidget childItem = (TreeItemWidget) selected.getChild(0);
			if(childItem.getUserObject() == null){
				selected = childItem;
			}else if(childItem.getUserObject() instanceof FunctionCriteria){
				TreeItemWidget connector = add_AND_Connector(selected);
				selected.removeItem(childItem);
				connector.addItem(childItem);				
				selected = connector; 
			}else {
				selected = childItem;
			}
		}
        addTreeItem(selected, item);
        
    }
	
	
	/**
	 * Applies the edit to whatever item is selected when OK is pressed, which is expected to be
	 * the leaf that was opened for editing. The label is rebuilt and the item's model object
	 * replaced.
	 */
	public void modifyCriteria(FunctionCriteria functionCriteria){
        TreeItemWidget selected = (TreeItemWidget) getSelectedItem();
        selected.getContainer().clear();
        selected.getContainer().add(getFunctionAsTextWidget(functionCriteria));
        selected.setUserObject(functionCriteria);
        onTreeChange();
	}
	
	
	/**
	 * The root holds a single element, so adding under it overwrites the Criteria's element rather
	 * than appending. Under a connector, the child's element is appended to the connector's model
	 * list.
	 */
	private void addTreeItem(TreeItemWidget parent, TreeItemWidget child){
		if(getOuterRoot() == parent){			
			Criteria criteria = (Criteria)parent.getUserObject();			
			criteria.setCriteriaElement((CriteriaElement) child.getUserObject());			
		}
		
		parent.addItem(child);
    	if(parent.getUserObject() instanceof ConnectorCriteriaElement){
    		 ConnectorCriteriaElement parentCriteriaElement = (ConnectorCriteriaElement)parent.getUserObject();
    		 parentCriteriaElement.addCriteriaElement((CriteriaElement)child.getUserObject());
    	}
    	
    	if(treeChangeCommand != null) treeChangeCommand.execute();         
    	onTreeChange();
	}
	  
    
    /**
     * The root is never removed. The child's element is detached from whichever model its parent
     * holds, a connector list or the Criteria itself. Selection then moves to the parent, so the
     * next menu action targets it.
     */
    private void removeTreeItem(TreeItemWidget item){
    	if(getOuterRoot() == item) return;
       	TreeItemWidget parent = (TreeItemWidget) item.getParentItem();
        if(parent.getUserObject() instanceof ConnectorCriteriaElement){
        	ConnectorCriteriaElement parentCriteriaElement = (ConnectorCriteriaElement)parent.getUserObject();
        	CriteriaElement childCriteriaElement = (CriteriaElement)item.getUserObject();	
        	parentCriteriaElement.removeCriteriaElement(childCriteriaElement);        	
        }else if(parent.getUserObject() instanceof Criteria){
        	Criteria criteria = (Criteria)parent.getUserObject();
        	criteria.setCriteriaElement(null);
        }
        parent.removeItem(item);
        setSelectedItem(parent, false);
        onTreeChange();
    }
    
    
    private Widget getFunctionAsTextWidget(FunctionCriteria functionCriteria){	
    	HorizontalPanel panel = new HorizontalPanel();
    	
		FunctionDescriptor functionDescriptor = TMSClientCache.getFunctionsDescriptor(functionCriteria.getFunctionType(), functionCriteria.getFunctionID());

		String text = functionDescriptor.getTextWildCats();

		String value = "";		
		for(String token: text.split(" ")){
			LabelWidget textLabel;
			if(token.startsWith("@")){
			
				if(!"".equals(value)){
					textLabel = new LabelWidget("", " "+value);
					textLabel.setWordWrap(false);
					panel.add(textLabel);				
				}
				
				if("@DISPLAY".equals(token)){
					textLabel = new LabelWidget("", " "+functionDescriptor.getDisplay());
					textLabel.addStyleName("tms-criteria-label-function");
					textLabel.setWordWrap(false);
					panel.add(textLabel);									
				}else{
					
					token = token.substring(1, token.length());
					
					FunctionParameterDescriptor paramDescriptor = functionDescriptor.getParameterDescriptorByName(token);					
					// value is borrowed here to hold the parameter's display text and is reset to
					// empty afterwards, so that text is not emitted a second time as plain words.
					value = functionCriteria.getFunctionParameterDisplayValue(paramDescriptor.getName());
					
					if(paramDescriptor.isMainField()){
						//it is a field
						textLabel = new LabelWidget("", " "+value);
						textLabel.addStyleName("tms-criteria-label-field");
						textLabel.setWordWrap(false);
						panel.add(textLabel);						
					}else{
						textLabel = new LabelWidget("", " " +value);
						textLabel.addStyleName("tms-criteria-label-value");
						textLabel.setWordWrap(false);
						panel.add(textLabel);
					}								
				}
				value="";
			}else{
				value += " " +token;
			}
		}
		// Flushes plain words left after the last @ token.
		if(!"".equals(value)){
			LabelWidget textLabel = new LabelWidget("", " "+value);
			textLabel.setWordWrap(false);
			panel.add(textLabel);						
		}

	
		return panel;
	}
	
	
	
	public void setTreeChangeCommand(Command treeChangeCommand) {
		this.treeChangeCommand = treeChangeCommand;
	}
    
	
	public void onTreeChange(){
    	if(treeChangeCommand != null) treeChangeCommand.execute();
	}
	
	
	/**
	 * Anything other than a Criteria is ignored and leaves the tree unchanged. The root's children
	 * are cleared and its model replaced by the given Criteria before rebuilding.
	 */
	public void setCriteria(CriteriaElement criteriaElement) {
		if(criteriaElement instanceof Criteria){
			getOuterRoot().removeItems();
			getOuterRoot().setUserObject(criteriaElement);
			populate(getOuterRoot(), ((Criteria)criteriaElement).getCriteriaElement());
			expandAll();
			// Selecting the root makes the next add without another selection go under the root.
			setSelectedItem(getOuterRoot());
		
		}
	}
	

	/**
	 * Builds the widget tree directly with addItem rather than addTreeItem, so the model is not
	 * modified again and treeChangeCommand does not fire. A connector's children are built before
	 * the connector is attached. Elements of other types, and null, add nothing.
	 */
	private void populate(TreeItemWidget parent, CriteriaElement criteriaElement){
		
		if(criteriaElement instanceof FunctionCriteria){			
			TreeItemWidget item = new TreeItemWidget("", TreeItemWidget.LEAF_TYPE);
	        item.getContainer().clear();
	        item.getContainer().add(getFunctionAsTextWidget((FunctionCriteria)criteriaElement));
	        item.setUserObject(criteriaElement);	        
	        parent.addItem(item);
	        
		}else if(criteriaElement instanceof ConnectorCriteriaElement){
			ConnectorCriteriaElement connector = (ConnectorCriteriaElement) criteriaElement;
			TreeItemWidget connectorItem = new TreeItemWidget(connector.getAsString(), TreeItemWidget.FOLDER_TYPE);         		
			connectorItem.setUserObject(connector);

			for(CriteriaElement connectorChildElement: connector.getChildren()){
				populate(connectorItem, connectorChildElement);
			}
			parent.addItem(connectorItem); 
			
		}
		
		
	}
	
	
	
}
