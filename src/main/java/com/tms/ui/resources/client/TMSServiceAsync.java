/*
 * Client-side twin of TMSService and the type client code actually calls. GWT pairs it with
 * TMSService by the name with "Async" added, in the same package. Each method returns at once; the
 * result or a server exception reaches the AsyncCallback later. Methods appear in a different
 * order than in TMSService, which does not matter, but names, parameter types and parameter order
 * must match.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.BusinessStaticRule;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;
import com.renvetro.tms.bdl.shared.FormatPattern;
import com.renvetro.tms.bdl.shared.TLTestingItem;
import com.renvetro.tms.bdl.shared.TradeInformation;
import com.renvetro.tms.bdl.shared.Workflow;
import com.renvetro.tms.bdl.shared.WorkflowInstance;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public interface TMSServiceAsync
{

  /**
   * The callback's type argument must equal the synchronous return type.
   */
  public void getConditionalFunctionDescriptor(String id,
      AsyncCallback<FunctionDescriptor> objCallback);

  /**
   * The callback's type must repeat the nested map type exactly as declared in TMSService.
   */
  public void getConditionalFunctionDescriptors(
      AsyncCallback<HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>>> objCallback);

  /**
   * The Boolean passed to onSuccess may be null, as with submit and lock below.
   */
  public void saveDomainDefinition(DomainDefinition definition,
      AsyncCallback<Boolean> objCallback);

  /**
   * onSuccess gets the array TMSService.getTestItems returns.
   */
  public void getTestItems(String domainName,
      AsyncCallback<TLTestingItem[]> objCallback);

  /**
   * Returns the validation strings for conditional criteria; enrichment criteria use
   * validateEnrichmentFunctionCriteria below.
   */
  public void validateFunctionCriteria(FunctionCriteria criteria,
      AsyncCallback<ArrayList<String>> objCallback);

  public void validateEnrichmentFunctionCriteria(FunctionCriteria criteria,
      AsyncCallback<ArrayList<String>> objCallback);

  public void submitDomainDefinition(DomainDefinition definition,
      AsyncCallback<Boolean> objCallback);

  public void reqLockDomainDefinition(DomainDefinition definition,
      AsyncCallback<Boolean> objCallback);

  public void getEnrichmentFunctionDescriptor(String id,
      AsyncCallback<FunctionDescriptor> objCallback);

  public void getEnrichmentFunctionDescriptors(
      AsyncCallback<HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>>> objCallback);

  public void getUserDefinedList(String id,
      AsyncCallback<BusinessStaticRule> objCallback);

  /**
   * Takes no request argument, only the callback.
   */
  public void getDataMapIDList(AsyncCallback<String[]> objCallback);

  /**
   * final on an interface parameter is not part of the signature and binds neither callers nor
   * implementers.
   */
  public void encodeCriteria(CriteriaElement criteria,
      final AsyncCallback<String> objCallback);

  public void decodeCriteria(String encodedCriteria,
      final AsyncCallback<CriteriaElement> objCallback);

  public void getBusinessStaticRule(
      AsyncCallback<ArrayList<BusinessStaticRule>> objCallback);

  public void getPatterns(AsyncCallback<ArrayList<FormatPattern>> objCallback);

  /**
   * Same argument order as in TMSService, with the callback last.
   */
  public void formatValue(String value, String typeName, FieldTypeEnumeration type, String pattern,
      AsyncCallback<String> objCallback);
  
  /**
   * filterName comes before domainName, as in TMSService.
   */
  public void getWorkflowItems(String filterName, String domainName,
      AsyncCallback<WorkflowInstance[]> objCallback);

  /**
   * itemId comes before domainName here, unlike getWorkflowItems.
   */
  public void getWorkflowItemDetails(int itemId, String domainName,
      AsyncCallback<WorkflowInstance[]> objCallback);

  public void getWorkflow(String domainName,
      AsyncCallback<ArrayList<Workflow>> objCallback);

  /**
   * itemId keeps its position after domainName and actionClass, as in the synchronous method.
   */
  public void executeWorkflowAction(String domainName, String actionClass,
      int itemId, AsyncCallback<String> objCallback);

  /**
   * The reply text arrives as the String passed to onSuccess.
   */
  public void returnBackAction(String comments,
      AsyncCallback<String> objCallback);

  /**
   * The values arrive in a HashSet, which keeps no iteration order, so any display order must be
   * imposed by the caller.
   */
  public void getStaticMappingValues(DomainElement forLoopElement,
      AsyncCallback<HashSet<String>> objCallback);

  public void encodeForLoop(ForLoopBean forLoop,
      AsyncCallback<String> objCallback);

  /**
   * Exceptions declared by the synchronous decodeForLoop reach objCallback.onFailure.
   */
  public void decodeForLoop(String encodedForLoop,
      AsyncCallback<ForLoopBean> objCallback);

  /**
   * Results arrive as a list of TradeInformation for the given field name and value.
   */
  public void searchTestTrade(String fieldName, String fieldValue,
      AsyncCallback<ArrayList<TradeInformation>> objCallback);

}
