/*
 * Builds the content of a dialog for choosing a domain field, a function that applies to that
 * field's type, and the function's parameter values, producing a FunctionCriteria. A field change
 * triggers refreshFunctions, which fills the dropdown from a map of function lists keyed by field
 * type. A dropdown change renders the parameters panel. OK writes the choice into the shared
 * functionCriteria, has the service validate it asynchronously, and only on an empty error list
 * hides the parent window and runs the command given to setOkButtonCommand. editFunctionCriteria
 * sets a one-shot flag so the next refresh preselects the stored function.
 */
package com.tms.ui.conditionbuilder.client;

import com.renvetro.oasys.client.widget.ButtonWidget;
import com.renvetro.oasys.client.widget.LabelAndTextWidget;
import com.renvetro.oasys.client.widget.ListBoxWidget;
import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.oasys.client.widget.combo.LabelListItemFactory;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.gen2.table.override.client.FlexTable;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.tms.ui.domainbrowser.client.DomainBrowerSelectionModel;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.cache.TMSClientCache;
import com.tms.ui.resources.client.cache.TMSDomainCache;

import java.util.ArrayList;
import java.util.HashMap;

public class CriteriaEditorWidget extends FlexTable
{

   /**
    * Shared by the parameters panel and the button bar so both rows line up.
    */
   private static final String       DIALOG_WIDTH = "400px";

   private LabelAndTextWidget        bdlInputBox  = null;

   private ListBoxWidget             functionDropdown = null;

   /**
    * Function lists keyed by field type; loaded once in init from the conditional or enrichment
    * source chosen by bConditionFunction.
    */
   private HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> functionDescriptorsMap = null;

   /**
    * Field currently chosen; set by refreshFunctions or editFunctionCriteria, cleared by reset and
    * at the start of every refresh.
    */
   private DomainElement             selectedDomainElement = null;

   private FunctionParametersPanel   parametersPanel = new FunctionParametersPanel(this);

   private ButtonWidget              okButton = new ButtonWidget(TMSResourceCache.getMessageBundle().okButtonLabel());

   private ButtonWidget              cancelButton = new ButtonWidget(TMSResourceCache.getMessageBundle().cancelButtonLabel());

   /**
    * Result object, filled in place by getFunctionCriteria; newFunctionCriteria and
    * editFunctionCriteria replace it.
    */
   private FunctionCriteria          functionCriteria = new FunctionCriteria();

   private Command                   okButtonCommand = null;

   /**
    * Defaults to true, so the one-argument constructor gives conditional mode; it picks the
    * function map, the validation call and the function type written into the criteria.
    */
   private boolean                   bConditionFunction = true;
   
   /**
    * One-shot flag read and cleared by refreshFunctions.
    */
   private boolean                   autoSelectFunction = false;
   
   private WindowWidget              parent = null;

   public CriteriaEditorWidget(WindowWidget parent)
   {
      this.parent = parent;
      
      init();
   }
   public CriteriaEditorWidget(WindowWidget parent, boolean bConditionFunction)
   {
      this.parent = parent;
      this.bConditionFunction = bConditionFunction;

      init();
   }

   /**
    * Runs once per instance: it adds the OK and Cancel click handlers.
    */
   private void init()
   {
      // Must run before anything calls getFunctionDescriptors, which reads the map without a null
      // check.
      initializeFunctionDescriptorMap();

      // Creates the dropdown here because the layout below places it in row 1.
      createFunctionDropdow();

      parametersPanel.setWidth(DIALOG_WIDTH);

      // Create the field selector
      bdlInputBox = new LabelAndTextWidget(TMSResourceCache.getMessageBundle().fieldLabel(), 150, 12, true);
      bdlInputBox.setReadOnly(true);
      bdlInputBox.setSelectionModel(new DomainBrowerSelectionModel());
      // refreshFunctions is where the autoSelectFunction flag set by editFunctionCriteria is read
      // and then cleared.
      bdlInputBox.registerEventHandler(Event.ONCHANGE, new ValueChangeHandler<String>()
      {
         @Override
         public void onValueChange(ValueChangeEvent<String> arg0)
         {
            refreshFunctions();
         }
      });
      bdlInputBox.setTextSize(35);
      
      cancelButton.addClickHandler(new ClickHandler()
      {  
         @Override
         public void onClick(ClickEvent arg0)
         {
            // Cancel only hides the window; no validation is done and the OK command is not run.
            parent.hide();
         }
      });      
      
      okButton.addClickHandler(new ClickHandler()
      {  
         @Override
         public void onClick(ClickEvent arg0)
         {
            // A field and one of its functions must be chosen first.
            if (getSelectedFunction() == null)
            {
               // The message names the field when none is chosen, otherwise it names the function.
               WindowWidget.info(TMSResourceCache.getMessageBundle().systemName(), TMSResourceCache.getMessageBundle()
                  .noItemSelected(selectedDomainElement == null ? TMSResourceCache.getMessageBundle().field() : "function"));
               return;
            }
            // This writes the selection and parameter values into the shared functionCriteria
            // before validation, so that object changes even if validation then reports errors.
            FunctionCriteria fc = getFunctionCriteria();
            
            if (bConditionFunction)
            {
               // Validation is asynchronous; the dialog stays open until onSuccess arrives with an
               // empty list.
               TMSClientCache.getTMSService().validateFunctionCriteria(fc, new AsyncCallback<ArrayList<String>>()
               {
                  @Override
                  public void onSuccess(ArrayList<String> errors)
                  {
                     if (!errors.isEmpty())
                     {
                        // Errors are joined one per line, e.g. ["a", "b"] gives "a\r\nb\r\n".
                        String message = "";
                        for (String error : errors)
                        {
                           message += error;
                           message += "\r\n";
                        }
                        
                        WindowWidget.info(TMSResourceCache.getMessageBundle().systemName(), message);
                     }
                     else
                     {
                        onOkButton();  
                     }
                  }

                  @Override
                  public void onFailure(Throwable arg0)
                  {
                     // A failed call is shown as an alert and leaves the dialog open.
                     WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
                                        arg0.getMessage());
                  }

               });
            }
            else
            {
               // Same handling as the conditional branch, against the enrichment validation call.
               TMSClientCache.getTMSService().validateEnrichmentFunctionCriteria(fc, 
                                                                new AsyncCallback<ArrayList<String>>()
               {
                  @Override
                  public void onSuccess(ArrayList<String> errors)
                  {
                     if (!errors.isEmpty())
                     {
                        String message = "";
                        for (String error : errors)
                        {
                           message += error;
                           message += "\r\n";
                        }
                        
                        WindowWidget.info(TMSResourceCache.getMessageBundle().systemName(), message);
                     }
                     else
                     {
                        onOkButton();  
                     }
                  }

                  @Override
                  public void onFailure(Throwable arg0)
                  {
                     WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), 
                                        arg0.getMessage());
                  }

               });
            }
         }
         
      });
      
      // The outer panel right-aligns the inner bar across the dialog width; Cancel is added before
      // OK so it sits to its left.
      HorizontalPanel buttonBarContainer = new HorizontalPanel();
      buttonBarContainer.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
      buttonBarContainer.setWidth(DIALOG_WIDTH);      
      HorizontalPanel buttonBar = new HorizontalPanel();
      buttonBar.setSpacing(5);      
      buttonBar.add(cancelButton);      
      buttonBar.add(okButton);
      buttonBarContainer.add(buttonBar);
      
      // Arrange the content
      setWidget(0, 0, bdlInputBox);
      setWidget(1, 0, functionDropdown);
      // Empty spacer row between the dropdown and the parameters.
      setWidget(2, 0, new HTML("&nbsp;"));
      setWidget(3, 0, parametersPanel);
      setWidget(4, 0, buttonBarContainer);
   }

   /**
    * Maps the dropdown index to a descriptor by position, relying on refreshFunctions building the
    * labels in the same order from the same list. It returns null for index -1 or when no field is
    * chosen (the list is then empty), so a non-null result also means selectedDomainElement is
    * set.
    */
   private FunctionDescriptor getSelectedFunction()
   {
      FunctionDescriptor descriptor = null;
      int selectedIndex = functionDropdown.getSelectedIndex();
      if (selectedIndex >= 0 && selectedIndex < getFunctionDescriptors().size())
      {
         descriptor = getFunctionDescriptors().toArray(new FunctionDescriptor[0])[selectedIndex];
      }
      return descriptor;
   }

   private void createFunctionDropdow()
   {
      functionDropdown = new ListBoxWidget("Function", 150, 35, true);
      functionDropdown.addChangeHandler(new ChangeHandler()
      {
         public void onChange(ChangeEvent event)
         {
            if (getSelectedFunction() != null)
            {
               
               // The element is looked up again from the domain cache by its ID instead of passing
               // selectedDomainElement as is.
               parametersPanel.render(150, 
                                      200, 
                                      TMSDomainCache.getDomainDefinition().getDomainElementById(selectedDomainElement.getElementID()), 
                                      getSelectedFunction());
            }
         }
      });

      functionDropdown.setListItemFactory(new LabelListItemFactory());
   }

   private void refreshFunctions()
   {
      // Everything is cleared first so a field change never leaves functions or parameters from
      // the previous field.
      selectedDomainElement = null;
      functionDropdown.getModel().clear();
      functionDropdown.reset();
      parametersPanel.clear();
      ArrayList<Object> objects = bdlInputBox.getSelectedObjects();
      if (!objects.isEmpty())
      {
         // Only the first selected object is used.
         selectedDomainElement = (DomainElement) objects.toArray()[0];
         
         bdlInputBox.setFocus(false);
         functionDropdown.setFocus(true);
         String[] labels = new String[getFunctionDescriptors().size()];
         int index = 0;
         int selectedIndex = -1;
         for (FunctionDescriptor descriptor : getFunctionDescriptors())
         {
            // The stored function is matched by ID, ignoring case; the flag is only set when
            // editing.
            if (autoSelectFunction && functionCriteria.getFunctionID().equalsIgnoreCase(descriptor.getId()))
            {
               selectedIndex =  index;
            }

            labels[index++] = descriptor.getDisplay();
         }
         // Label i corresponds to descriptor i, which getSelectedFunction depends on.
         functionDropdown.setOptionItem(labels, false);
         
         if (selectedIndex != -1)
         {
            
            functionDropdown.setSelectedIndex(selectedIndex);
            functionDropdown.display(true);            
            // Parameters are rendered from the existing criteria so its stored values reappear.
            parametersPanel.render(150, 200, functionCriteria);
         }
         
         
         functionDropdown.setFocus(true);
      }
      // Cleared on every call, so later manual field changes do not preselect anything.
      autoSelectFunction = false;
   }

   private ArrayList<FunctionDescriptor> getFunctionDescriptors()
   {
      // Never returns null: no field, or no functions for its type, gives an empty list.
      if (selectedDomainElement != null 
         && functionDescriptorsMap.get(selectedDomainElement.getType()) != null)
      {
         return functionDescriptorsMap.get(selectedDomainElement.getType());
      }
      return new ArrayList<FunctionDescriptor>();
   }

   private void initializeFunctionDescriptorMap()
   {
      // Only the first call loads the map.
      if (functionDescriptorsMap == null)
      {
         if (bConditionFunction)
         {
            functionDescriptorsMap = TMSClientCache.getConditionalFunction();
         }
         else
         {
            functionDescriptorsMap = TMSClientCache.getEnrichmentFunction();
         }
      }
   }

   public void setOkButtonCommand(Command cmd)
   {
      this.okButtonCommand = cmd;
   }

   /**
    * Requires a selected function; the OK handler checks this first, and a non-null function
    * implies a chosen field.
    */
   public FunctionCriteria getFunctionCriteria()
   {
      FunctionDescriptor functionDescriptor = getSelectedFunction();
      functionCriteria.setFunctionID(functionDescriptor.getId());
      functionCriteria.setFunctionDescriptor(functionDescriptor);
      // The main parameter holds the field's xpath and name; the remaining values come from the
      // parameters panel below.
      functionCriteria.setParameter(functionDescriptor.getMainParameterDescriptor().getName(), 
                                    selectedDomainElement.getXpath(), 
                                    selectedDomainElement.getName());
      if (bConditionFunction)
      {
         functionCriteria.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
      }
      else
      {
         functionCriteria.setFunctionType(FunctionTypeEnumeration.ENRICHMENT);
      }
      
      parametersPanel.populateParameterValues(functionCriteria);

      // Returns the same instance that was filled in place, not a copy.
      return functionCriteria;
   }
   
   /**
    * Does not rebuild anything; returns the criteria as left by the last OK, or the object passed
    * to editFunctionCriteria.
    */
   public FunctionCriteria getCreatedFunctionCriteria()
   {
      return functionCriteria;
   }

   public void editFunctionCriteria(FunctionCriteria fc)
   {
      reset();
      
      parent.center();
      parent.showMe();

      // The field is found from the criteria's main field.
      DomainElement de = TMSDomainCache.getDomainDefinition().getDomainElement(fc.getMainField());

      // The flag is set before the field is selected so that the refresh it triggers can preselect
      // the function.
      autoSelectFunction = true;
      // The caller's object is kept and later filled in place by getFunctionCriteria.
      functionCriteria = fc;
      selectedDomainElement = de;
      bdlInputBox.setSelectedKey(de.getXpath());
   }
   
   public void newFunctionCriteria()
   {
      // A fresh object means the result of a previous dialog is not changed.
      functionCriteria = new FunctionCriteria();
      reset();
      parent.center();
      parent.showMe();
   }

   /**
    * Leaves functionCriteria and autoSelectFunction untouched.
    */
   public void reset()
   {
      selectedDomainElement = null;
      bdlInputBox.reset();
      functionDropdown.getModel().clear();
      functionDropdown.reset();
      parametersPanel.clear();
   }


   private void onOkButton()
   {
      // Reached only after validation returns no errors; the window is hidden before the command
      // runs.
      parent.hide();
      if (okButtonCommand != null)
      {
         okButtonCommand.execute();
      }            
   }
}
