package com.tms.ui.client.bld;

import com.renvetro.tms.bdl.shared.DomainElement;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.domainbrowser.client.DomainBrowserWidget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

/**
 * Full-size table whose only cell holds the domain browser. Double-clicking an element in the
 * browser opens that element's details in a dialog.
 */
public class BusinessDefinitionLanguage extends FlexTable {

    private String domain = null;
    private DomainBrowserWidget domainBrowserWidget = null;

    public BusinessDefinitionLanguage() {
        super.setSize("100%", "100%");
        domain = TMSDomainCache.getDomainName();
        // getDomanBrowser builds the browser on first call, so its double-click action is
        // registered before the widget is placed in the cell.
        super.setWidget(0, 0, getDomanBrowser());
        super.getCellFormatter().setHeight(0, 0, "100%");
        super.getWidget(0, 0).setHeight("100%");
        // A fixed table layout stops the cell's content from widening the table beyond its 100%
        // width.
        super.getElement().getStyle().setProperty("table-layout", "fixed");

    }

    public String getDomain() {
        return domain;
    }

    public void populateWidgets() {
        // The constructor has already created the browser, so this field is never null here.
        domainBrowserWidget.refresh();
    }

    /**
     * Each double-click builds a new editable form (testMode false). Clicking outside the dialog
     * closes it.
     */
    private void showDetails(DomainElement domainElemnt) {
        DefinitionWidget definitionDetail = new DefinitionWidget(false);
        definitionDetail.loadDomainElement(domainElemnt);
        DialogBox db = new DialogBox();
        db.add(definitionDetail.getDefinitionPanel());
        db.setAutoHideEnabled(true);
        db.setText(TMSResourceCache.getMessageBundle().domainElement());
        db.center();
    }

    public DomainBrowserWidget getDomanBrowser() {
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
        return null;
    }

    public String getTitle() {
        return TMSResourceCache.getMessageBundle()
                .businessDefinitionLanguageTitle();
    }

}
