/*
 * Shows a pattern picker for one field type: a label for the field path, a list of named patterns,
 * an editable pattern box, a fixed sample value and that sample as the server formats it. Choosing
 * a list entry copies its pattern into the box and sets whether the box may be edited. Each such
 * change and each key-up in the box asks the server to format the sample, and the reply sets
 * isValidPattern and the formatted box. setPattern restores a saved choice, and the Ok and Close
 * buttons only run commands that the owner supplies.
 */
package com.tms.ui.fieldformatter.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.LabelAndLabelWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.ListBoxWidget;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.FormatPattern;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;

public class FormatPatternsWidget extends VerticalPanel {
	
	public static final String NUMBER_FORMAT         = "NumberFormat";
	public static final String DATE_FORMAT           = "DateFormat";
	public static final String STRING_TEST_VALUE     = "Test Value";
	public static final String NUMBER_TEST_VALUE     = "1234567.089";
	/**
	 * Sent to the server for DATE fields as the millisecond count of a fixed date parsed in the
	 * browser's time zone, while DATE_DISPLAY_TEST_VALUE shows that same date to the user.
	 */
	public static final String DATE_TEST_VALUE       = String.valueOf(DateTimeFormat.getFormat("MM/dd/yyyy").parse("05/27/2010").getTime());
	public static final String DATE_DISPLAY_TEST_VALUE = "27 May 2010";
	public static final String BOOLEAN_TEST_VALUE    = "true";
	public static       String ERR_MSG               = "INVALID PATTERN!";

	
	private LabelAndLabelWidget  label            = null;
	private ListBoxWidget        patternList      = null;
	private LabelAndTextWidget   pattern          = null;
	private LabelAndTextWidget   testValue        = null;
	private LabelAndTextWidget   formattedValue   = null;
	private ButtonWidget         okBtn            = null;
	private ButtonWidget         closeBtn         = null;
	private Command              okBtnCmd         = null;
	private Command              cancelBtnCmd     = null;
	private FieldTypeEnumeration type             = null;
	/**
	 * Starts true, so before any reply the widget counts as valid; each accepted success reply,
	 * and any failure, overwrites it.
	 */
	private boolean              isValidPattern   = true;
	/**
	 * Cleared by setPattern while it selects a saved pattern, so onPatternChange cannot replace
	 * the saved text with the formatter's default.
	 */
	private boolean              mustUpdate       = true;
	
	public FormatPatternsWidget(FieldTypeEnumeration patternType){
		this.type = patternType;
		init();
	}
	
    private void init(){
    	super.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);
    	super.setVerticalAlignment(VerticalPanel.ALIGN_MIDDLE);
		super.setStyleName("tms_details_view");
		super.addStyleName("tms-reference-panel");
    	super.setWidth("300px");
    	super.setHeight("200px");
        super.setSpacing(0);
    	
    	
    	patternList = new ListBoxWidget("Pattern",150, false);
        // Entries come from the client cache for this widget's type, so the cache must already be
        // loaded when the widget is built.
        patternList.setOptionItem(TMSClientCache.getTypePatterns(this.type), false);
        patternList.addChangeHandler(new ChangeHandler(){
				public void onChange(ChangeEvent event) {
					onPatternChange();
				}
			});

        pattern = new LabelAndTextWidget("",150, 0, 40);
    	pattern.setTextSize(40);
    	pattern.registerEventHandler(Event.ONKEYUP, new KeyUpHandler(){
			public void onKeyUp(KeyUpEvent event) {
				validatePattern();
			}
		});
        
    	testValue = new LabelAndTextWidget("Test value to format", 150, 0,39);
    	testValue.setTextSize(40);
    	testValue.setEditable(false);
    	// Shows the readable sample; validatePattern sends getTestValue's form instead, and the
    	// two differ only for DATE.
    	testValue.setValue(getDisplayTestValue(type));
    	
    	formattedValue = new LabelAndTextWidget("Formatted Value", 150, 0,39);
    	formattedValue.setEditable(false);
    	formattedValue.setTextSize(40);
    	    	
    	label = new LabelAndLabelWidget(TMSResourceCache.getMessageBundle().fieldLabel(), 150,0);

		super.add(label);
		super.add(patternList);
		super.add(pattern);
		super.add(testValue);
		super.add(formattedValue);
		super.add(getActionBtns());
		
		// With at least one pattern, the first is selected and applied so the boxes start filled
		// and checked; with none, the pattern box stays empty and no check runs.
		if(!patternList.getOptionItemList().isEmpty()){
			patternList.setSelectedIndex(0);
			onPatternChange();
		}
    }
    
    private String getDisplayTestValue(FieldTypeEnumeration type){
    	if(type == FieldTypeEnumeration.DATE ) {
    		return DATE_DISPLAY_TEST_VALUE;
		}else{
			return getTestValue(type);
		}
    }
    private String getTestValue(FieldTypeEnumeration type) {
		switch(type){
	    	case NUMBER:
				return FormatPatternsWidget.NUMBER_TEST_VALUE;
			case STRING:
				return FormatPatternsWidget.STRING_TEST_VALUE;
			case DATE:
				return FormatPatternsWidget.DATE_TEST_VALUE;
			case BOOLEAN:
				return FormatPatternsWidget.BOOLEAN_TEST_VALUE;
			// Any type outside the four cases gets an empty sample.
			default:
				return "";
		}
    }
    
	public String getPattern(){
    	return pattern.getValue();
    }
    
    public void setPattern(String deXpath,FieldTypeEnumeration patternType,String name,String patternFormat){
		label.setValue(deXpath);
		// A missing saved name keeps the current selection, from init or from an earlier open of
		// this reused widget; only the label changes.
		if(name == null || "".equals(name)) return;
		// Looked up with this widget's own type; if no formatter matches, the selection and
		// pattern box are left unchanged.
		FormatPattern patternFormatter = TMSClientCache.getFormatter(this.type,name);
		if(patternFormatter != null){
			// Editable: keep the saved text rather than the formatter's default, then check it.
			// Not editable: select the name and apply its fixed pattern.
			if(patternFormatter.isEditable()){
				mustUpdate = false;
				patternList.selectOption(name);
				pattern.setValue(patternFormat);
				mustUpdate = true;
				validatePattern();
			}else{
				patternList.selectOption(name);
				this.onPatternChange();
			}
			pattern.setEditable(patternFormatter.isEditable());
		}
    }

    
    private HorizontalPanel getActionBtns(){
    	HorizontalPanel btns = new HorizontalPanel();
    	btns.setHorizontalAlignment(VerticalPanel.ALIGN_CENTER);
    	okBtn     = new ButtonWidget("Ok");
    	closeBtn  = new ButtonWidget("Close");
    	
    	okBtn.addClickHandler(new ClickHandler(){
    		public void onClick(ClickEvent event) {
    			applyWidgetPattern();
    		}
    	});
    	
    	closeBtn.addClickHandler(new ClickHandler(){
    		public void onClick(ClickEvent event) {
    			hideWidget();
    		}
    	});
    	    	
    	btns.add(okBtn);
    	btns.add(new HTML("&nbsp;&nbsp;"));
    	btns.add(closeBtn);
    	  	
    	return btns;
    }
    
    private void applyWidgetPattern(){
    	// With no command set, the button does nothing.
    	if(okBtnCmd != null){
    		okBtnCmd.execute();
    	}
    }
    
    private void hideWidget(){
    	if(cancelBtnCmd != null){
    		cancelBtnCmd.execute();
    	}
    }
    
   
	private void onPatternChange(){
    	if(mustUpdate){
	    	String name = patternList.getSelectedOption();
	    	// Expects every name in the list to have a formatter in the cache for this type.
	    	FormatPattern patternFormatter = TMSClientCache.getFormatter(this.type, name);
			pattern.setValue(patternFormatter.getPattern());
			pattern.setEditable(patternFormatter.isEditable());
		    validatePattern();
    	}
	}

	
	private void validatePattern(){
    	String name = patternList.getSelectedOption();
    	FormatPattern patternFormatter = TMSClientCache.getFormatter(this.type, name);
    	// Runs on every key-up; the flag and the shown result change only when the reply arrives,
    	// and only for the text still in the box. A failed call shows its error and leaves the
    	// pattern unaccepted.
    	final String checkedPattern = pattern.getValue();
    	// Sends the formatter's function, the current text, the type and the raw sample; a null
    	// reply marks the pattern as invalid.
    	TMSClientCache.getTMSService().formatValue(patternFormatter.getFunction(),checkedPattern, type, getTestValue(type), new AsyncCallback<String>(){
			public void onFailure(Throwable t) {
				formattedValue.setValue(t.getMessage());
				isValidPattern = false;
			}

			public void onSuccess(String result) {
				// A reply for text that has since changed is dropped, e.g. after typing 'a' then
				// 'ab', the reply for 'a' has no effect while 'ab' is in the box.
				if(!checkedPattern.equals(pattern.getValue())) return;
				if(result == null){
					formattedValue.setValue(FormatPatternsWidget.ERR_MSG);
					isValidPattern = false;
				}else{
					formattedValue.setValue(result);
					isValidPattern = true;
				}
			}
		});
	}
	
	public void setOkBtnCmd(Command cmd){
		this.okBtnCmd = cmd;
	}

	public void setCancelBtnCmd(Command cmd){
		this.cancelBtnCmd = cmd;
	}
		
	public boolean isValidPattern(){
		return isValidPattern;
	}
	
	public String getPatternName() {
		// The bridge stores this as the field's format name on OK.
		return patternList.getSelected();
	}
    
}
