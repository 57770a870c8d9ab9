/*
 * Shows the post-processing control options for a domain in a single-column grid and lets the user
 * pick one. The pick is written to the hidden input "postProcessingControl", and the page is told
 * through $postProcessingControlBridgeInit.$postProcessingControlOnOK. Cancel calls
 * $postProcessingControlOnCancel instead. The options are requested from the server when getBody
 * builds the layout. Double-click and the OK button both go through onAddPostProcessingControl.
 */
package com.tms.ui.postprocessingcontrol.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

import java.util.ArrayList;

public class PostProcessingControlBridge extends TMSLayout
{
	/**
	 * Attached to the page root with a fixed id and name so page scripts can read the chosen
	 * option.
	 */
	private Hidden                                   postProcessingControlHidden       = null;
	/**
	 * Sent unchanged to the server when the options are requested.
	 */
	private String                                   domain                            = null;
	/**
	 * Created with the field, so the constructor can register its double-click action before
	 * getBody places it.
	 */
	private PostProcessingControlScrollGridWidget    postProcessingControlOptions      = new PostProcessingControlScrollGridWidget();
	public PostProcessingControlBridge(String domain)
	{
		super(false, true);
		postProcessingControlHidden=new Hidden();
		postProcessingControlHidden.setID("postProcessingControl");
		postProcessingControlHidden.setName("postProcessingControl");

		this.domain=domain;

		RootPanel.get().add(postProcessingControlHidden);

		// The action ignores its argument and works from the grid's stored selection, the same
		// path the OK button takes.
		postProcessingControlOptions.addDoubleClickSelectionAction(new IElementSelectedAction<String>() {

			@Override
			public void execute(String postProcessingControl)
			{
				onAddPostProcessingControl();
			}    		  
		});

		// Must precede notifyDocumentReady, which reaches READY through the global set here.
		publish(this);
		notifyDocumentReady();
	}

	/**
	 * Returns the table before the options arrive; the grid is filled later in onSuccess.
	 */
	@Override
	public Widget getBody()
	{
		super.setSize("100%", "100%");
		FlexTable ft = new FlexTable();
		ft.setSize("100%", "100%");
		ft.setWidget(0,0, postProcessingControlOptions);
		ft.getCellFormatter().setHeight(0, 0, "100%");
		postProcessingControlOptions.setSize("100%", "100%");
		postProcessingControlOptions.getTable().setHeight("100%");

		/*
         * Send an async request to the server for retrieving the Post Processing Control list
         */
		TMSPostProcessingControlServiceFactory.getService().retrievePostProcessingControlOptions(domain, new AsyncCallback<ArrayList<String>>(){

			@Override
			public void onFailure(Throwable caught)
			{
				WindowWidget.alert(TMSResourceCache.getMessageBundle().error(),
						TMSResourceCache.getMessageBundle().errorRetrieving( TMSResourceCache.getMessageBundle().postProcessingControl(),caught.getMessage()));
			}

			@Override
			public void onSuccess(ArrayList<String> result)
			{
				// A null list leaves the grid as it is.
				postProcessingControlOptions.display(result);
			}
		});

		postProcessingControlOptions.getTable().setHeight("100%");		
		return ft;
	}

	@Override
	public String getTitle()
	{
		return TMSResourceCache.getMessageBundle().postProcessingControl();
	}
	/**
	 * With no selection, a warning is shown and the page is not notified; otherwise the choice is
	 * stored in the hidden input before the OK call, so the page can read it.
	 */
	public void onAddPostProcessingControl()
	{
		if(postProcessingControlOptions.getSelectedItem() == null){
			WindowWidget.alert(TMSResourceCache.getMessageBundle().warning(), TMSResourceCache.getMessageBundle().noItemSelected( TMSResourceCache.getMessageBundle().postProcessingControl()));
		}else{
			postProcessingControlHidden.setValue(postProcessingControlOptions.getSelectedItem());
			doOkButton();
		}
	}  

	@Override
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel){

		ButtonWidget okButton = new ButtonWidget(TMSResourceCache.getMessageBundle().okButtonLabel());
		ButtonWidget cancelButton = new ButtonWidget(TMSResourceCache.getMessageBundle().cancelButtonLabel());

		okButton.registerEventHandler(Event.ONCLICK, new ClickHandler(){

			@Override
			public void onClick(ClickEvent e) {
				onAddPostProcessingControl();
			}
		});

		cancelButton.registerEventHandler(Event.ONCLICK, new ClickHandler(){

			@Override
			public void onClick(ClickEvent e) {
				doCancelButton();
			}

		});

		// Buttons are added in this order, so Cancel comes before OK in the bar.
		commandBarPanel.add(cancelButton);
		commandBarPanel.add(okButton);
		return commandBarPanel;
	}
	/**
	 * Only stores the bridge on the window; no functions are attached for the page to call back.
	 */
	private native void publish(PostProcessingControlBridge bridge) /*-{
      $wnd.$postProcessingControlBridge = bridge;
	}-*/;

	private native void doOkButton() /*-{
      $wnd.$postProcessingControlBridge.@com.tms.ui.postprocessingcontrol.client.PostProcessingControlBridge::OKButtonClicked()();
	}-*/;

	private native void doCancelButton() /*-{
      $wnd.$postProcessingControlBridge.@com.tms.ui.postprocessingcontrol.client.PostProcessingControlBridge::CancelButtonClicked()();
	}-*/;

	private native void notifyDocumentReady() /*-{
      $wnd.$postProcessingControlBridge.@com.tms.ui.postprocessingcontrol.client.PostProcessingControlBridge::READY()();
	}-*/;

	public native void OKButtonClicked() /*-{
      $wnd.$postProcessingControlBridgeInit.$postProcessingControlOnOK();
	}-*/;   

	public native void CancelButtonClicked() /*-{
      $wnd.$postProcessingControlBridgeInit.$postProcessingControlOnCancel();
	}-*/;   

	/**
	 * Clears the page's creation flag, then calls $new on the page-side virtual control.
	 */
	public native void READY() /*-{
      $wnd.$creatingVirtualPostProcessingControl=false;
      $wnd.$virtualPostProcessingControl.$new();
	}-*/;   
  
}
