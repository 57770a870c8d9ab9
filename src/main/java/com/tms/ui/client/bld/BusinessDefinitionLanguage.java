/*
 * Shows the domain browser filling a full-size table. Double-clicking an element opens a dialog
 * holding a DefinitionWidget form for that element. The domain name is read from TMSDomainCache
 * once, at construction, and every later save from that dialog uses it. The constructor calls
 * getDomanBrowser, which creates the browser lazily, so populateWidgets can refresh it afterwards.
 */
package com.tms.ui.client.bld;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.domainbrowser.client.DomainBrowserWidget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.cache.TMSUserCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

public class BusinessDefinitionLanguage extends FlexTable {

    /**
     * Captured once in the constructor. Saves from showDetails send this value, not whatever the
     * cache holds at save time.
     */
    private String domain = null;
    /**
     * Null until getDomanBrowser first runs. The constructor calls it, and populateWidgets relies
     * on that having happened.
     */
    private DomainBrowserWidget domainBrowserWidget = null;

    public BusinessDefinitionLanguage() {
        super.setSize("100%", "100%");
        domain = TMSDomainCache.getDomainName();
        // Placing the browser in cell (0,0) also builds it and attaches the double-click handler.
        super.setWidget(0, 0, getDomanBrowser());
        super.getCellFormatter().setHeight(0, 0, "100%");
        super.getWidget(0, 0).setHeight("100%");
        // Fixed table layout, together with the 100% heights above, sizes the single cell from the
        // table instead of from its content.
        super.getElement().getStyle().setProperty("table-layout", "fixed");

    }

    public String getDomain() {
        return domain;
    }

    public void populateWidgets() {
        // Depends on the constructor having created the browser, since the field is not
        // null-checked here.
        domainBrowserWidget.refresh();
    }

    /**
     * Each double-click builds a new editable form (testMode false). Save stores the element
     * (disabled for read-only users). Clicking outside the dialog closes it.
     */
    private void showDetails(DomainElement domainElemnt) {
        final DefinitionWidget definitionDetail = new DefinitionWidget(false);
        definitionDetail.loadDomainElement(domainElemnt);
        final DialogBox db = new DialogBox();
        VerticalPanel panel = new VerticalPanel();
        panel.add(definitionDetail.getDefinitionPanel());
        ButtonWidget save = new ButtonWidget(TMSResourceCache.getMessageBundle().tSave());
        save.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // saveCurrentNode writes the form back into the same DomainElement that was
                // loaded, and that object is sent to the service. On failure the alert is shown
                // and the dialog stays open, so the user's edits remain on screen.
                TMSDomainCache.getTMSDomainService().updateBLDDomainElement(domain, definitionDetail.saveCurrentNode(), new AsyncCallback<DomainElement>() {
                    public void onSuccess(DomainElement result) {
                        db.hide();
                    }
                    public void onFailure(Throwable caught) {
                        WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), caught.getMessage());
                    }
                });
            }
        });
        if (TMSUserCache.getUserAccess().isReadOnly()) {
            save.disable();
        }
        panel.add(save);
        db.add(panel);
        db.setAutoHideEnabled(true);
        db.setText(TMSResourceCache.getMessageBundle().domainElement());
        // Centering a DialogBox also shows it, so no separate show call is needed.
        db.center();
    }

    public DomainBrowserWidget getDomanBrowser() {
        // Lazy creation means one browser and one double-click handler exist however often this
        // getter is called.
        if (domainBrowserWidget == null) {
            domainBrowserWidget = new DomainBrowserWidget(true, true, true);
            domainBrowserWidget
                    .addDoubleClickSelectionAction(new IElementSelectedAction<DomainElement>() {
                        public void execute(
                                DomainElement selectedDomainElement) {
                            showDetails(selectedDomainElement);
                        }
                    });
        }
        return domainBrowserWidget;
    }

    public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {
        // Returns null, so this panel contributes no widget to the command bar.
        return null;
    }

    public String getTitle() {
        return TMSResourceCache.getMessageBundle()
                .businessDefinitionLanguageTitle();
    }

}
