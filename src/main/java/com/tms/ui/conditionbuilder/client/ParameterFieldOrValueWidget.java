/*
 * Wraps one function parameter's value input with an "IsField" check box and a read-only field
 * picker, so the parameter can take either a typed value or a reference to a domain field. The
 * constructor sets the check box and picker from the given FunctionParameter, a click on the
 * widget asks the parent FunctionParametersPanel to redraw its rows, and a change in the picker
 * records the chosen DomainElement.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.LabelAndCheckboxWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.tms.ui.domainbrowser.client.FieldDomainBrowserSelectionModel;
import com.tms.ui.resources.client.cache.TMSDomainCache;

import java.util.ArrayList;

public class ParameterFieldOrValueWidget extends LabelAndCheckboxWidget {

    /**
     * The input built by FunctionParametersPanel, shown when the check box is off.
     */
    private Widget valueWidget;
    private LabelAndTextWidget fieldWidget;
    private FieldTypeEnumeration fieldType;
    private String paramID;
    private FunctionParametersPanel parentPanel;
    private FunctionParameterDescriptor parameterDescriptor;
    private FunctionParameter functionParameter;
    /**
     * The element last chosen in the field picker, or the element named by a field parameter's
     * stored value.
     */
    private DomainElement selectedFieldDomainElement = null;

    /**
     * @return the parameterDescriptor
     */
    public FunctionParameterDescriptor getParameterDescriptor() {
        return parameterDescriptor;
    }

    /**
     * @return the functionParameter
     */
    public FunctionParameter getFunctionParameter() {
        return functionParameter;
    }

    public ParameterFieldOrValueWidget(FieldTypeEnumeration fieldType,
                                       Widget widget, FunctionParametersPanel parentPanel,
                                       FunctionParameterDescriptor parameterDescriptor,
                                       FunctionParameter functionParameter,
                                       String paramID,
                                       String label, int labelWidth) {
        super(label, labelWidth);
        this.valueWidget = widget;
        this.fieldType = fieldType;
        this.paramID = paramID;
        this.parentPanel = parentPanel;
        this.parameterDescriptor = parameterDescriptor;
        this.functionParameter = functionParameter;
        // The picker uses type 12 with a fixed 150 label width and 200 input width, and is read
        // only; its key is set from a chosen element's xpath.
        this.fieldWidget = new LabelAndTextWidget(parameterDescriptor.getLabel(),
                150, 12, true);
        this.fieldWidget.setWidth(200);
        this.fieldWidget.setReadOnly(true);
        // For a field parameter the stored value is a domain element id; it is resolved and its
        // xpath selected so the picker shows the saved field.
        if(functionParameter.isField()){
            getCheckBox().setValue(true);
            DomainElement de =
                    TMSDomainCache.getDomainDefinition().getDomainElement(functionParameter.getValue());
            selectedFieldDomainElement = de;
            this.fieldWidget.setSelectedKey(de.getXpath());
        }
        // The selection model receives the parameter's field type, e.g. NUMBER for DOUBLE and
        // INTEGER parameters.
        this.fieldWidget.setSelectionModel(new FieldDomainBrowserSelectionModel(fieldType));
        this.fieldWidget.registerEventHandler(Event.ONCHANGE,
                new ValueChangeHandler<String>() {
                    public void onValueChange(ValueChangeEvent<String> event) {
                        setSelectedFieldElement();
                    }
                });
        // Any click on this widget triggers a full row redraw in the parent, which reads the check
        // box to decide which input to show.
        this.registerEventHandler(Event.ONCLICK, new ClickHandler() {
            public void onClick(ClickEvent event) {
                changeToFieldOrValue();
            }
        });
    }

    public LabelAndTextWidget getFieldWidget() {
        return fieldWidget;
    }


    private void changeToFieldOrValue(){
        parentPanel.renderParameter();
    }

    private void setSelectedFieldElement() {
        // Only the first selected object is kept and its xpath selected; an empty selection leaves
        // the previous element in place.
        ArrayList<Object> objects = fieldWidget.getSelectedObjects();

        if(!objects.isEmpty()) {
            selectedFieldDomainElement = (DomainElement) objects.toArray()[0];
            fieldWidget.setSelectedKey(selectedFieldDomainElement.getXpath());
        }
    }

    /**
     * @return the paramID
     */
    public String getParamID() {
        return paramID;
    }

    public Widget getValueWidget() {
        return valueWidget;
    }


}
