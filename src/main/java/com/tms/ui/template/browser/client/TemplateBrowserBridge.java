/*
 * Hosts the template browser inside a page and talks to that page through window-level JavaScript
 * functions and hidden form inputs. The constructor adds four hidden inputs to the page root,
 * sends grid double-clicks to the add path, exposes getEncodeTemplate on the window and then calls
 * the optional jsReady hook. Adding a template writes its name and id into the hidden inputs. It
 * then asks the template service to encode it, stores the encoded string and calls jsAddTemplate
 * and jsClose. Going the other way, the page passes an encoded string to getEncodeTemplate, the
 * service decodes it, and the matching grid row is selected.
 */
package com.tms.ui.template.browser.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSLayout;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSTemplateCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;
import com.tms.ui.resources.client.widget.IElementSelectedAction;

public class TemplateBrowserBridge extends TMSLayout 
{
	/**
	 * Shared with the native callbacks through the bridge reference, so decoding and selection act
	 * on this same browser instance.
	 */
	private TemplateBrowserWidget browser = new TemplateBrowserWidget();
	/**
	 * These inputs are plain page elements with fixed ids and names, which is how the host page
	 * reads the chosen template's values.
	 */
	private Hidden domainElementXPath = null;
	private Hidden domainElementName  = null;
	private Hidden domainElementId    = null;
	private Hidden domainElementFormatEncode = null;
	private String parentDomainElementName   = "";

	/**
	 * Template browser Constructor.
	 */
	public TemplateBrowserBridge()
	{
		super(false,true);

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
		// They go on the root panel rather than into the layout body, so they exist as soon as the
		// bridge is built, whether or not the body is shown.
		RootPanel.get().add(domainElementName);
		RootPanel.get().add(domainElementId);
		RootPanel.get().add(domainElementXPath);
		RootPanel.get().add(domainElementFormatEncode);



		// A double-click and the Add button both end in onAddTemplate; a double-click with no row
		// selected passes null and gets the no-selection warning.
		browser.addDoubleClickSelectionAction(new IElementSelectedAction<TemplateInformation>() 
													{
														@Override
														public void execute(TemplateInformation template)
														{
															onAddTemplate(template);
														}
													});
		// The window function is registered before jsReady fires, so a host page that reacts to
		// jsReady can already call getEncodeTemplate.
		publish(this);
		notifyDocumentReady();
	}

	@Override
	public Widget getBody()
	{
		super.setSize("100%","100%");
		// Each call to getBody starts a new asynchronous template search, so the grid fills some
		// time after the widget is returned.
		browser.refresh();
		return browser;
	}

	/* Encodes the chosen template and hands it to the host page. */
	private void onAddTemplate(TemplateInformation template)
	{
		// A null template stops here with a warning, so no hidden field changes and no service
		// call is made.
		if(template == null)
		{
			WindowWidget.alert(TMSResourceCache.getMessageBundle().warning(),
							   TMSResourceCache.getMessageBundle().noItemSelected(TMSResourceCache.getMessageBundle().template()));
			return;
		}
		final TemplateBrowserBridge bridge = this;
		FieldBean fieldEncode = new FieldBean();
		fieldEncode.setDomainElementId(template.getDomainElementID());
		fieldEncode.setType(FieldTypeEnumeration.TEMPLATE);
		// Name and id are written at once, but the encoded value is written only on success; if
		// encoding fails it keeps whatever it held before.
		domainElementName.setValue(template.getName()); 
		domainElementId.setValue(String.valueOf(template.getDomainElementID())); 
		TMSTemplateCache.getTemplateService().encodeTemplate(fieldEncode, new AsyncCallback<String>() 
																			{
																				@Override
																				public void onSuccess(String result)
																				{
																					// The value must be stored before jsAddTemplate
																					// runs, because that hook is the page's signal to
																					// read the hidden inputs; the window then closes
																					// through jsClose.
																					bridge.domainElementFormatEncode.setValue(result);
																					notifyAddTemplate();
																					onClose();
																				}
																	             	
																				public void onFailure(Throwable caught)
																				{
																					WindowWidget.alert(TMSResourceCache.getMessageBundle().error(), 
																							TMSResourceCache.getMessageBundle().encodingError(TMSResourceCache.getMessageBundle().template(),caught.getMessage()));
																				}
																			}); 
	}

	/**
	 * Called from JavaScript with the bridge the window function captured. It decodes the string
	 * on the server and selects the template whose id it carries.
	 */
	public void doDecodeTemplate(final TemplateBrowserBridge bridge, String encode)
	{
		TMSTemplateCache.getTemplateService().decodeTemplate(encode, 
															new AsyncCallback<FieldBean>() 
															{
																@Override
																public void onSuccess(FieldBean fieldBean)
																{
																	if(fieldBean != null)
																	{
																		// Selection only searches rows already displayed; if
																		// the grid has not loaded yet, nothing is selected.
																		bridge.browser.selectTemplate(fieldBean.getDomainElementId());
																	}
																}
																
																@Override
																public void onFailure(Throwable caught)
																{
																	WindowWidget.alert(TMSResourceCache.getMessageBundle().error(), 
																			TMSResourceCache.getMessageBundle().decodingError(TMSResourceCache.getMessageBundle().template(),caught.getMessage()));
																}
															}); 
	}
	/**
	 * The JavaScript closure holds this bridge and forwards each call to doDecodeTemplate with it.
	 */
	private native void publish(TemplateBrowserBridge bridge) /*-{
		$wnd.getEncodeTemplate = function(encode) 
									{
				 						bridge.@com.tms.ui.template.browser.client.TemplateBrowserBridge::doDecodeTemplate(Lcom/tms/ui/template/browser/client/TemplateBrowserBridge;Ljava/lang/String;)(bridge,encode);
									};
	}-*/;
	private native void decodeTemplate(String value) /*-{
		$wnd.decodeTemplate(value);
	}-*/;
	/**
	 * Each page hook is called only when the host page defines it, so a page without the function
	 * is left alone.
	 */
	private native void notifyAddTemplate() /*-{
		if($wnd.jsAddTemplate)
		{
			$wnd.jsAddTemplate();
		}
	}-*/;
	private native void onClose() /*-{
		if($wnd.jsClose)
		{
			$wnd.jsClose();
		}
	}-*/;
	private native void notifyDocumentReady() /*-{
		if($wnd.jsReady)
		{
			$wnd.jsReady();
		}
	}-*/;
	public native void Close() /*-{
	}-*/;
	public native void READY() /*-{
	}-*/;
	public native void AddTemplate() /*-{
	}-*/;

	@Override
	public String getTitle()
	{
		return TMSResourceCache.getMessageBundle().templateBrowserTitle();
	}

	@Override
	public Widget populateCommandBar(ButtonBarWidget commandBarPanel)
	{
		ButtonWidget addButton     = new ButtonWidget(TMSResourceCache.getMessageBundle().add());
		addButton.addClickHandler(new ClickHandler() 
									{
										@Override
										public void onClick(ClickEvent event)
										{
											onAddTemplate(browser.getSelectedTemplate());
										}
								   	});

		ButtonWidget refreshButton     = new ButtonWidget(TMSResourceCache.getMessageBundle().refresh());
		refreshButton.addClickHandler(new ClickHandler() 
									{
										@Override
										public void onClick(ClickEvent event)
										{
											browser.refresh();
										}
								   	});

		ButtonWidget closeButton     = new ButtonWidget(TMSResourceCache.getMessageBundle().close());
		closeButton.addClickHandler(new ClickHandler() 
									{
										@Override
										public void onClick(ClickEvent event)
										{
											// Closing only tells the host page through jsClose;
											// nothing is cleared or removed here.
											onClose();
										}
								   	});

		commandBarPanel.add(addButton);
		commandBarPanel.add(refreshButton);
		commandBarPanel.add(closeButton);
		
		return commandBarPanel;
	}
}
