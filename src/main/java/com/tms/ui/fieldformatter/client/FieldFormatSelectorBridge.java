/*
 * Lets a host page open a field-format editor and get the chosen format back through window
 * functions. The constructor places three hidden inputs on the page, binds window.Ok, window.Close
 * and window.doOpenFieldFormatSelectorBrowser to this instance, then calls window.READY. An open
 * call has the server decode the encoded field and shows a FormatPatternsWidget for that field's
 * type, cached one per type. On a valid OK it writes the format, its name and the re-encoded field
 * into the hidden inputs and then calls window.Ok, while Cancel calls window.Close.
 */
package com.tms.ui.fieldformatter.client;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

import java.util.HashMap;

public class FieldFormatSelectorBridge extends VerticalPanel {

    /**
     * Receives the raw pattern text on OK; it is set before encoding starts, so it changes even
     * when the encoding then fails.
     */
    private Hidden domainElementFormat = null;
    /**
     * Receives the selected pattern name on OK, at the same moment as domainElementFormat.
     */
    private Hidden domainElementFormatName = null;
    /**
     * Receives the server's encoding of the updated field; it is written only when encodeField
     * succeeds, so after a failed encode it still holds the previous value.
     */
    private Hidden domainElementFormatEncode = null;
    /**
     * One picker per field type name, built on first use and reused for every later open of that
     * type, so a reused picker keeps whatever state the last open left in it.
     */
    private HashMap<String, FormatPatternsWidget> formatPatternsMap = new HashMap<String, FormatPatternsWidget>();

    public FieldFormatSelectorBridge() {
        domainElementFormat = new Hidden();
        domainElementFormat.setID("domainElementFormat");
        domainElementFormat.setName("domainElementFormat");

        domainElementFormatName = new Hidden();
        domainElementFormatName.setID("domainElementFormatName");
        domainElementFormatName.setName("domainElementFormatName");

        domainElementFormatEncode = new Hidden();
        domainElementFormatEncode.setID("domainElementFormatEncode");
        domainElementFormatEncode.setName("domainElementFormatEncode");

        // Attached to the page root rather than to this panel, so clear() in setupBridge never
        // removes them and their values persist between opens.
        RootPanel.get().add(domainElementFormat);
        RootPanel.get().add(domainElementFormatName);
        RootPanel.get().add(domainElementFormatEncode);

        // publish must run before notifyDocumentReady, so the host page can put its own window.Ok
        // and window.Close in place of the published ones when it hears READY.
        super.setSpacing(0);
        publish(this);
        notifyDocumentReady();
    }

    /**
     * Target of window.doOpenFieldFormatSelectorBrowser; publish passes the published instance as
     * bridge, so bridge and this are the same object on that path.
     */
    public void doOpenFieldFormatSelectorBrowser(FieldFormatSelectorBridge bridge,
                                                 String domain,
                                                 String encode) {
        setupBridge(bridge, domain, encode);
    }

    private FormatPatternsWidget getFormatPicker(FieldFormatSelectorBridge bridge,
                                                 FieldTypeEnumeration type) {
        // Keyed by the enum's name, e.g. a second open of a NUMBER field finds the NUMBER entry
        // and gets back the same widget.
        if (!bridge.formatPatternsMap.containsKey(type.name()))
            bridge.formatPatternsMap.put(type.name(), new FormatPatternsWidget(type));
        return bridge.formatPatternsMap.get(type.name());
    }

    private void setupBridge(final FieldFormatSelectorBridge bridge,
                             String domain,
                             String encode) {
        // The decode is asynchronous: nothing is shown until its reply, and a failure only raises
        // an alert, leaving the panel as it was.
        TMSDomainCache.getTMSDomainService().decodeField(encode, new AsyncCallback<FieldBean>() {
                                         public void onSuccess(final FieldBean result) {
                                             final FormatPatternsWidget formatPicker =
                                                 bridge.getFormatPicker(bridge,
                                                                        result.getType());
                                             // Removes whatever picker the previous open showed,
                                             // so the panel holds one picker at a time.
                                             bridge.clear();
                                             bridge.add(formatPicker);
                                             formatPicker.setPattern(result.getXpath(),
                                                                     result.getType(),
                                                                     result.getFormatName(),
                                                                     result.getFormat());
                                             // Set on every open, replacing the command from an
                                             // earlier open of a reused picker, so OK always acts
                                             // on the bean from this decode.
                                             formatPicker.setOkBtnCmd(new Command() {
                                                                      public void execute() {
                                                                          // If the last check found the pattern invalid, OK
                                                                          // does nothing and the window stays open.
                                                                          if (formatPicker.isValidPattern()) {
                                                                              final String format =
                                                                                  formatPicker.getPattern();
                                                                              final String formatName =
                                                                                  formatPicker.getPatternName();
                                                                              // The decoded bean is updated in place and then sent
                                                                              // back for encoding.
                                                                              result.setFormat(format);
                                                                              result.setFormatName(formatName);
                                                                              bridge.domainElementFormat.setValue(format);
                                                                              bridge.domainElementFormatName.setValue(formatName);
                                                                              TMSDomainCache.getTMSDomainService().encodeField(result,
                                                                                                                               new AsyncCallback<String>() {
                                                                                               public void onSuccess(String result) {
                                                                                                   bridge.domainElementFormatEncode.setValue(result);
                                                                                                   // Calls whatever window.Ok holds now, which is the
                                                                                                   // host page's function if the page has replaced the
                                                                                                   // published one.
                                                                                                   bridge.onOk();
                                                                                               }

                                                                                               public void onFailure(Throwable caught) {
                                                                                                   WindowWidget.alert(TMSResourceCache.getMessageBundle().error(),
                                                                                                                      TMSResourceCache.getMessageBundle().encodingError(TMSResourceCache.getMessageBundle().field(),
                                                                                                                                                                        caught.getMessage()));
                                                                                               }
                                                                                           });
                                                                          }
                                                                      }
                                                                  });
                                             formatPicker.setCancelBtnCmd(new Command() {
                                                                      public void execute() {
                                                                          // Cancel writes none of the hidden inputs.
                                                                          bridge.onClose();
                                                                      }
                                                                  });
                                         }

                                         public void onFailure(Throwable caught) {
                                             WindowWidget.alert(TMSResourceCache.getMessageBundle().error(),
                                                                TMSResourceCache.getMessageBundle().decodingError(TMSResourceCache.getMessageBundle().field(),
                                                                                                                  caught.getMessage()));
                                         }
                                     });
    }

    /**
     * Binds window.Ok and window.Close to the given instance's empty Ok and Close, for the host page
     * to replace, and window.doOpenFieldFormatSelectorBrowser(domain, encode) to that instance; the
     * most recently constructed bridge wins.
     */
    private native void publish(FieldFormatSelectorBridge fieldFormatSelectorBridge) /*-{
			$wnd.Ok = function(){
				fieldFormatSelectorBridge.@com.tms.ui.fieldformatter.client.FieldFormatSelectorBridge::Ok()();
			}
	
			$wnd.Close = function(){
				fieldFormatSelectorBridge.@com.tms.ui.fieldformatter.client.FieldFormatSelectorBridge::Close()();
			}	

			$wnd.doOpenFieldFormatSelectorBrowser = function(domain, encode){
				fieldFormatSelectorBridge.@com.tms.ui.fieldformatter.client.FieldFormatSelectorBridge::doOpenFieldFormatSelectorBrowser(Lcom/tms/ui/fieldformatter/client/FieldFormatSelectorBridge;Ljava/lang/String;Ljava/lang/String;)(fieldFormatSelectorBridge, domain, encode);
			}

		}-*/;

    /**
     * Goes through window.Ok rather than calling Ok() directly, so a replacement installed by the
     * host page is the one that runs.
     */
    private native void onOk() /*-{
			$wnd.Ok();
	}-*/;

    private native void onClose() /*-{
			$wnd.Close();  
	}-*/;


    /**
     * Empty; window.Ok reaches this until the host page replaces it, so until then OK only fills
     * the hidden inputs.
     */
    public native void Ok() /*-{}-*/;
    
    public native void Close() /*-{}-*/;
    
    /**
     * Empty and not bound by publish; notifyDocumentReady calls window.READY, not this method.
     */
    public native void READY() /*-{}-*/;

    /**
     * Called once from the constructor after publish; it needs the host page to have defined
     * window.READY.
     */
    private native void notifyDocumentReady() /*-{
		$wnd.READY();  
	}-*/;

}
