/*
 * Condition builder driven from page JavaScript. It publishes itself as window.ICB, adds hidden
 * fields with the ids "literal" and "encode" to the page root, and exposes newCondition and
 * editCondition to script. On OK it writes the literal at once, then has the service encode the
 * criteria. Once the encoded string is stored, it calls window.ICB.OKButtonClicked. Cancel calls
 * CancelButtonClicked directly. editCondition decodes whatever the encode field holds, so script
 * must fill that field before calling it.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;

public class ConditionBuilderBridge extends ConditionBuilder {
	private Hidden literal = null;
	private Hidden encode = null;
	/**
	 * Order matters: the fields and commands exist before publish, and READY is called last
	 * because notifyDocumentReady reaches the page through window.ICB, which publish sets.
	 */
	public ConditionBuilderBridge()  {
		literal = new Hidden();
		literal.setID("literal");
		literal.setName("literal");
		encode = new Hidden();
		encode.setID("encode");
		encode.setName("encode");
		RootPanel.get().add(literal);
		RootPanel.get().add(encode);
		
		//Initialize javascript code/hookup
		initBridge();
		
		//Notify that it is ready
		publish(this);
		notifyDocumentReady();
	}
	
	
	
	private void initBridge() {
		// The literal is written before the service call, but the encode field is written only on
		// success. OKButtonClicked follows it, so script sees both values set. On failure only an
		// alert appears and OKButtonClicked is not called.
		super.setOkBtnCmd(new Command() {
			public void execute() {
				literal.setValue(getLiteral());
				TMSClientCache.getTMSService().encodeCriteria(getCriteriaElement(), new AsyncCallback<String>() {
					public void onSuccess(String result) {
						encode.setValue(result);
						doOkButton();
					}
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
								"Error encoding condition" + caught.getMessage());
					}				
				});								
			}
		});
		super.setCancelBtnCmd(new Command() {
			public void execute() {
				doCancelButton();
			}
		});
		// Sized to fill its container.
		super.setSize("100%", "100%");
	}
	private void initBridge(final ConditionBuilderBridge bridge, CriteriaElement criteria) {
		bridge.setCriteria(criteria);
	}
	private void initBridge(final ConditionBuilderBridge bridge, String domain, CriteriaElement criteria) {
		bridge.setCriteria(criteria);
	}	
	public void newCondition (final ConditionBuilderBridge bridge, String domain) {
		// Loads a newly created Criteria into the tree.
		bridge.setCriteria(new Criteria());
	}
	public void editCondition(final ConditionBuilderBridge bridge, String domain) {
		// Sends the encode field's current value to the service for decoding. On failure the tree
		// keeps its previous criteria and an alert shows the error text.
		TMSClientCache.getTMSService().decodeCriteria(bridge.encode.getValue(), 
				new AsyncCallback<CriteriaElement>(){
					public void onSuccess(CriteriaElement criteria) {
						bridge.setCriteria(criteria);
					}
					public void onFailure(Throwable caught) {
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
								"Error Decoding Condition" + caught.getMessage());
					}
		});
	}
	
	
	
	
	/* Native API implementation */	
	private native void publish(ConditionBuilderBridge bridge) /*-{
		$wnd.ICB = bridge;
		bridge.newCondition = function(domain) { bridge.@com.tms.ui.conditionbuilder.client.ConditionBuilderBridge::newCondition(Lcom/tms/ui/conditionbuilder/client/ConditionBuilderBridge;Ljava/lang/String;)(bridge, domain); };
		bridge.editCondition = function(domain) { bridge.@com.tms.ui.conditionbuilder.client.ConditionBuilderBridge::editCondition(Lcom/tms/ui/conditionbuilder/client/ConditionBuilderBridge;Ljava/lang/String;)(bridge, domain); };
	}-*/;
	/**
	 * These call whatever functions the page has stored under these names on window.ICB, so they
	 * depend on publish having run.
	 */
	private native void doOkButton() /*-{$wnd.ICB.OKButtonClicked();}-*/;
	private native void doCancelButton() /*-{$wnd.ICB.CancelButtonClicked();}-*/;
	private native void notifyDocumentReady() /*-{$wnd.ICB.READY();}-*/;
	
	
	/* Native API definition */	
	public native void OKButtonClicked() /*-{}-*/;
	/**
	 * Java-side declarations with empty native bodies; calling them does nothing.
	 */
	public native void CancelButtonClicked() /*-{}-*/;
	public native void READY() /*-{}-*/;
	
	
	
}
