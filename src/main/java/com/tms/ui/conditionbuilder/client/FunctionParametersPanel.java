/*
 * Builds and reads back the editable parameter rows of a function criterion. A render call first
 * asks the service for the main field's static mapping values and stores them in staticMappings.
 * renderParameters then rebuilds one row per non-main parameter descriptor, choosing an input
 * widget by parameter type. addParameter wraps each input in a ParameterFieldOrValueWidget, links
 * it to the parent's FunctionCriteria parameter and records it in parameters by name.
 * populateParameterValues copies widget state into a FunctionCriteria, populateGUIValues does the
 * reverse, and renderParameter redraws the rows when a check box switches between a field and a
 * plain value.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.DatePickerWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.OptionsWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.renvetro.tms.function.shared.FunctionParameterType;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Panel which shows the function parameters. It contains the panel to create
 * function criteria and is shown as the advanced panel in the criteria GUI.
 */
public class FunctionParametersPanel extends FlexTable {

    /**
     * Advanced Disclosure panel in create criteria widget.
     */
    private DisclosurePanel advancedDisclosure;

    /**
     * Panel to hold the function parameters.
     */
    private VerticalPanel vp;
    /**
     * Maps each parameter name to its ParameterFieldOrValueWidget; addParameter only ever stores
     * that wrapper, which renderParameter relies on when it casts each entry.
     */
    private HashMap<String, Widget> parameters;
    /**
     * Static mapping values for the current main field, replaced on each successful service reply
     * and offered as choices when the main field has a user defined list id.
     */
    private ArrayList<String> staticMappings;
    /**
     * Parses the MM/dd/yyyy text of date parameters into milliseconds in populateParameterValues;
     * it uses the same pattern the date widgets are built with and read with.
     */
    private DateTimeFormat formatter = DateTimeFormat.getFormat("MM/dd/yyyy");

    /**
     * Editor whose created FunctionCriteria holds the FunctionParameter objects that addParameter
     * attaches to each row.
     */
    private CriteriaEditorWidget parent;

    /**
     * Only creates the containers; the disclosure is configured and placed into cell 0,0 in
     * onLoad, so rows added before the panel is attached still go into vp.
     */
    public FunctionParametersPanel(CriteriaEditorWidget parent) {
        advancedDisclosure = new DisclosurePanel("Parameters");
        vp = new VerticalPanel();
        parameters = new HashMap<String, Widget>();
        staticMappings = new ArrayList<String>();
        this.parent = parent;
    }

    /**
     * @see com.google.gwt.user.client.ui.Widget#onLoad()
     */
    protected void onLoad() {
        advancedDisclosure.setAnimationEnabled(true);
        advancedDisclosure.ensureDebugId("cwDisclosurePanel");
        // onLoad runs on each attach, so these settings and the placement in cell 0,0 are applied
        // again whenever the panel is attached again.
        advancedDisclosure.setContent(vp);
        advancedDisclosure.setOpen(true);
        // Stays hidden until renderParameters finds more than one parameter descriptor.
        advancedDisclosure.setVisible(false);
        super.setWidget(0, 0, advancedDisclosure);

    }

    /**
     * Adds a function parameter widget for rendering.
     *
     * @param id
     * 				represents the id of the parameter.
     * @param widget
     * 			represents the widget to be rendered as function parameter
     * 			value.
     * @param fieldType
     * 			represents the type of parameter widget.
     * @param parameterDescriptor
     * 			represents the descriptor of the parameter.
     */
    private void addParameter(String id, Widget widget,
                              FieldTypeEnumeration fieldType, FunctionParameterDescriptor parameterDescriptor) {
        // A name already present is ignored, so a descriptor list with duplicate names yields one
        // row; renderParameters calls clear() first so names from an earlier render are not
        // skipped.
        if(parameters.containsKey(id)) {
            return;
        }

        // Reuses the criterion's existing parameter so a saved field or value choice survives
        // re-rendering; when it is absent, an empty non-field entry is created first so the
        // wrapper always receives a FunctionParameter.
        FunctionCriteria funCriteria = parent.getCreatedFunctionCriteria();
        FunctionParameter funParam = funCriteria.getFunctionParameters().get(parameterDescriptor.getName());
        if (funParam == null){
            funCriteria.setParameter(parameterDescriptor.getName(), "", "", false);  // is field
            funParam = funCriteria.getFunctionParameters().get(parameterDescriptor.getName());
        }

        // The wrapper holds both the value input and a read-only field picker; "IsField" is its
        // check box label and 30 its label width.
        ParameterFieldOrValueWidget pfvWidget = new ParameterFieldOrValueWidget(fieldType, widget, this, parameterDescriptor, funParam, id, "IsField", 30);

        HorizontalPanel hp = new HorizontalPanel();
        // The row shows the field picker when the parameter is already a field, otherwise the
        // value input, and then the check box wrapper beside it.
        Widget panelWidget = widget;
        if(funParam.isField())
            panelWidget = pfvWidget.getFieldWidget();

        hp.add(panelWidget);
        hp.add(pfvWidget);
        // The map stores the wrapper, not the raw input, so the readers below unwrap it according
        // to the check box.
        widget = pfvWidget;

        vp.add(hp);

        parameters.put(id, widget);
    }

    /**
     * Clears the panel.
     */
    @Override
    public void clear() {
        // Only the inner row panel and the name map are emptied; the disclosure stays in its table
        // cell and staticMappings is kept, since render refills it before rebuilding.
        vp.clear();
        parameters.clear();
        advancedDisclosure.setOpen(true);
    }

    /**
     * Function to render the parameters on the parameter panel widget.
     *
     * @param labelWidth
     * 		represents the width of the label to be rendered.
     * @param inputWidth
     * 		represents the width of the input component.
     * @param masterField
     * 		master field.
     * @param descriptor
     * 		represents the function descriptor for which parameters need to be
     * 		rendered.
     */
    private void renderParameters(int labelWidth, int inputWidth, DomainElement masterField,
                                  FunctionDescriptor descriptor) {

        // Starts from an empty map so addParameter does not skip names left from a previous
        // function.
        clear();

        // for each parameter generate a corresponding widget.
        for (FunctionParameterDescriptor parameter : descriptor.getParameters()) {
            // The main field is the subject of the function and gets no row.
            if(parameter.isMainField()) {
                continue;
            }
            switch (parameter.getType()) {

                case STRING:

                    // The first argument is the widget type, passed through by createInputWidget
                    // unless the parameter is a full match one with fixed values or a user defined
                    // list.
                    LabelAndTextWidget stringWidget = this.createInputWidget(0,
                            labelWidth, inputWidth, parameter, masterField);

                    addParameter(parameter.getName(), stringWidget, FieldTypeEnumeration.STRING, parameter);
                    break;

                case DOUBLE:
                    LabelAndTextWidget doubleWidget = this.createInputWidget(3,
                            labelWidth, inputWidth, parameter, masterField);
                    // The pattern groups thousands, keeps at least one integer digit and up to six
                    // decimal places.
                    doubleWidget.setCustomNumberFormat("#,###,###,###,###,###,##0.######");

                    addParameter(parameter.getName(), doubleWidget, FieldTypeEnumeration.NUMBER, parameter);
                    break;

                case INTEGER:
                    LabelAndTextWidget intWidget = this.createInputWidget(2,
                            labelWidth, inputWidth, parameter, masterField);
                    // The pattern "#" shows the value without grouping or decimals.
                    intWidget.setCustomNumberFormat("#");
                    addParameter(parameter.getName(), intWidget,
                            FieldTypeEnumeration.NUMBER, parameter);

                    break;

                case COLLECTION:
                    // COLLECTION picks its widget in order: the descriptor's fixed values, then
                    // the main field's static mappings when it has a user defined list id,
                    // otherwise a multiple-input widget typed by the main field.
                    LabelAndTextWidget widget = null;
                    if(parameter.getFixedValues() != null &&
                       parameter.getFixedValues().size() > 0){
                        widget = new LabelAndTextWidget(parameter
                                .getLabel(), labelWidth, 9, parameter.isMandatory());

                        widget.setWidth(inputWidth);
                        widget.setEditable(false);
                        HashMap<String, String> mapValues = new HashMap<String, String>();
                        // Each fixed value serves as both key and display text, e.g. values A and
                        // B give the map {A=A, B=B}.
                        for(String val:parameter.getFixedValues()){
                            mapValues.put(val, val);
                        }

                        widget.setSearchMap(mapValues, null);

                        addParameter(parameter.getName(), widget,
                                FieldTypeEnumeration.COLLECTION, parameter);

                        break;
                    }
                    else if(masterField.getUserDefinedListID() != null &&
                       !"".equals(masterField.getUserDefinedListID())){
                        widget = new LabelAndTextWidget(parameter
                                .getLabel(), labelWidth, 9, parameter.isMandatory());
                        widget.setWidth(inputWidth);
                        // Both the search list and the map come from staticMappings, so an empty
                        // service reply gives a widget with nothing to choose.
                        widget.setSearchList(staticMappings.toArray(new String[0]));
                        widget.setEditable(false);
                        HashMap<String, String> mapValues = new HashMap<String, String>();
                        for(String val:staticMappings){
                            mapValues.put(val, val);
                        }

                        widget.setSearchMap(mapValues, null);
                        addParameter(parameter.getName(), widget,
                                FieldTypeEnumeration.COLLECTION, parameter);

                        break;
                    }
                    // Type 13 here differs from the 9 used by the two branches above;
                    // populateParameterValues and populateGUIValues read both as keyed widgets.
                    widget = new LabelAndTextWidget(parameter
                            .getLabel(), labelWidth, 13, parameter.isMandatory());
                    widget.setWidth(inputWidth);
                    widget.setEditable(false);

                    // Only NUMBER, STRING and DATE main fields set an input type; any other type
                    // leaves the widget as constructed.
                    switch(masterField.getType()) {
                        case NUMBER:
                            widget.setNumericMultipleInputType(null);
                            break;

                        case STRING:
                            widget.setStringMultipleInputType(null);
                            break;

                        case DATE:
                            // DATE collections use the same MM/dd/yyyy pattern as single date
                            // parameters.
                            widget.setDateMultipleInputType("MM/dd/yyyy", null);
                            break;

                    }

                    addParameter(parameter.getName(), widget,
                            FieldTypeEnumeration.COLLECTION, parameter);

                    break;

                case DATE:
                    // The date widget uses the MM/dd/yyyy pattern that populateParameterValues
                    // reads back and the formatter parses.
                    DatePickerWidget dateWidget = new DatePickerWidget(parameter.getName(), parameter.getLabel(), labelWidth, true, parameter.isMandatory(), 120, "MM/dd/yyyy", false, "", 0);
                    addParameter(parameter.getName(), dateWidget, FieldTypeEnumeration.DATE, parameter);
                    break;

                case BOOLEAN:
                    // A single check option labelled with the parameter label;
                    // populateParameterValues treats the parameter as true when that label is
                    // checked.
                    String[] values = {parameter.getLabel()};
                    OptionsWidget booleanWidget = new OptionsWidget(parameter.getName(), "", values, true, true, null, true);

                    addParameter(parameter.getName(), booleanWidget, FieldTypeEnumeration.BOOLEAN, parameter);
                    break;

            }

        }

        // The count includes the main field descriptor that gets no row, so a main field plus one
        // other parameter shows the panel, while a function with a single descriptor hides it.
        if (descriptor.getParameters() != null &&
                descriptor.getParameters().size() > 1) {
            advancedDisclosure.setVisible(true);
        } else {
            advancedDisclosure.setVisible(false);
        }
    }

    /**
     * Returns the text widget for STRING, DOUBLE and INTEGER parameters. Non full match parameters
     * always get the requested type; full match ones get type 10 with a key-to-value search map
     * taken from fixed values first, else from staticMappings when the main field has a user
     * defined list id, and otherwise fall back to the requested type.
     */
    private LabelAndTextWidget createInputWidget(int labelAndTextType,
                                                 int labelWidth, int inputWidth, FunctionParameterDescriptor parameter,
                                                 DomainElement masterField) {
        LabelAndTextWidget stringWidget = null;

        if(!parameter.isFullMatchParameter()) {
            stringWidget = new LabelAndTextWidget(parameter
                    .getLabel(), labelWidth, labelAndTextType, parameter.isMandatory());
            stringWidget.setWidth(inputWidth);

            return stringWidget;
        }

        if(parameter.getFixedValues() != null &&
        		parameter.getFixedValues().size() > 0){
            stringWidget = new LabelAndTextWidget(parameter
                    .getLabel(), labelWidth, 10, parameter.isMandatory());
            stringWidget.setWidth(inputWidth);
            HashMap<String, String> values = new HashMap<String, String>();
            for(String val:parameter.getFixedValues()){
                values.put(val, val);
            }
            stringWidget.setSearchMap(values, null);
            // Fixed values are made non-editable, while the static mapping variant below stays
            // editable.
            stringWidget.setEditable(false);
            return stringWidget;
        }else if(masterField.getUserDefinedListID() != null &&
         !"".equals(masterField.getUserDefinedListID())){
            stringWidget = new LabelAndTextWidget(parameter
                    .getLabel(), labelWidth, 10, parameter.isMandatory());
            stringWidget.setWidth(inputWidth);
            HashMap<String, String> values = new HashMap<String, String>();
            for(String val:staticMappings){
                values.put(val, val);
            }

            stringWidget.setSearchMap(values, null);
            return stringWidget;
        }

        stringWidget = new LabelAndTextWidget(parameter
                .getLabel(), labelWidth, labelAndTextType, parameter.isMandatory());
        stringWidget.setWidth(inputWidth);
        return stringWidget;
    }

    /**
     * A function which renders the function parameters based on the function
     * descriptor provided.
     *
     * @param labelWidth width of the parameter labels
     * @param inputWidth width of the parameter inputs
     * @param mainField main field of the function
     * @param functionDescriptor descriptor whose parameters are rendered
     */
    public void render(final int labelWidth, final  int inputWidth,
                       final DomainElement mainField,
                       final FunctionDescriptor functionDescriptor) {

        // fetch the static mappings of the user entered value
        // for the domain element.
        TMSClientCache.getTMSService().
                getStaticMappingValues(mainField, new AsyncCallback<HashSet<String>>() {
                    // Rendering waits for the mapping values, so nothing is redrawn until the
                    // service answers. On failure the previous rows stay and the error is shown.
                    public void onSuccess(HashSet<String> result) {
                        // The list is replaced, not merged, so values from a previous main field
                        // do not remain among the choices.
                        staticMappings.clear();
                        staticMappings.addAll(result);

                        // render the parameters based upon static mappings.
                        renderParameters(labelWidth, inputWidth, mainField, functionDescriptor);
                    }

                    // The alert text is the service error message appended to the localized
                    // message for this domain and element.
                    public void onFailure(Throwable caught) {
                        WindowWidget.alert(
                                TMSResourceCache.getMessageBundle().systemName(),
                                TMSResourceCache.getMessageBundle().
                                        retrieveStaticMappingValuesError(TMSDomainCache.getDomainName(), mainField.getElementID()) +
                                        caught.getMessage());
                    }
                });
    }

    /**
     * A function which renders the function parameters based on the function
     * criteria provided.
     *
     * @param labelWidth width of the parameter labels
     * @param inputWidth width of the parameter inputs
     * @param functionCriteria criteria whose parameters are rendered and populated
     */
    public void render(final int labelWidth, final  int inputWidth, final FunctionCriteria functionCriteria) {

        // fetch the static mappings of the user entered value
        // for the domain element.
        final DomainElement mainField =
                TMSDomainCache.getDomainDefinition().getDomainElement(functionCriteria.getMainField());

        // The main field is resolved from the criterion's stored id, and the fetched mappings feed
        // the same rebuild as the other render method.
        TMSClientCache.getTMSService().
                getStaticMappingValues(mainField, new AsyncCallback<HashSet<String>>() {
                    // Populating has to follow renderParameters inside this callback, since
                    // populateGUIValues only fills rows that are already in parameters.
                    public void onSuccess(HashSet<String> result) {
                        staticMappings.clear();
                        staticMappings.addAll(result);

                        // render the parameters based upon static mappings.
                        renderParameters(labelWidth, inputWidth, mainField, functionCriteria.getFunctionDescriptor());
                        // populate the rendered panel with fc values.
                        populateGUIValues(functionCriteria);
                    }

                    public void onFailure(Throwable caught) {
                        WindowWidget.alert(
                                TMSResourceCache.getMessageBundle().systemName(),
                                TMSResourceCache.getMessageBundle().
                                        retrieveStaticMappingValuesError(TMSDomainCache.getDomainName(), mainField.getElementID()) +
                                        caught.getMessage());
                    }
                });
    }

    /**
     * Populates the user supplied values in function criteria.
     *
     * @param fc - function criteria
     */
    public void populateParameterValues(FunctionCriteria fc) {
        // Writes every rendered row into fc, so parameters without a row, such as the main field,
        // are not touched by this method.
        for (String name : parameters.keySet()) {
            Widget widget = parameters.get(name);
            String value = null;
            String display = null;
            boolean isField = false;

            // The check box decides both isField and which inner widget is read.
            if(widget instanceof ParameterFieldOrValueWidget){
                isField = ((ParameterFieldOrValueWidget)widget).getCheckBox().
                        getValue();
                if(isField){
                    widget = ((ParameterFieldOrValueWidget)widget).getFieldWidget();
                }
                else{
                    widget = ((ParameterFieldOrValueWidget)widget).getValueWidget();
                }
            }

            if (widget instanceof LabelAndTextWidget) {
                LabelAndTextWidget ltWidget = (LabelAndTextWidget) widget;

                // list-type widgets hold selected keys instead of a plain value
                if (ltWidget.getType() == 11
                        || ltWidget.getType() == 9
                        || ltWidget.getType() == 12
                        || ltWidget.getType() == 10
                        || ltWidget.getType() == 13) {

                    ArrayList<String> keys = ((LabelAndTextWidget) widget).getSelectedKeys();

                    // display lists the keys in braces, each quoted or wrapped as a Field
                    // reference: keys A and B give {"A","B"}, or {Field["A"],Field["B"]} for a
                    // field, and no keys give {}.
                    display = "{";
                    String separator = "";
                    if(keys != null){
                        for (String key : keys) {
                            display += separator + (isField? "Field[\"" + key + "\"]" : "\"" + key + "\"");
                            separator = ",";
                        }
                    }

                    display += "}";
                    // value holds the keys joined with commas, the form populateGUIValues splits
                    // back into separate keys.
                    value = ltWidget.getSelectedKeysAsString(",");
                } else {
                    value = ((LabelAndTextWidget) widget).getValue();
                    display = value;
                }
            } else if (widget instanceof DatePickerWidget) {
                DatePickerWidget dpWidget = (DatePickerWidget) widget;

                display = dpWidget.getValue("MM/dd/yyyy");

                // Display stays as MM/dd/yyyy text; value is the epoch milliseconds of that date
                // in the browser's time zone, and empty when no date is chosen.
                value = display.isEmpty() ? display : String.valueOf(formatter.parse(display).getTime());
            } else if (widget instanceof OptionsWidget) {
                // The descriptor label is the option text created in renderParameters, so value is
                // "true" only when that option is checked.
                FunctionParameterDescriptor fpd = fc.getFunctionDescriptor().getParameterDescriptorByName(name);
                OptionsWidget opWidget = (OptionsWidget) widget;
                value = String.valueOf(opWidget.getCheckedValue().contains(fpd.getLabel()));
                display = value;
            }
            // isField is saved with the value so the next addParameter shows the field picker
            // again for this parameter.
            fc.setParameter(name, value, display, isField);
        }
    }

    /**
     * Populates the GUI values from functional criteria into parameter widgets.
     *
     * @param fc - function criteria
     */
    private void populateGUIValues(FunctionCriteria fc) {
        // Runs over the rows just built by renderParameters; each wrapper's check box was already
        // set from the same FunctionParameter in its constructor, so the matching inner widget is
        // chosen.
        for (String name : parameters.keySet()) {
            Widget widget = parameters.get(name);

            // The display value fills plain text, date and boolean inputs; keyed widgets read the
            // raw value instead below.
            String value = fc.getFunctionParameterDisplayValue(name);
            if(widget instanceof ParameterFieldOrValueWidget){
                if(((ParameterFieldOrValueWidget)widget).getCheckBox().
                        getValue()){
                    widget = ((ParameterFieldOrValueWidget)widget).getFieldWidget();
                }
                else{
                    widget = ((ParameterFieldOrValueWidget)widget).getValueWidget();
                }
            }

            if (widget instanceof LabelAndTextWidget) {
                LabelAndTextWidget ltWidget = (LabelAndTextWidget) widget;

                // list-type widgets are populated by selecting keys
                if (ltWidget.getType() == 11
                        || ltWidget.getType() == 9
                        || ltWidget.getType() == 12
                        || ltWidget.getType() == 10
                        || ltWidget.getType() == 13) {

                    value = fc.getFunctionParameterValue(name);

                    // The stored comma-joined keys are split and each is selected in turn, e.g.
                    // "A,B" selects A and then B.
                    String[] keyArr = value.split(",");

                    for (String key : keyArr) {
                        ltWidget.setSelectedKey(key);
                    }
                } else {
                    ((LabelAndTextWidget) widget).setValue(value);
                }
            } else if (widget instanceof DatePickerWidget) {
                DatePickerWidget dpWidget = (DatePickerWidget) widget;
                // The date widget receives the display text, which populateParameterValues stored
                // as MM/dd/yyyy.
                dpWidget.setValue(value);
            } else if (widget instanceof OptionsWidget) {
                ArrayList<String> values = new ArrayList<String>();
                // A stored "true" checks the option whose text is the parameter label; any other
                // value leaves it unchecked.
                if(Boolean.valueOf(value)){
                    values.add(fc.getFunctionDescriptor().getParameterDescriptorByName(name).getLabel());
                }
                OptionsWidget opWidget = (OptionsWidget) widget;
                opWidget.setCheckedValue(values);
            }
        }
    }

    /**
     * Re-renders the parameter rows, showing either the field widget or the
     * value widget depending on each parameter's check box.
     */
    public void renderParameter() {
        // Rebuilds rows from the map without creating new widgets, so inputs keep what was
        // entered, and syncs each FunctionParameter's field flag from its check box on the way.
        vp.clear();
        for(Map.Entry<String, Widget> parameter : parameters.entrySet()){
            HorizontalPanel hp = new HorizontalPanel();
            // Each map entry is a ParameterFieldOrValueWidget because addParameter only stores
            // wrappers.
            ParameterFieldOrValueWidget pfvWidget = (ParameterFieldOrValueWidget)parameter.getValue();
            if(pfvWidget.getCheckBox().getValue()){
                pfvWidget.getFunctionParameter().setField(true);
                hp.add(pfvWidget.getFieldWidget());
            }
            else{
                pfvWidget.getFunctionParameter().setField(false);
                hp.add(pfvWidget.getValueWidget());
            }
            hp.add(parameter.getValue());
            vp.add(hp);
        }
    }
}
