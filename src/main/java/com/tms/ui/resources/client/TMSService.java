/*
 * Synchronous GWT RPC interface for the main servlet. It covers function descriptors and criteria
 * validation, save, submit and lock of domain definitions, static lists and format patterns, value
 * formatting, workflow items and actions, encoding and decoding of criteria and for-loops, and
 * test trade search. Client code calls it through TMSServiceAsync, which must hold each method
 * with the same name and parameter order plus a callback. Every parameter and return type must be
 * serializable by GWT.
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
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

@RemoteServiceRelativePath("../servlet/tmsServlet")
public interface TMSService extends RemoteService
{
  /**
   * Return the TLTestingItem for a domain
   * 
   * @param domainName
   * @return TLTestingItem[]
   */
  public TLTestingItem[] getTestItems(String domainName);

  /**
   * Keyed by field type, each entry lists the descriptors offered for that type; the single-id
   * method below fetches one descriptor.
   */
  public HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getConditionalFunctionDescriptors();

  public FunctionDescriptor getConditionalFunctionDescriptor(String id);

  public ArrayList<String> validateFunctionCriteria(FunctionCriteria criteria);

  /**
   * A Boolean wrapper can arrive as null as well as true or false, so unboxing it without a check
   * can throw; the same holds for submit and lock.
   */
  public Boolean saveDomainDefinition(DomainDefinition definition);

  public Boolean submitDomainDefinition(DomainDefinition definition);

  public Boolean reqLockDomainDefinition(DomainDefinition definition);

  /**
   * Same shape as the conditional descriptors, keyed by field type.
   */
  public HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getEnrichmentFunctionDescriptors();

  public FunctionDescriptor getEnrichmentFunctionDescriptor(String id);

  public ArrayList<String> validateEnrichmentFunctionCriteria(
      FunctionCriteria criteria);

  public BusinessStaticRule getUserDefinedList(String id);

  public String[] getDataMapIDList();

  public String encodeCriteria(CriteriaElement criteria);

  public CriteriaElement decodeCriteria(String encodedCriteria);

  public ArrayList<BusinessStaticRule> getBusinessStaticRule();

  public ArrayList<FormatPattern> getPatterns();

  /**
   * Four arguments in this order: value, typeName, type, pattern; the async form must keep that
   * order.
   */
  public String formatValue(String value, String typeName, FieldTypeEnumeration type, String pattern);
  
  public WorkflowInstance[] getWorkflowItems(String filterName,
      String domainName);

  public WorkflowInstance[] getWorkflowItemDetails(int itemId, String domainName);

  public ArrayList<Workflow> getWorkflow(String domainName);

  /**
   * The action is named by a String; itemId picks the workflow item within domainName.
   */
  public String executeWorkflowAction(String domainName, String actionClass,
      int itemId);

  public String returnBackAction(String comments);

  public HashSet<String> getStaticMappingValues(DomainElement forLoopElement);

  public String encodeForLoop(ForLoopBean forLoop);
  
  /**
   * Declares Exception, so a decode failure reaches the client as onFailure; encodeForLoop
   * declares none.
   */
  public ForLoopBean decodeForLoop(String encodedForLoop) throws Exception;

  /**
   * Searches by a single field name and value pair.
   */
  public ArrayList<TradeInformation> searchTestTrade(String fieldName, String fieldValue);

}
