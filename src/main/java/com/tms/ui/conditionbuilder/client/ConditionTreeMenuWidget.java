/*
 * Builds the right-click menu for the condition tree and decides which of its entries apply to the
 * clicked item. initialize creates the eight entries; each create method keeps its entry in a
 * field and gives it a Command that calls back into the owning ConditionTreeWidget, which then
 * acts on its current selection. toggleMenuItems dereferences those fields, so initialize must
 * have run before it is called. It classifies the item as the outer root, a criterion leaf, or an
 * AND or OR connector, shows only the matching entries, and reports whether any were shown.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.MenuItemWidget;
import com.renvetro.oasys.client.widget.TreeItemWidget;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.google.gwt.user.client.Command;
import com.tms.ui.resources.client.widget.TreeMenuWidget;

public class ConditionTreeMenuWidget extends TreeMenuWidget {

	
	private MenuItemWidget addANDConnector = null;
	private MenuItemWidget addORConnector =  null;
	private MenuItemWidget switchToANDConnector = null;
	private MenuItemWidget switchToORConnector = null;	
	private MenuItemWidget removeConnector = null;

	private MenuItemWidget addCriteria =  null;
	private MenuItemWidget modifyCriteria = null;
	private MenuItemWidget removeCriteria = null;
	/**
	 * Kept as the concrete ConditionTreeWidget, besides the copy handed to the superclass, because
	 * the commands call connector and criteria methods that only that class has.
	 */
	private ConditionTreeWidget ctw = null;
	
	public ConditionTreeMenuWidget(ConditionTreeWidget ctw) {
		super(ctw);
		this.ctw = ctw;
	}

	@Override
	protected void initialize() {
		// Connector actions come first and criteria actions second, with a separator between them.
		// The same groups are shown or hidden together in toggleMenuItems.
		addItem(createAdd_AND_MenuItem());
        addItem(createAdd_OR_MenuItem());
        addItem(createSwitchTo_AND_MenuItem());
		addItem(createSwitchTo_OR_MenuItem());
		addItem(createRemoveConnectorMenuItem());
		
		addSeparator();
		
		addItem(createAddCriteriaMenuItem());
		addItem(createEditCriteriaMenuItem());
		addItem(createRemoveCriteriaMenuItem());
		
		setModal(true);
		setVisible(true);
	}

	@Override
	public boolean toggleMenuItems(TreeItemWidget item) {
		// Every entry is hidden first, so nothing stays visible from the previous item the menu
		// was opened on. Each branch below then turns on only what it needs.
		addANDConnector.setVisible(false);
		addORConnector.setVisible(false);
		switchToANDConnector.setVisible(false);
		switchToORConnector.setVisible(false);
		addCriteria.setVisible(false);
		modifyCriteria.setVisible(false);
		removeCriteria.setVisible(false);
		removeConnector.setVisible(false);
		
		//Outer Box
		if(item.getParentItem() == null){
			if(item.getChildCount() == 0){
				addANDConnector.setVisible(true);
				addORConnector.setVisible(true);
				addCriteria.setVisible(true);
				return true;
			}else if(item.getChildCount() == 1){
				TreeItemWidget child = (TreeItemWidget) item.getChild(0);
				if(child.getUserObject() instanceof FunctionCriteria){
					addANDConnector.setVisible(true);
					addORConnector.setVisible(true);
					addCriteria.setVisible(true);
					return true;
				}
			}
		}else if(item.getUserObject() instanceof FunctionCriteria){
			modifyCriteria.setVisible(true);
			removeCriteria.setVisible(true);
			return true;
		}else if("AND".equalsIgnoreCase(item.getLabel().getText())){
			addANDConnector.setVisible(true);
			addORConnector.setVisible(true);
			switchToORConnector.setVisible(true);
			removeConnector.setVisible(true);
			addCriteria.setVisible(true);
			return true;
		}else if("OR".equalsIgnoreCase(item.getLabel().getText())){
			addANDConnector.setVisible(true);
			addORConnector.setVisible(true);
			switchToANDConnector.setVisible(true);
			removeConnector.setVisible(true);
			addCriteria.setVisible(true);
			return true;
		}
		// Reached when no entry was made visible, for example on a root whose only child is a
		// connector.
		return false;
	}
	
	  
    private MenuItemWidget createAdd_AND_MenuItem(){
    	// Runs later, when the entry is clicked; the tree widget then applies the action to
    	// whatever item is selected at that moment.
    	Command cmd = new Command(){
			public void execute() {
				ctw.add_AND_Connector();
			}
    	};
    	
    	addANDConnector = new MenuItemWidget("Add AND Connector",true, cmd);
    	return addANDConnector;    	
    }

    private MenuItemWidget createAdd_OR_MenuItem(){
    	Command cmd = new Command(){
			public void execute() {
				ctw.add_OR_Connector();
			}
    	};
    	
    	addORConnector = new MenuItemWidget("Add OR Connector",true, cmd);
    	return addORConnector;
    }

    private MenuItemWidget createSwitchTo_AND_MenuItem(){
		Command cmd = new Command(){
			public void execute() {
				ctw.switchTo_AND_Connector();
			}
    	};
    	switchToANDConnector = new MenuItemWidget("Switch to AND Connector", true, cmd);
    	return switchToANDConnector;
    }
    
    private MenuItemWidget createSwitchTo_OR_MenuItem(){
		Command cmd = new Command(){
			public void execute() {
				ctw.switchTo_OR_Connector();
			}
    	};
    	switchToORConnector = new MenuItemWidget("Switch to OR Connector", true, cmd);
    	return switchToORConnector;
    	
    }
  
    private MenuItemWidget createAddCriteriaMenuItem(){
		Command cmd = new Command(){
			public void execute() {
				ctw.onAddCriteriaMenuClicked();				
			}
    	};
    	
    	addCriteria = new MenuItemWidget("Add Criteria", true, cmd);
    	return addCriteria;
    }
  
    private MenuItemWidget createEditCriteriaMenuItem(){
		Command cmd = new Command(){
			public void execute() {
				ctw.onEditCriteriaMenuClicked();
			}
    	};
    	modifyCriteria = new MenuItemWidget("Modify Criteria", true, cmd);
    	return modifyCriteria;    	
    }
  
    private MenuItemWidget createRemoveCriteriaMenuItem(){
		Command cmd = new Command(){
			public void execute() {
				ctw.onRemoveCriteriaMenuClicked();
			}
    	};
    	removeCriteria = new MenuItemWidget("Remove Criteria", true, cmd);
    	return removeCriteria;    	
    }
    
    private MenuItemWidget createRemoveConnectorMenuItem(){
    	Command cmd = new Command(){
    		public void execute() {
    			ctw.onRemoveConnectorMenuClicked();
    		}
    	};
    	removeConnector = new MenuItemWidget("Remove Connector", true, cmd);
    	return removeConnector;
    }

}
