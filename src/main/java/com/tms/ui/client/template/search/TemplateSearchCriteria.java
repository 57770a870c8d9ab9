/*
 * Builds a search form for templates and exposes its entered values through getters. The
 * constructor runs initialize, which creates the name, description, checker and maker text inputs,
 * two date pickers, a domain element tree bound to a field input box, and a search and a clear
 * button, then lays them out in a four-row table above the button bar. Callers register their own
 * search handler and read the criteria when it fires. The clear button resets every input in
 * place.
 */
package com.tms.ui.client.template.search;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.DatePickerWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.TreeWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.tms.ui.client.widget.DomainElementTreeItemKeyHelper;
import com.tms.ui.conditionbuilder.client.ConditionBDLTreeBuilder;
import com.tms.ui.domainbrowser.client.BDLReferencePanel;
import com.tms.ui.resources.client.TMSConstants;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.widget.ButtonBarWidget;

import java.util.ArrayList;
import java.util.Date;

public class TemplateSearchCriteria extends VerticalPanel {

	private LabelAndTextWidget templateName = null; // to have the input textbox for template.
	private LabelAndTextWidget templateDescription = null;

	private LabelAndTextWidget lastChecker = null;
	private DatePickerWidget lastCheckDate = null;

	private LabelAndTextWidget lastMaker = null;
	private DatePickerWidget lastMakeDate = null;

	/**
	 * Created at declaration, so it already exists when the constructor calls initialize, which
	 * uses it to fill bdlTree from the domain definition.
	 */
	private ConditionBDLTreeBuilder treeBuilder = new ConditionBDLTreeBuilder();
	private TreeWidget bdlTree = null; // BDL tree panel.
	private LabelAndTextWidget fieldsInputBox = null; // input box for field selected

	private ButtonWidget searchButton = null;
	private ButtonWidget clearButton = null;
	
	public TemplateSearchCriteria() {
		
		this.initialize();
	}
	
	/**
	 * Every widget field starts null and is assigned only here, so all the getters and
	 * clearCriteria depend on this having run; the constructor calls it.
	 */
	protected void initialize() {
		
		super.setWidth("100%");
		super.setHorizontalAlignment(ALIGN_LEFT);
		super.addStyleName("oweb-legendContent-Style");
		
		this.templateName = new LabelAndTextWidget(TMSResourceCache.getMessageBundle()
				.templateNameLabel(), 100, 0);
		this.templateName.setTextSize(50);
		this.templateName.setTextBoxSize(50);
		this.templateDescription  = new LabelAndTextWidget(TMSResourceCache.getMessageBundle()
				.templateDescriptionLabel(), 100, 0);
		this.templateDescription.setTextSize(200);
		this.templateDescription.setTextBoxSize(50);
		
		this.lastChecker  = new LabelAndTextWidget(TMSResourceCache.getMessageBundle()
				.checkerLabel(), 100, 0);

		this.lastMaker  = new LabelAndTextWidget(TMSResourceCache.getMessageBundle()
				.makerLabel(), 100, 0);

		this.lastCheckDate = new DatePickerWidget("lastCheckDate", 
				TMSResourceCache.getMessageBundle().checkDateLabel(), 100, true, false, 200,  
				TMSResourceCache.getMessageBundle().shortDateFormat(), false, "",
				0);			
		
		this.lastMakeDate = new DatePickerWidget("lastMakeDate", TMSResourceCache.getMessageBundle()
				.makeDateLabel(), 100, true, false, 200,  
				TMSResourceCache.getMessageBundle().shortDateFormat(), false, "",
				0);			
				
		// Setup the domain element selection fields
		DomainDefinition domainDefinition = TMSDomainCache.getDomainDefinition();
		this.bdlTree = new TreeWidget(domainDefinition.getDomainName());
		this.treeBuilder.build(this.bdlTree, domainDefinition, true);
				
		// Setup the BDL tree referenced input box
		this.fieldsInputBox = new LabelAndTextWidget(TMSResourceCache.getMessageBundle().fieldLabel(), 150, 11, 
				true);
		// Binding the tree to the input box lets the user pick domain elements; getIncludedFields
		// later reads their keys back through getSelectedKeys.
		this.fieldsInputBox.setSearchTree(this.bdlTree, new BDLReferencePanel(), 
				new DomainElementTreeItemKeyHelper());
				
		
		// The search button gets no handler here; the owner attaches one through
		// addSearchButtonClickHandler.
		this.searchButton = new ButtonWidget("searchButton");
		this.searchButton.setText(TMSResourceCache.getMessageBundle().searchButtonLabel());
		this.searchButton.setTitle(TMSResourceCache.getMessageBundle().searchButtonLabel());
		
		this.clearButton = new ButtonWidget("cleanButton");
		this.clearButton.setText(TMSResourceCache.getMessageBundle().clearButtonLabel());
		this.clearButton.setTitle(TMSResourceCache.getMessageBundle().clearButtonLabel());
		
		// Clearing needs nothing from outside the form, so its handler is wired here to
		// clearCriteria.
		this.clearButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				
				clearCriteria();				
			}
		});
		
		ButtonBarWidget buttonBarWidget = new ButtonBarWidget();
		buttonBarWidget.add(this.searchButton);
		buttonBarWidget.add(this.clearButton);
		buttonBarWidget.showTopBorder();
		
		
		// Column 0 holds the text inputs and column 1 holds the field box and the two date
		// pickers, so each date sits beside its matching checker or maker input.
		FlexTable ft = new FlexTable();
		ft.setWidth("100%");
		ft.setCellSpacing(2);
		ft.setWidget(0, 0, this.templateName);
		ft.setWidget(0, 1, this.fieldsInputBox);		
		ft.setWidget(1, 0, this.templateDescription);		
		ft.setWidget(2, 0, this.lastChecker);
		ft.setWidget(2, 1, this.lastCheckDate);
		ft.setWidget(3, 0, this.lastMaker);
		ft.setWidget(3, 1, this.lastMakeDate);
		
		FlexTable.FlexCellFormatter ftCellFormatter = (FlexTable.FlexCellFormatter) ft.getCellFormatter();
		// Row 1 holds only the description, so its cell spans both columns and can use the width
		// that row 0 splits between the name and the field box.
		ftCellFormatter.setColSpan(1, 0, 2);


		super.add(ft);
		super.add(buttonBarWidget);
		super.setSpacing(0);
	}	
	
	public String getName() {
		
		return this.templateName.getValue();
	}
	
	public String getDescription() {
		
		return this.templateDescription.getValue();
	}
	
	public String getLastChecker() {
		
		return this.lastChecker.getValue();
	}
	
	/**
	 * get the last check date
	 * @return the selected date, or null if none is selected
	 */
	public Date getLastCheck() {
		
		Date date = null;
		
		String value = this.lastCheckDate.getSelectedDate();
		// An unset picker yields null instead of parsing an empty string, which
		// DateTimeFormat.parse would reject with an IllegalArgumentException.
		if (value == null || "".equals(value)) {
			
			return null;
		}

		// The value is read and parsed with one fixed internal pattern, independent of the short
		// display format.
		String internalFormattedDate = this.lastCheckDate.getValue(TMSConstants.DATE_FORMAT);
		date = DateTimeFormat.getFormat(TMSConstants.DATE_FORMAT).parse(internalFormattedDate);
		
		return date;
	}	
	
	public String getLastMaker() {
		
		return this.lastMaker.getValue();
	}
	
	/**
	 * get the last make date
	 * @return the selected date, or null if none is selected
	 */
	public Date getLastMake() {
		
		Date date = null;
		
		String value = this.lastMakeDate.getSelectedDate();
		// Same rule as getLastCheck: no selection returns null before any parsing.
		if (value == null || "".equals(value)) {
			
			return null;
		}

		// Same fixed pattern as in getLastCheck.
		String internalFormattedDate = this.lastMakeDate.getValue(TMSConstants.DATE_FORMAT);
		date = DateTimeFormat.getFormat(TMSConstants.DATE_FORMAT).parse(internalFormattedDate);
		
		return date;
	}	
	
	/**
	 * Copies the keys into a new list, so the caller gets its own ArrayList; with nothing selected
	 * it is empty rather than null.
	 */
	public ArrayList<String> getIncludedFields() {
		
		ArrayList<String> fields = new ArrayList<String>();
		
		for (String key : this.fieldsInputBox.getSelectedKeys()) {
			
			fields.add(key);
		}
		
		return fields;
	}

	/**
	 * Each call adds one more handler, and every registered handler runs on each click of the
	 * search button.
	 */
	public void addSearchButtonClickHandler(ClickHandler handler) {
		
		this.searchButton.addClickHandler(handler);
	}

	/**
	 * Resets each of the seven input widgets, including the tree-bound field box; it is reached
	 * only from the clear button's handler.
	 */
	private void clearCriteria() {
		
		this.fieldsInputBox.reset();
		this.lastCheckDate.reset();
		this.lastMakeDate.reset();
		this.lastChecker.reset();
		this.lastMaker.reset();
		this.templateDescription.reset();
		this.templateName.reset();
	}
}
