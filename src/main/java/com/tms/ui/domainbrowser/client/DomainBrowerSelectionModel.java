/*
 * Adapts a DomainBrowserWidget without a search box to the SelectionModel interface, so picking a
 * field in the browser is reported to the registered ISelectionChangeHandler. Single and double
 * clicks in the browser's element list both report the element's ID and name. The select, unselect
 * and search calls work the other way and drive the browser. Every selection query is answered
 * from the browser, which holds at most one selected element.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.labelandtext.ISelectionChangeHandler;
import com.renvetro.oasys.client.widget.labelandtext.SelectionModel;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

public class DomainBrowerSelectionModel implements SelectionModel {

    /**
     * Null until setSelectionChangeHandler is called; both click actions skip reporting while it
     * is null.
     */
    private DomainBrowserWidget browser = null;
    private ISelectionChangeHandler selectionChangeHandler = null;

    public DomainBrowerSelectionModel()
    {
        browser = new DomainBrowserWidget( false );
        browser.addSelectionAction( new IElementSelectedAction< DomainElement >() {
            public void execute(DomainElement domainElement) {
                if( selectionChangeHandler != null )
                    selectionChangeHandler.onSelect(String.valueOf( domainElement.getElementID() ), domainElement.getName() );
            }
        });

        browser.addDoubleClickSelectionAction( new IElementSelectedAction< DomainElement >() {
            public void execute(DomainElement domainElement) {
                if( selectionChangeHandler != null )
                    selectionChangeHandler.onSelect(String.valueOf( domainElement.getElementID() ), domainElement.getName() );
            }
        });
    }


    @Override
    public void select(String key) {
        // The key is resolved through the cached domain definition, and the browser then selects
        // the element's parent tree node and the element in the list.
        DomainElement de = TMSDomainCache.getDomainDefinition().getDomainElement( key );
        browser.selectDomainElement( de );


    }

    @Override
    public void unselect(String key) {
        DomainElement de = TMSDomainCache.getDomainDefinition().getDomainElement( key );
        browser.unselectDomainElement( de );
        // Unlike select, this also reports the change to the handler, passing the key and the
        // element's name.
        selectionChangeHandler.onUnselect( key, de.getName() );
    }

    @Override
    public boolean isSelected(String key) {
        return false;
    }

    @Override
    public ArrayList<Object> getSelectedObjects() {
        ArrayList<Object> result = new ArrayList<Object>();
        if( browser.getSelectedElement() != null )
            result.add( browser.getSelectedElement() );
        return result;
    }

    @Override
    public ArrayList<String> getSelectedValues() {
        ArrayList<String> result = new ArrayList<String>();
        if( browser.getSelectedElement() != null )
            result.add( browser.getSelectedElement().getName() );
        return result;
    }

    @Override
    public ArrayList<String> getSelectedKeys() {
        ArrayList<String> result = new ArrayList<String>();
        // Keys are reported here as the element's XPath, while the click actions report the
        // element ID as the key.
        if( browser.getSelectedElement() != null )
            result.add( browser.getSelectedElement().getXpath() );
        return result;
    }

    @Override
    public void search(String text) {
        browser.doSearch( text );
    }

    @Override
    public Widget getWidget() {
        return browser;
    }

    @Override
    public void setSelectionChangeHandler(
            ISelectionChangeHandler selectionChangeHandler) {
        this.selectionChangeHandler = selectionChangeHandler;
    }

    @Override
    public boolean isMultipleSelect() {
        return false;
    }

    @Override
    public void reset() {
        browser.reset();
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

}
