package com.tms.ui.template.save.client;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Panel exposed to page JavaScript as window.CreateTemplateBridge. The host fills the wordml
 * hidden field and then calls saveTemplate.
 */
public class TemplateSaveBridge extends VerticalPanel {

	private TemplateSave templateSaveWidget = null;
	
	/** Hidden field that holds the wordml of the document to save **/
	private Hidden wordmlHidden = null;
	
	/**
	 * The bridge is published before the host is notified, so window.CreateTemplateBridge already
	 * exists when documentReady arrives.
	 */
	@Override
	protected void onLoad() {
		
		//create the hidden 
		wordmlHidden = new Hidden();
		// Page script finds this field by the id and name "wordml", so renaming it breaks the
		// hand-off.
		wordmlHidden.setID("wordml");
		wordmlHidden.setName("wordml");

		RootPanel.get().add(wordmlHidden);
		
		
		super.setSize("100%", "100%");
		
		
		//publish methods to javascript
		publish(this);
		
		//notify that we are ready
		notifyDocumentReady();
		
	}
	
	/** 
	 * initializes bridge with other widgets and configuration
	 * @param bridge
	 */
	private void initBridge(TemplateSaveBridge bridge) {
		
		// The dialog is built only once; later saves reuse it.
		if(bridge.templateSaveWidget == null) {
			bridge.templateSaveWidget = new TemplateSave();
			bridge.templateSaveWidget.setOkBtnCmd(new Command() {

				public void execute() {
					doOkButton();
				}
				
			});
			
			bridge.templateSaveWidget.setCancelBtnCmd(new Command() {

				public void execute() {
					doCancelButton();
				}
				
			});
			
			bridge.templateSaveWidget.setSize("100%", "100%");
			bridge.add(bridge.templateSaveWidget);
		}
		
	}
	
	
	/**
	 * Javascript will call this method to initialize to save a template
	 * 
	 * @param bridge
	 */
	public void saveTemplate(TemplateSaveBridge bridge) {

		//initialize the fields
		initBridge(bridge);
		
		//retrieve what was set in the hidden field
		String wordml = bridge.wordmlHidden.getValue();
		
		//set on bridge
		bridge.templateSaveWidget.setupTemplateInformation(wordml);
	}
	
	
	
	//-----------------------------------------------jsni------------------------------
	
	private native void publish(TemplateSaveBridge bridge) /*-{
		$wnd.CreateTemplateBridge = bridge;
		bridge.saveTemplate = function() { bridge.@com.tms.ui.template.save.client.TemplateSaveBridge::saveTemplate(Lcom/tms/ui/template/save/client/TemplateSaveBridge;)(bridge); };
	}-*/;
	
	/**
	 * OK runs only after a successful save. Both OK and Cancel close the window.
	 */
	private native void doOkButton()/*-{
		$wnd.close();
		
	}-*/;
	
	private native void doCancelButton() /*-{
		$wnd.close();
	}-*/;
	
	//sends a message up to the host
	private native void notifyDocumentReady() /*-{

		try {
			var ms = $wnd.opener;
			ms.CreateTemplate.documentReady($wnd);
		} catch(err) {
		}
		
	}-*/;
	
	
	
	  /**
	   * Each hook is called only if the page defines it; otherwise nothing happens.
	   */
	  public native void OKButtonClicked() /*-{
	    if (typeof($wnd.OKButtonClicked) != 'undefined') $wnd.OKButtonClicked();
	  }-*/;

	  public native void CancelButtonClicked() /*-{
	    if (typeof($wnd.CancelButtonClicked) != 'undefined') $wnd.CancelButtonClicked();
	  }-*/;

	  public native void READY() /*-{
	    if (typeof($wnd.READY) != 'undefined') $wnd.READY();
	  }-*/;
	  

}
