/*
 * Builds an editing form for one DomainElement: text fields, True/False list boxes and a type list
 * stacked in a vertical panel. Two icon pairs sit beside the Format and Enrichment Rule fields;
 * one icon opens a chooser and the other clears the field. loadDomainElement copies an element
 * into the controls and keeps a reference to it. saveCurrentNode writes the controls back into
 * that same object, so a non-null element must be loaded first. In test mode an extra Test value
 * field is shown, every other field is disabled, the User Defined List is a plain text field and
 * the icons do nothing.
 */
package com.tms.ui.client.bld;

import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.ListBoxWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.BusinessDefinitionRule;
import com.renvetro.tms.bdl.shared.BusinessStaticRule;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.conditionbuilder.client.ConditionBuilder;
import com.tms.ui.conditionbuilder.client.CriteriaEditorWidget;
import com.tms.ui.fieldformatter.client.FormatPatternsWidget;
import com.tms.ui.resources.client.cache.TMSBusinessRuleMappingCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;
import com.tms.ui.resources.client.images.ActionImageResourceBundle;

import java.util.ArrayList;

public class DefinitionWidget {
    private VerticalPanel vp = null;
    /**
     * Set only by loadDomainElement; read by saveCurrentNode and by loadBDRuleModule.
     */
    private DomainElement domainElement = null;
    private LabelAndTextWidget deName = null;
    private LabelAndTextWidget deValue = null;
    private LabelAndTextWidget deDescription = null;
    private LabelAndTextWidget deFormat = null;
    private LabelAndTextWidget deDefaultValue = null;
    private LabelAndTextWidget deTestValue = null;
    /**
     * Holds either a literal from the condition builder or text rendered by
     * setEnrichmentCondition. On save it becomes the name of a new BusinessDefinitionRule.
     */
    private LabelAndTextWidget deBDR = null;
    /**
     * Holds a BusinessStaticRule name; the matching rule's description is shown in the description
     * field below it.
     */
    private LabelAndTextWidget deUserDefinedList = null;
    private LabelAndTextWidget description = null;
    /**
     * The three True/False list boxes depend on option order: index 0 is True and index 1 is
     * False. loadDomainElement selects by that index, and saveCurrentNode parses the selected text
     * with Boolean.valueOf.
     */
    private ListBoxWidget deEnrichedNode = null;
    /**
     * Options are the FieldTypeEnumeration names in declaration order, so an element's type
     * ordinal equals its list index.
     */
    private ListBoxWidget deType = null;
    private ListBoxWidget deMandatory = null;
    private ListBoxWidget deRepetitive = null;

    /**
     * Created on first use by loadBDRuleModule and reused on later openings, like the two editors
     * below.
     */
    private WindowWidget buildBDRule = null;
    private WindowWidget buildEnrichment = null;
    /**
     * Fixed at construction. init reads it to choose the layout and which fields to disable, and
     * the icon handlers check it again at click time.
     */
    private boolean testMode = false;

    private CriteriaEditorWidget cew = null;
    private ConditionBuilder cb = null;
    private HorizontalPanel formatPanel = new HorizontalPanel();
    private HorizontalPanel functionPanel = new HorizontalPanel();
    public DefinitionWidget(boolean testMode) {
        this.testMode = testMode;
        // init must run after testMode is assigned, because it branches on it.
        init();
    }

    public String getDomainName() {
        return TMSDomainCache.getDomainName();
    }

    /**
     * Builds every control, then the layout, then disables fields in test mode. Format, Enrichment
     * Rule, User Defined List and the description line are made non-editable, so they change only
     * through the icons, list events or loadDomainElement.
     */
    public void init() {
        deName = new LabelAndTextWidget("Name", 150, 0, 50);
        deName.setTextBoxSize(50);
        deName.setTextSize(50);

        deDescription = new LabelAndTextWidget("Description", 150, 0, 50);
        deDescription.setTextSize(255);

        deDefaultValue = new LabelAndTextWidget("Default Value", 150, 0, 50);
        deDefaultValue.setTextBoxSize(50);
        deDefaultValue.setTextSize(50);

        deTestValue = new LabelAndTextWidget("Test value", 150, 0, 50);
        deTestValue.setTextSize(50);
        deTestValue.setTextSize(50);

        deValue = new LabelAndTextWidget("Value", 150, 0, 50);
        deValue.setTextBoxSize(50);
        deValue.setTextSize(50);

        deFormat = new LabelAndTextWidget("Format", 150, 0, 49);
        deFormat.setTextSize(50);
        deFormat.setEditable(false);

        formatPanel.add(deFormat);
        formatPanel.setSpacing(1);
        formatPanel.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);

        addFormatIcons(formatPanel);

        // In test mode the list is a plain field with no search list or change handler, so its
        // description is refreshed only by loadDomainElement.
        if (testMode) {
            deUserDefinedList = new LabelAndTextWidget("User Defined List", 150, 0, 49);
        } else {
            // Editable mode offers the names from TMSBusinessRuleMappingCache.getRuleSet as a
            // search list with a delete icon. Any change refreshes the description line.
            deUserDefinedList = new LabelAndTextWidget("User Defined List", 150, 8, "", false);
            deUserDefinedList.setTextBoxSize(49);
            deUserDefinedList.disableAutoSuggest();
            deUserDefinedList.addDeleteIcon();
            deUserDefinedList.setSearchList(TMSBusinessRuleMappingCache.getRuleSet());
            deUserDefinedList.registerEventHandler(Event.ONCHANGE,
                new ValueChangeHandler<String>() {
                    public void onValueChange(ValueChangeEvent<String> event) {
                        setUserDefListDescription();
                    }
                });
        }

        deUserDefinedList.setTextSize(50);
        deUserDefinedList.setEditable(false);

        // Read-only line with an empty label that shows the description of the chosen user defined
        // list. Its longer limit leaves room for full descriptions.
        description = new LabelAndTextWidget("", 150, 0, 49);
        description.setTextSize(200);
        description.setEditable(false);

        // Option order True then False is what loadDomainElement's index choices assume.
        deEnrichedNode = new ListBoxWidget("Enriched", 150, true, false);
        deEnrichedNode.setOptionItem("True", true);
        deEnrichedNode.setOptionItem("False", true);

        deBDR = new LabelAndTextWidget("Enrichment Rule", 150, 0, 49);
        deBDR.setEditable(false);
        deBDR.setTextSize(200);

        functionPanel.add(deBDR);
        functionPanel.setSpacing(1);
        functionPanel.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);
        addFunctionIcons(functionPanel);

        deType = new ListBoxWidget("Type", 150, true, false);

        for (FieldTypeEnumeration e : FieldTypeEnumeration.values()) {
            deType.setOptionItem(e.name(), true);
        }

        // Any type change clears the format, so a pattern chosen under one type is not kept under
        // another.
        deType.addChangeHandler(new ChangeHandler() {

            public void onChange(ChangeEvent event) {
                onTypeChange();

            }
        });

        deMandatory = new ListBoxWidget("Mandatory", 150, true, false);
        deMandatory.setOptionItem("True", true);
        deMandatory.setOptionItem("False", true);

        deRepetitive = new ListBoxWidget("Repetitive", 150, true, false);
        deRepetitive.setOptionItem("True", true);
        deRepetitive.setOptionItem("False", true);

        vp = new VerticalPanel();

        vp.add(createLayout());
        vp.setVerticalAlignment(VerticalPanel.ALIGN_TOP);

        vp.setSize("100%", "100%");

        vp.setStyleName("tms_details_view");
        vp.addStyleName("tms-reference-panel");
        vp.addStyleName("tms-no-top-border");
        vp.addStyleName("tms-no-right-border");
        vp.addStyleName("tms-no-bottom-border");

        // Test value is not in this list, so it is the one field left enabled in test mode.
        if (testMode) {
            deName.disable();
            deDescription.disable();
            deDefaultValue.disable();
            deValue.disable();
            deFormat.disable();
            deBDR.disable();
            deRepetitive.disable();
            deEnrichedNode.disable();
            deType.disable();
            deMandatory.disable();
            deUserDefinedList.disable();
            description.disable();
        }
    }

    /**
     * Stacks the name, description, default value and user defined list fields first, then the
     * format row, the rule row, and finally the four list boxes. Test value is inserted right
     * after Default Value, only in test mode.
     */
    private Widget createLayout() {
        VerticalPanel p1 = new VerticalPanel();
        p1.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);
        p1.setSpacing(4);
        p1.add(deName);
        p1.add(deDescription);
        p1.add(deDefaultValue);
        if (testMode) {
            p1.add(deTestValue);
        }
        p1.add(deUserDefinedList);
        p1.add(description);

        VerticalPanel p2 = new VerticalPanel();
        p2.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);
        p2.setSpacing(6);
        p2.add(deRepetitive);
        p2.add(deEnrichedNode);
        p2.add(deType);
        p2.add(deMandatory);

        VerticalPanel layout = new VerticalPanel();
        layout.setHorizontalAlignment(VerticalPanel.ALIGN_LEFT);
        layout.add(p1);
        layout.add(formatPanel);
        layout.add(functionPanel);
        layout.add(p2);
        return layout;
    }

    public Widget getDefinitionPanel() {
        return vp;
    }

    private void onTypeChange() {
        deFormat.setValue("");
    }

    public void loadDomainElement(DomainElement de) {
        // A null element leaves both the form and the stored reference unchanged.
        if (de == null) {
            return;
        }

        domainElement = de;

        deName.setValue(domainElement.getName());
        deDescription.setValue(domainElement.getDescription());
        deFormat.setValue(domainElement.getFormat());
        deDefaultValue.setValue(domainElement.getDefaultValue());
        deValue.setValue(domainElement.getValue());
        deUserDefinedList.setValue(domainElement.getUserDefinedListID());
        // Refreshes the description line for the loaded list ID.
        setUserDefListDescription();
        // An element without a rule shows an empty rule field.
        if (domainElement.getBdr() != null) {
            deBDR.setValue(domainElement.getBdr().getName());
        } else {
            deBDR.setValue("");
        }

        // Selects by enum ordinal, matching the option order built in init; for example, the third
        // constant selects index 2.
        deType.setSelectedIndex(domainElement.getType().ordinal());

        if (domainElement.isEnrichedNode()) {
            deEnrichedNode.setSelectedIndex(0);
        } else {
            deEnrichedNode.setSelectedIndex(1);
        }

        if (domainElement.isRepetitive()) {
            deRepetitive.setSelectedIndex(0);
        } else {
            deRepetitive.setSelectedIndex(1);
        }

        if (domainElement.isMandatory()) {
            deMandatory.setSelectedIndex(0);
        } else {
            deMandatory.setSelectedIndex(1);
        }
    }

    /**
     * Chooses the editor from the stored element's enriched flag, not from the current Enriched
     * list selection. A non-enriched element opens a CriteriaEditorWidget, whose OK result is
     * rendered into the rule field by setEnrichmentCondition. An enriched element opens a
     * ConditionBuilder, whose OK copies its literal into the rule field. Each editor and its
     * window are built once and reset on later openings.
     */
    private void loadBDRuleModule() {
        // With no element loaded there is nothing to edit, so the click is ignored.
        if (domainElement == null) {
            return;
        }

        if (!domainElement.isEnrichedNode()) {
            if (cew == null) {
                buildEnrichment = new WindowWidget("Criteria Editor", false, false);
                cew = new CriteriaEditorWidget(buildEnrichment, false);
                cew.setOkButtonCommand(new Command() {
                    public void execute() {
                        setEnrichmentCondition(cew.getFunctionCriteria());
                    }
                });

            } else {
                // Reopening clears the previous criteria instead of rebuilding the widget and its
                // OK command.
                cew.reset();
            }


            buildEnrichment.setContent(cew);
            buildEnrichment.center();
            buildEnrichment.showMe();
        } else {
            if (cb == null) {

                cb = new ConditionBuilder();
                Command cmdOK = new Command() {
                    public void execute() {
                        if (buildBDRule != null) {
                            buildBDRule.hide();
                        }
                        String value = cb.getLiteral();
                        // A null literal leaves the existing rule text unchanged.
                        if (value != null) {
                            deBDR.setValue(value.toString());
                        }

                    }
                };

                Command cmdCancel = new Command() {
                    public void execute() {
                        if (buildBDRule != null) {
                            buildBDRule.hide();
                        }
                    }
                };
                cb.setOkBtnCmd(cmdOK);
                cb.setCancelBtnCmd(cmdCancel);
                buildBDRule = new WindowWidget("Condition Builder", false, false);
            } else {
                // A fresh empty Criteria makes the builder start blank on each reopening.
                cb.setCriteria(new Criteria());
            }

            buildBDRule.setContent(cb);
            buildBDRule.center();
            buildBDRule.showMe();
        }

    }

    private void setEnrichmentCondition(FunctionCriteria functionCriteria) {

        if (functionCriteria == null) {
            return;
        }

        FunctionDescriptor functionDescriptor = functionCriteria.getFunctionDescriptor();
        if (functionDescriptor == null) {
            return;
        }

        String text = functionDescriptor.getTextWildCats();

        if (text == null) {
            return;
        }


        String value = "";
        StringBuilder sb = new StringBuilder();
        FunctionParameterDescriptor paramDescriptor;
        // Example: text "Add @A to @B", with A displayed as 5 and B as 7. "Add" is buffered; @A
        // flushes it and appends " 5"; "to" is buffered; @B flushes it and appends " 7". The
        // result reads "Add 5 to 7", with two spaces before each plain-word run and one before
        // each value.
        for (String token : text.split(" ")) {
            if (token.startsWith("@")) {
                // Flushes any plain words collected since the previous placeholder before
                // appending the placeholder's text.
                if (!"".equals(value)) {
                    sb.append(" " + value);
                }

                if ("@DISPLAY".equals(token)) {
                    sb.append(" " + functionDescriptor.getDisplay());
                } else {
                    // Strips the leading @ to get the parameter name.
                    token = token.substring(1, token.length());
                    paramDescriptor = functionDescriptor.getParameterDescriptorByName(token);

                    // The variable is reused for the parameter's display text and reset to empty
                    // right after appending, so it never joins the next run of plain words.
                    value = functionCriteria.getFunctionParameterDisplayValue(paramDescriptor.getName());
                    if (!paramDescriptor.isMainField()) {
                        sb.append(" " + value);
                    } else {
                        sb.append(" " + value);
                    }
                }

                value = "";
            } else {
                value += " " + token;
            }
        }


        // Flushes plain words that follow the last placeholder.
        if (!"".equals(value)) {
            sb.append(" " + value);
        }

        deBDR.setValue(sb.toString());

    }

    /**
     * Writes the control values into the element given to loadDomainElement and returns that same
     * object. The rule is replaced by a new BusinessDefinitionRule carrying only the rule field
     * text as its name. Booleans come from the list text, where only "true" in any case gives
     * true, and the type text must be a FieldTypeEnumeration name or valueOf throws.
     */
    public DomainElement saveCurrentNode() {

        domainElement.setName(deName.getValue());
        domainElement.setDescription(deDescription.getValue());

        domainElement.setValue(deValue.getValue());
        domainElement.setDefaultValue(deDefaultValue.getValue());
        domainElement.setFormat(deFormat.getValue());
        domainElement.setUserDefinedListID(deUserDefinedList.getValue());

        BusinessDefinitionRule bdr = new BusinessDefinitionRule();
        bdr.setName(deBDR.getValue());
        domainElement.setBdr(bdr);

        domainElement.setEnrichedNode(Boolean.valueOf(deEnrichedNode.getValue()));
        domainElement.setRepetitive(Boolean.valueOf(deRepetitive.getValue()));
        domainElement.setEnrichedNode(Boolean.valueOf(deEnrichedNode.getValue()));
        domainElement.setMandatory(Boolean.valueOf(deMandatory.getValue()));
        domainElement.setType(FieldTypeEnumeration.valueOf(deType.getValue()));
        
        return domainElement;
    }
    
    /**
     * Searches the cached BusinessStaticRule list in order for the first rule whose name equals
     * the field value. When none matches, the description and both tooltips are set to an empty
     * string.
     */
    private void setUserDefListDescription() {
        String key = deUserDefinedList.getValue();

        ArrayList<BusinessStaticRule> c = TMSBusinessRuleMappingCache.getBusinessStaticRule();
        String val = "";
        for (BusinessStaticRule b : c) {
            // The rule name is the receiver of equals, so a null key matches nothing rather than
            // throwing.
            if (b.getName().equals(key)) {					
                val = b.getDescription();
                break;
            }
        }
        description.setValue(val);
        description.setTitle(val);
        deUserDefinedList.setTitle(val);
    }
    
    /**
     * Adds a pattern-picker icon and a clear icon after the format field. Both check testMode at
     * click time, so in test mode they are shown but do nothing.
     */
    private void addFormatIcons(HorizontalPanel panel) {
        Image searchImage = new Image(ActionImageResourceBundle.INSTANCE.comment());
        searchImage.setPixelSize(16, 16);
        searchImage.setStylePrimaryName("oweb-LTGLink");
        searchImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (!testMode) {
                    openPatternSelectionPanel();
                }
            }
        });

        Image clearImage = new Image(ActionImageResourceBundle.INSTANCE.cancel());
        clearImage.setPixelSize(16, 16);
        clearImage.setStylePrimaryName("oweb-LTGLink");
        clearImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (!testMode) {
                    deFormat.setValue("");
                }

            }
        });

        panel.setSpacing(4);
        panel.setCellVerticalAlignment(searchImage, HorizontalPanel.ALIGN_MIDDLE);
        panel.setCellHorizontalAlignment(searchImage, HorizontalPanel.ALIGN_CENTER);
        panel.add(searchImage);
        panel.add(clearImage);
    }
    
    /**
     * Same icon pair for the rule field: the first opens loadBDRuleModule and the second empties
     * the rule text.
     */
    private void addFunctionIcons(HorizontalPanel panel) {
        Image searchImage = new Image(ActionImageResourceBundle.INSTANCE.comment());
        searchImage.setPixelSize(16, 16);
        searchImage.setStylePrimaryName("oweb-LTGLink");
        searchImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (!testMode) {
                    loadBDRuleModule();
                }
            }
        });

        Image clearImage = new Image(ActionImageResourceBundle.INSTANCE.cancel());
        clearImage.setPixelSize(16, 16);
        clearImage.setStylePrimaryName("oweb-LTGLink");
        clearImage.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (!testMode) {
                    deBDR.setValue("");
                }

            }
        });

        panel.setSpacing(4);
        panel.setCellVerticalAlignment(searchImage, HorizontalPanel.ALIGN_MIDDLE);
        panel.setCellHorizontalAlignment(searchImage, HorizontalPanel.ALIGN_CENTER);
        panel.add(searchImage);
        panel.add(clearImage);
    }
    
    /**
     * Only the DATE and NUMBER types open a FormatPatternsWidget; other types return without any
     * feedback. A new window and widget are built on every call. OK closes the window and copies
     * the pattern only when the widget reports it valid, so an invalid choice keeps the old
     * format.
     */
    private void openPatternSelectionPanel() {

        final String type = deType.getSelected();
        // With no type selected there is no pattern set to offer.
        if (type == null) {
            return;
        }

        final FieldTypeEnumeration ftype = FieldTypeEnumeration.valueOf(type);
        if (FieldTypeEnumeration.DATE.compareTo(ftype) == 0 || FieldTypeEnumeration.NUMBER.compareTo(ftype) == 0) {
            final FormatPatternsWidget fpw = new FormatPatternsWidget(FieldTypeEnumeration.valueOf(type));
            final WindowWidget ww = new WindowWidget("Select Field Format");
            ww.setContent(fpw);
            Command cmdOk = new Command() {
                public void execute() {
                    ww.hide();
                    if (fpw.isValidPattern()) {
                        deFormat.setValue(fpw.getPattern());
                    }
                }
            };

            fpw.setOkBtnCmd(cmdOk);
            Command cmdCancel = new Command() {
                public void execute() {
                    ww.hide();
                }
            };

            fpw.setCancelBtnCmd(cmdCancel);

            // Shown at a fixed 400,300 pixel position rather than centred.
            ww.setPopupPosition(400, 300);
            ww.show();
        }
    }
}
