/*
 * Builds a save dialog with a comment text area and Cancel/OK buttons, and saves the held wordml
 * with the entered comment through the template service. OK checks the comment length, disables
 * both buttons, then calls saveTemplate; success runs the OK command, while failure alerts and
 * re-enables the buttons. Cancel only runs the cancel command. getBody and populateCommandBar must
 * run before setupTemplateInformation, which uses the text area and buttons they create.
 */
package com.tms.ui.template.save.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.LabelWidget;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

public class TemplateSave extends TMSLayout {
	
	
	
	private ButtonWidget okButton = null;
	private ButtonWidget cancelButton = null;
	
	
	private Command okBtnCmd = null;
	private Command cancelBtnCmd = null;
	
	
	
	private TextArea comments = null;
	/**
	 * Null until setupTemplateInformation stores it, then sent unchanged as the first argument of
	 * saveTemplate.
	 */
	private String wordml = null;
	
	public TemplateSave() {
		super(false,true);
		
		
	}
	
	public Widget getBody() {
		VerticalPanel vp = new VerticalPanel();
		vp.setSize("100%", "100%");
		
		// Each call to getBody replaces the field, so later reads use the area from the latest
		// body.
		comments = new TextArea();
		comments.setHeight("120px");
		comments.setWidth("100%");
		
		LabelWidget label = new LabelWidget("",TMSResourceCache.getMessageBundle().commentLabel());
		vp.add(label);
		vp.add(comments);
		
		
		return vp;
	}

	public String getTitle() {
		return TMSResourceCache.getMessageBundle().templateSaveTitle();
	}

	public Widget populateCommandBar(ButtonBarWidget commandBarPanel) {
		
		okButton = new ButtonWidget(TMSResourceCache.getMessageBundle().okButtonLabel());
		okButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {
			public void onClick(ClickEvent event) {
				onOkBtn();
			}
		});
		cancelButton = new ButtonWidget(TMSResourceCache.getMessageBundle().cancelButtonLabel());
		cancelButton.registerEventHandler(Event.ONCLICK, new ClickHandler() {
			public void onClick(ClickEvent event) {
				onCancelBtn();
			}
		});
		// Cancel is added before OK, so it comes first in the bar.
		commandBarPanel.add(cancelButton);
		commandBarPanel.add(okButton);
		
		return commandBarPanel;
	}

	private void onOkBtn() {
		//check  comments size
		if(comments.getValue().length() > 255) {
			Window.alert(TMSResourceCache.getMessageBundle().maxFieldLengthExceeded(TMSResourceCache.getMessageBundle().commentLabel(),"255"));
			comments.setFocus(true);
			return;
		}
		
		// Both buttons stay disabled while the request is pending. After success they stay
		// disabled until setupTemplateInformation runs again.
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		
		
		//save the wordml
		TMSTemplateCache.getTemplateService().saveTemplate(wordml, comments.getValue(), new AsyncCallback<String>() {


			public void onSuccess(String result) {
				// With no command set, success leaves the dialog as it is.
				if(okBtnCmd != null) {
					okBtnCmd.execute();
				}
				
			}

			public void onFailure(Throwable caught) {
				Window.alert(TMSResourceCache.getMessageBundle().saveTemplateError(caught.getMessage()));
				okButton.setEnabled(true);
				cancelButton.setEnabled(true);
			}
			
		});
	}
	private void onCancelBtn() {
		if(cancelBtnCmd != null) {
			cancelBtnCmd.execute();
		}
		
	}
	
	public void setOkBtnCmd(Command cmd) {
		this.okBtnCmd = cmd;
	}
	
	public void setCancelBtnCmd(Command cmd) {
		this.cancelBtnCmd = cmd;
	}
	
	
	/**
	 * Re-enables the buttons, clears the old comment and stores the wordml for the next save.
	 */
	public void setupTemplateInformation(String wordml) {
		okButton.setEnabled(true);
		cancelButton.setEnabled(true);
		this.wordml = wordml;
		comments.setValue("");
		comments.setFocus(true);
	}
	
}
