/*
 * Adapts a field domain browser to the SelectionModel interface for one field type, so generic
 * label-and-text selection code can drive it. The constructor builds the browser with search shown
 * and forwards both single-click and double-click choices to the registered
 * ISelectionChangeHandler as the element's ID and name. Keys passed to select and unselect are
 * resolved through the cached domain definition before the browser is updated. Selection is
 * single, so the result lists hold at most one entry.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.labelandtext.ISelectionChangeHandler;
import com.renvetro.oasys.client.widget.labelandtext.SelectionModel;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

/**
 * A SelectionModel widget wrapping a DomainBrowser for a specific FieldTypeEnumeration type
 *
 */
public class FieldDomainBrowserSelectionModel implements SelectionModel
{
	private FieldTypeEnumeration fieldType;
	
	private FieldDomainBrowserWidget browser = null;
	
	private ISelectionChangeHandler selectionChangeHandler = null;
	
	public FieldDomainBrowserSelectionModel(FieldTypeEnumeration fieldType)
	{
		this.fieldType = fieldType;
		browser = new FieldDomainBrowserWidget(this.fieldType,true);
		// Reports the element ID as text plus its name; nothing is reported until
		// setSelectionChangeHandler has been called.
		browser.addSelectionAction(new IElementSelectedAction<DomainElement>(){

			public void execute(DomainElement domainElement) 
			{
				if (selectionChangeHandler!=null)
					selectionChangeHandler.onSelect(String.valueOf(domainElement.getElementID()), domainElement.getName());
			}
		});
		
		// A double-click reports the same way as a single selection.
		browser.addDoubleClickSelectionAction(new IElementSelectedAction<DomainElement>(){
			public void execute(DomainElement domainElement) {
				if (selectionChangeHandler!=null)
					selectionChangeHandler.onSelect(String.valueOf(domainElement.getElementID()), domainElement.getName());
			}
		});
				
	}

	public void select(String key) {
		// The key is resolved with getDomainElement, which is a different lookup from the element
		// ID passed to onSelect.
		DomainElement domainElement = TMSDomainCache.getDomainDefinition().getDomainElement(key);
		browser.selectDomainElement(domainElement);
	}
		
	public void unselect(String key) {
		DomainElement domainElement = TMSDomainCache.getDomainDefinition().getDomainElement(key);
		browser.unselectDomainElement(domainElement);
		// The handler is told of the unselect even though isSelected never reports a key as
		// selected.
		if (selectionChangeHandler!=null)
			selectionChangeHandler.onUnselect(key, domainElement.getName());
	}

	public boolean isSelected(String key) {
		return false;
	}

	public ArrayList<Object> getSelectedObjects() {
		ArrayList<Object> result = new ArrayList<Object>();
		
		if (browser.getSelectedElement()!=null)
			result.add(browser.getSelectedElement());

		return result;
	}

	public ArrayList<String> getSelectedValues() {
		ArrayList<String> result = new ArrayList<String>();
		
		if (browser.getSelectedElement()!=null)
			result.add(browser.getSelectedElement().getName());
		
		return result;
	}

	public ArrayList<String> getSelectedKeys() {
		ArrayList<String> result = new ArrayList<String>();
		
		// The key returned here is the element's xpath, not the ID given to onSelect.
		if (browser.getSelectedElement()!=null)
			result.add(browser.getSelectedElement().getXpath());
		
		return result;
	}

	public void search(String key) {
		// Runs the browser's search; used because isSearchable reports true.
		browser.doSearch(key);
	}

	public Widget getWidget() {
		return browser;
	}

	public void setSelectionChangeHandler(
			ISelectionChangeHandler selectionChangeHandler) {
		this.selectionChangeHandler = selectionChangeHandler;
	}

	public boolean isMultipleSelect() {
		return false;
	}

	public void reset() 
	{
		browser.reset();
	}

	public boolean isSearchable() {
		return true;
	}

}
