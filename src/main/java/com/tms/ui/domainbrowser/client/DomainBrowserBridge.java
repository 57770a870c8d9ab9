/*
 * Hosts the domain browser in a page layout and exposes it to page JavaScript as
 * window.domainBrowserBridge. The constructor puts four hidden inputs on the page, publishes the
 * bridge and then calls the document's onLoad callback. Page script can then call READY to
 * preselect the field encoded in the parent window, or call AddField or Close. Adding a field
 * fills the hidden inputs, one of them with the domain service's encoding, and then calls the
 * page's onAddFieldHandler and onCloseHandler in turn.
 */
package com.tms.ui.domainbrowser.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

 /**
  * Expose the AddField & Close event to java script. 
 */
@SuppressWarnings("deprecation")
public class DomainBrowserBridge extends TMSLayout {

    /**
     * These hidden inputs carry the chosen field's XPath, name, ID and encoded form to the page,
     * under fixed IDs and names that page script can look up.
     */
    private Hidden domainElementXPath = null;
    private Hidden domainElementName = null;
    private Hidden domainElementId = null;
    private Hidden domainElementFormatEncode = null;
    private DomainBrowserWidget domainBrowserWidget = new DomainBrowserWidget( true, false, false);

    public DomainBrowserBridge()
    {
        super( false, true );
        domainElementName = new Hidden();
        domainElementName.setID("domainElementName");
        domainElementName.setName("domainElementName");
        domainElementId = new Hidden();
        domainElementId.setID("domainElementId");
        domainElementId.setName("domainElementId");
        domainElementXPath = new Hidden();
        domainElementXPath.setID("domainElementXPath");
        domainElementXPath.setName("domainElementXPath");
        domainElementFormatEncode = new Hidden();
        domainElementFormatEncode.setID("domainElementFormatEncode");
        domainElementFormatEncode.setName("domainElementFormatEncode");
        RootPanel.get().add( domainElementName );
        RootPanel.get().add( domainElementId );
        RootPanel.get().add( domainElementXPath );
        RootPanel.get().add( domainElementFormatEncode );

        // Double-clicking an element in the list adds it at once, the same as pressing Add.
        domainBrowserWidget.addDoubleClickSelectionAction( new IElementSelectedAction<DomainElement>()
        {
            public void execute( DomainElement domainElement )
            {
                onAddField(  domainElement );
            }
        });

        // publish must come first: every native method below finds the bridge through the window
        // property it sets, and the page's onLoad callback may call into the bridge right away.
        publish( this );
        notifyDocumentReady();

    }

    @Override
    public Widget getBody() {
        super.setSize("100%", "100%");
        domainBrowserWidget.refresh();
        return domainBrowserWidget;
    }

    @Override
    public String getTitle() {
        return TMSResourceCache.getMessageBundle().businessDefinitionLanguageTitle();
    }

    @Override
    public Widget populateCommandBar(ButtonBarWidget commandBarPanel)
    {
        ButtonWidget addButton = new ButtonWidget(TMSResourceCache.getMessageBundle().add());
        addButton.addClickHandler(new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                onAddField( domainBrowserWidget.getSelectedElement() );
            }
        });


        ButtonWidget refreshButton = new ButtonWidget(TMSResourceCache.getMessageBundle().refresh());
        refreshButton.addClickHandler(new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                domainBrowserWidget.refresh();
            }
        });



        ButtonWidget closeButton = new ButtonWidget(TMSResourceCache.getMessageBundle().close());
        closeButton.addClickHandler(new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                onClose();
            }
        });


        commandBarPanel.add( addButton );
        commandBarPanel.add( refreshButton );
        commandBarPanel.add( closeButton );
		
        return commandBarPanel;
    }

    private void onAddField( final DomainElement domainElement )
    {
        if( domainElement == null )
        {
            Window.alert("No element selected.");
            return;
        }

        // Only ID, XPath and type go into the bean sent for encoding; the name reaches the page
        // only through its hidden input.
        FieldBean fieldEncode = new FieldBean( );
        fieldEncode.setDomainElementId( domainElement.getElementID() );
        fieldEncode.setXpath( domainElement.getXpath() );
        fieldEncode.setType( domainElement.getType() );

        // These three inputs are set before the service call, so on failure they hold the new
        // element's values while the encoded input keeps its previous one.
        domainElementName.setValue( domainElement.getName() );
        domainElementId.setValue( String.valueOf( domainElement.getElementID() ) );
        domainElementXPath.setValue( domainElement.getXpath() );

        TMSDomainCache.getTMSDomainService().encodeField( fieldEncode, new AsyncCallback<String>()
        {
            public void onSuccess(String result)
            {
                domainElementFormatEncode.setValue( result );
                // The encoded value is stored before the handlers run, so an add handler sees all
                // four inputs filled; the close handler runs afterwards.
                notifyAddField();
                onClose();
            }

            public void onFailure(Throwable caught)
            {
                WindowWidget.alert( TMSResourceCache.getMessageBundle().systemName(), "Error Encodiing Field Information. " + caught.getMessage()  );

            }
        });
    }

    /**
     * Asks the domain service to turn an encoded field back into a bean, then selects its element
     * in the given bridge's browser; a null bean leaves the selection unchanged. The bridge is
     * passed in because native code calls this on the instance stored in the window.
     */
    public void doDecodeField( final DomainBrowserBridge bridge, String encode )
    {
        TMSDomainCache.getTMSDomainService().decodeField( encode, new AsyncCallback< FieldBean >() {
            public void onSuccess(FieldBean fieldBean)
            {
                if( fieldBean != null )
                {
                    DomainElement cde = TMSDomainCache.getDomainDefinition().getDomainElementById( fieldBean.getDomainElementId() );
                    bridge.domainBrowserWidget.selectDomainElement( cde );
                }
            }

            public void onFailure(Throwable caught)
            {
                WindowWidget.alert( TMSResourceCache.getMessageBundle().systemName(), "Error Decoding Field Information. " + caught.getMessage() );
            }
        });
    }

    /**
     * Stores this instance as window.domainBrowserBridge and attaches READY, AddField and Close as
     * plain JavaScript functions that forward to the Java methods.
     */
    private native void publish(DomainBrowserBridge bridge) /*-{
        $wnd["domainBrowserBridge"] = bridge;
        bridge.READY = function() { bridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::READY()(); };
        bridge.AddField = function() { bridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::AddField()(); };
        bridge.Close = function() { bridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::Close()(); };
    }-*/;

    public native void Close()
    /*-{
    	var dBridge = $wnd["domainBrowserBridge"];
    	dBridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::onClose()();
    }-*/;

    /**
     * Reads the list selection from the window-stored bridge's widget and hands it to onAddField,
     * so a call with nothing selected shows the alert.
     */
    public native void AddField()
    /*-{
    	var dBridge = $wnd["domainBrowserBridge"];
    	var widget = dBridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::domainBrowserWidget;
    	dBridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::onAddField(Lcom/renvetro/tms/bdl/shared/DomainElement;)( widget.@com.tms.ui.domainbrowser.client.DomainBrowserWidget::getSelectedElement()() );
    }-*/;


    private native void decodeField( String encode ) /*-{
    	var dBridge = $wnd["domainBrowserBridge"];
    	dBridge.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::doDecodeField(Lcom/tms/ui/domainbrowser/client/DomainBrowserBridge;Ljava/lang/String;)( dBridge, encode );
     }-*/;

    /**
     * Calls the page's onAddFieldHandler only when one has been set as a function on the bridge
     * object, and otherwise does nothing; onClose below does the same for onCloseHandler.
     */
    private native void notifyAddField() /*-{
    	var dBridge = $wnd["domainBrowserBridge"];
    	var onAddFieldHandler = dBridge.onAddFieldHandler;
        if (typeof onAddFieldHandler == 'function') {
        	onAddFieldHandler.call();
        }
    }-*/;

    private native void onClose() /*-{
    	var dBridge = $wnd["domainBrowserBridge"];
    	var onCloseHandler = dBridge.onCloseHandler;
        if (typeof onCloseHandler == 'function') {
        	onCloseHandler.call();
        }
    }-*/;

    /**
     * Tells the host page the bridge is published by calling a function stored as onLoad on the
     * document, if there is one.
     */
    private native void notifyDocumentReady() /*-{
    var callback = $doc["onLoad"];
    if ( typeof callback == 'function' ){
        callback.call();
    }
    }-*/;

    /**
     * Decodes the FormatEncode value of the first entry of the parent window's NyxFields.Fields
     * and preselects that field.
     */
    public native void READY() /*-{
        this.@com.tms.ui.domainbrowser.client.DomainBrowserBridge::decodeField(Ljava/lang/String;)( $wnd.parent["NyxFields"].Fields[0].FormatEncode );
    }-*/;
}
