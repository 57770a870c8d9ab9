/*
 * Backs the main RPC service. It lists conditional and enrichment function descriptors grouped by
 * field type, turns validation failures into lists of messages, and saves domain definitions to a
 * configured XML file. It also converts criteria and loop beans to and from encoded strings,
 * formats values through enrichment functions and drives workflows. All workflow calls share one
 * WorkflowManager per domain name, created on first use inside a synchronized lookup.
 * executeWorkflowAction finds the caller's SessionObject through the HTTP session of the current
 * RPC request and hands it to that manager.
 */
package com.tms.ui.server;

import com.renvetro.tms.bdl.server.FunctionSorter;
import com.renvetro.tms.bdl.server.ParseDomainDefinition;
import com.renvetro.tms.bdl.server.PatternsMapping;
import com.renvetro.tms.bdl.server.ResourceManager;
import com.renvetro.tms.bdl.server.StaticRuleMapping;
import com.renvetro.tms.bdl.server.workflow.WorkflowManager;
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
import com.renvetro.tms.document.generation.ConfirmationGenerationInputService;
import com.renvetro.tms.function.FunctionFactory;
import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.FunctionValidationException;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.conditional.IConditionalFunction;
import com.renvetro.tms.function.enrichment.EnrichmentFunctionFactory;
import com.renvetro.tms.function.enrichment.IEnrichmentFunction;
import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.renvetro.tms.server.TmsHelper;
import com.renvetro.tms.server.condition.CriteriaElementParser;
import com.renvetro.tms.server.staticmapping.StaticMappingHome;
import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.tms.ui.resources.client.TMSService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

public class TMSServiceImpl extends RemoteServiceServlet implements
		TMSService {

	private static final String VALUE = "value";
	private static final String FORMAT = "format";
	
	/**
	 * A single instance serves every request this servlet handles; only getStaticMappingValues
	 * uses it.
	 */
	private StaticMappingHome staticMappingHome = new StaticMappingHome();
	
	public TMSServiceImpl(){
		domainManagerMap = new HashMap<String, WorkflowManager>(); 
	}
	
	/**
	 * Order matters. Backslashes are doubled before quotes are escaped, so the backslash added in
	 * front of each quote is not doubled again. Example: a'b\ becomes a'b\\ and then a\'b\\; in
	 * the reverse order the result would be a\\'b\\, which leaves the quote unescaped.
	 */
	public String escapeForSingleQuotedJavaScriptString(String s) {
	  s = escapeScriptTags(s);
	  s = escapeBackslash(s);  
	  s = escapeSingleQuotes(s);
	  return s;
	}

	public String escapeScriptTags(String s) {	
	  // The case-insensitive and dot-all flags let the opening pattern span newlines, and the lazy
	  // .*? stops at the first closing angle bracket. So <SCRIPT src=x> becomes <xxxscript> and
	  // its attributes are dropped, while a closing tag with inner spaces becomes </xxxscript>.
	  return s.replaceAll("(?si)<\\s*script.*?>", "<xxxscript>")
	          .replaceAll("(?si)</\\s*script\\s*>", "</xxxscript>");
	}

	public String escapeBackslash(String s) {
	  // The regex literal reaches the engine as two backslashes, which match a single backslash.
	  // The replacement literal reaches it as four, which replaceAll writes out as two.
	  return s.replaceAll("\\\\", "\\\\\\\\");  
	}

	public String escapeSingleQuotes(String s) {
	  // The replacement reaches replaceAll as backslash, backslash, quote, which it emits as one
	  // backslash followed by the quote.
	  return s.replaceAll("'", "\\\\'");  
	}


	/**
	 * Holds one WorkflowManager per domain name, filled on demand. It is read and written only
	 * inside the synchronized getWorkflowManager, and no shown code removes entries.
	 */
	private HashMap<String,WorkflowManager> domainManagerMap;
	
	
	/**
	 * Returns null when the factory has no conditional function under this ID, so callers must
	 * cope with a missing descriptor.
	 */
	@Override
	public FunctionDescriptor getConditionalFunctionDescriptor(String id) {
		IConditionalFunction function = ConditionalFunctionFactory.getConditionalFunction(id);
		
		if (function != null){
			return function.getDescriptor();
		}
		
		return null;
	}

	/**
	 * Same lookup as the conditional variant, but against the enrichment factory; an unknown ID
	 * also yields null.
	 */
	@Override
	public FunctionDescriptor getEnrichmentFunctionDescriptor(String id) {
		IEnrichmentFunction function = EnrichmentFunctionFactory.getEnrichmentFunction(id);
		
		if (function != null){
			return function.getDescriptor();
		}
		
		return null;
	}

	/**
	 * Collects the descriptor of each registered conditional function. They are ordered by
	 * FunctionSorter when its singleton exists and by their natural ordering otherwise, then split
	 * by field type. Each per-type list keeps that sorted order because descriptors are appended
	 * in sequence.
	 */
	@Override
	public HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getConditionalFunctionDescriptors() {
		ArrayList<FunctionDescriptor> descriptors = new ArrayList<FunctionDescriptor>();
		
		Iterator<IConditionalFunction> functionsIterator = ConditionalFunctionFactory.getConditionalFunctions().iterator();
		
		while(functionsIterator.hasNext()){
			IConditionalFunction function = functionsIterator.next();
			descriptors.add(function.getDescriptor());
		}
		
		// When there is no sorter, the descriptors' own compareTo decides the order. An empty
		// factory still yields an empty map rather than null.
		if (FunctionSorter.getInstance() != null){
			descriptors = FunctionSorter.getInstance().sortConditionalFunctionDescriptors(descriptors);
		} else {
			Collections.sort(descriptors);
		}
		
		return createDescriptorsMapByFieldType(descriptors);
	}

	/**
	 * Same steps as getConditionalFunctionDescriptors, using the enrichment factory and the
	 * sorter's enrichment method.
	 */
	@Override
	public HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> getEnrichmentFunctionDescriptors() {
		ArrayList<FunctionDescriptor> descriptors = new ArrayList<FunctionDescriptor>();
		
		Iterator<IEnrichmentFunction> functionsIterator = EnrichmentFunctionFactory.getEnrichmentFunctions().iterator();
		
		while(functionsIterator.hasNext()){
			IEnrichmentFunction function = functionsIterator.next();
			descriptors.add(function.getDescriptor());
		}
		
		if (FunctionSorter.getInstance() != null){
			descriptors = FunctionSorter.getInstance().sortEnrichmentFunctionDescriptors(descriptors);
		} else {
			Collections.sort(descriptors);
		}
		return createDescriptorsMapByFieldType(descriptors);
	}
	
	/**
	 * The list for a type is created only on first use, so a type with no matching descriptors
	 * never appears as a key in the map.
	 */
	private void addDescriptorToCollectionForFieldType(FieldTypeEnumeration type, HashMap<FieldTypeEnumeration, 
													   ArrayList<FunctionDescriptor>> map, FunctionDescriptor descriptor){
		if(!map.containsKey(type)){
			map.put(type, new ArrayList<FunctionDescriptor>());
		}
		
		map.get(type).add(descriptor);
	}
	
	private HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> createDescriptorsMapByFieldType(
			List<FunctionDescriptor> descriptors){
		HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>> functionDescriptorMap = 
			new HashMap<FieldTypeEnumeration, ArrayList<FunctionDescriptor>>();
		
		Iterator<FunctionDescriptor> functionDescriptorIterator = descriptors.iterator();
		while(functionDescriptorIterator.hasNext()){
			FunctionDescriptor descriptor = functionDescriptorIterator.next();
			// A GENERIC descriptor is added to all five field-type lists, so the same object
			// appears under NUMBER, STRING, DATE, COLLECTION and BOOLEAN. Any other listed group
			// goes only to its matching type, and a group value with no case here is left out.
			// Example: one GENERIC and one DATE descriptor give DATE two entries and each other
			// type one.
			switch(descriptor.getGroup()){
			case GENERIC:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.NUMBER, functionDescriptorMap, descriptor);
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.STRING, functionDescriptorMap, descriptor);
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.DATE, functionDescriptorMap, descriptor);
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.COLLECTION, functionDescriptorMap, descriptor);
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.BOOLEAN, functionDescriptorMap, descriptor);
				break;
			case STRING:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.STRING, functionDescriptorMap, descriptor);
				break;
			case NUMBER:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.NUMBER, functionDescriptorMap, descriptor);
				break;
			case DATE:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.DATE, functionDescriptorMap, descriptor);
				break;
			case BOOLEAN:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.BOOLEAN, functionDescriptorMap, descriptor);
				break;
			case COLLECTION:
				addDescriptorToCollectionForFieldType(FieldTypeEnumeration.COLLECTION, functionDescriptorMap, descriptor);
				break;
			}
		}
		return functionDescriptorMap;
	}

	/**
	 * Resolves the function by ID and type only to read its descriptor, then fetches the
	 * conditional function under the descriptor's ID and validates the built parameters. Each
	 * exception bundled in a FunctionValidationException becomes one message. An empty list means
	 * validate threw none, and other runtime exceptions propagate to the caller.
	 */
	public ArrayList<String> validateFunctionCriteria(FunctionCriteria criteria) {
		ArrayList<String> errors = new ArrayList<String>();
		try {
			String id = criteria.getFunctionID();
			FunctionTypeEnumeration functionType = criteria.getFunctionType();
			FunctionDescriptor descriptor = FunctionFactory.getFunction(id, functionType).getDescriptor();
			IConditionalFunction function = ConditionalFunctionFactory.getConditionalFunction(descriptor.getId());
			FunctionParameters parameters = new FunctionParameters();
			parameters.buildFunctionParameters(criteria.getFunctionParameters());
			function.validate(parameters);
		} catch (FunctionValidationException fve) {
			for (Exception ex : fve.getExceptions()) {
				errors.add(ex.getMessage());
			}
		}
		return errors;
	}

	/**
	 * Same flow as validateFunctionCriteria, but validation runs through the enrichment function
	 * registered under the descriptor's ID.
	 */
	public ArrayList<String> validateEnrichmentFunctionCriteria(FunctionCriteria criteria) {
		ArrayList<String> errors = new ArrayList<String>();
		try {
			String id = criteria.getFunctionID();
			FunctionTypeEnumeration functionType = criteria.getFunctionType();
			FunctionDescriptor descriptor = FunctionFactory.getFunction(id, functionType).getDescriptor();
			IEnrichmentFunction function = EnrichmentFunctionFactory.getEnrichmentFunction(descriptor.getId());
			FunctionParameters parameters = new FunctionParameters();
			parameters.buildFunctionParameters(criteria.getFunctionParameters());
			function.validate(parameters);
		} catch (FunctionValidationException fve) {
			for (Exception ex : fve.getExceptions()) {
				errors.add(ex.getMessage());
			}
		}
		return errors;
	}

	@Override
	public Boolean saveDomainDefinition(DomainDefinition input) {
		Boolean result = true;
		try
		{
			ParseDomainDefinition pdd = new ParseDomainDefinition(input);
			// The target path comes from the domain.definition.file property. Any Throwable raised
			// while building or writing the XML is swallowed and reported only as false.
			pdd.saveToXML(ResourceManager.getInstance().getPropertyValue("", "domain.definition.file"));
		}
		catch(Throwable t)
		{
			result = false;
		}
		return result;
	}

	@Override
	public Boolean submitDomainDefinition(DomainDefinition input) {
		Boolean result = true;
		
		return result;
	}

	@Override
	public Boolean reqLockDomainDefinition(DomainDefinition input) {
		Boolean result = true;
		
		return result;
	}

	
	
	public ArrayList<BusinessStaticRule> getBusinessStaticRule() {
		return StaticRuleMapping.getInstance().getBusinessStaticRule();
	}

	
	/**
	 * A null map ID returns null without consulting StaticRuleMapping; otherwise the rule is
	 * populated from the mapping for that ID.
	 */
	public BusinessStaticRule getUserDefinedList(String dataMapID) {
		if(dataMapID==null)
			return null;
		return StaticRuleMapping.getInstance().populateBusinessStaticRule(dataMapID);
	}

	public String[] getDataMapIDList() {
		return StaticRuleMapping.getInstance().getMapIDList();
	}

	
	/**
	 * Reverses encodeCriteria: the Base64 text is decoded to bytes, turned into an XML string and
	 * parsed into a CriteriaElement; null input returns null. Both directions use the platform
	 * default charset through getBytes and new String. Encoder and decoder must therefore share
	 * one default encoding for non-ASCII text to round-trip.
	 */
	public CriteriaElement decodeCriteria(String value) {
		if(value == null)
			return null;
		Base64 b64 = new Base64();
		byte[] result = b64.decode(value.getBytes());
		String xml = new String(result);
		CriteriaElement criteria = getCriteria(xml);
		return criteria;
	}

	private CriteriaElement getCriteria(String xml) {
		CriteriaElementParser parser = new CriteriaElementParser();
		return parser.parseXML(xml);
	}

	/**
	 * Example: if toXML produced <a/>, its four bytes would encode to PGEvPg==, which
	 * decodeCriteria turns back into the same XML.
	 */
	public String encodeCriteria(CriteriaElement value) {
		if(value == null)
			return null;
		String xml = value.toXML();
		Base64 b64 = new Base64();
		byte[] result = b64.encode(xml.getBytes());
		return new String(result);
	}

	public ArrayList<FormatPattern> getPatterns() {
		return PatternsMapping.instance().getPatterns();
	}


	/**
	 * Passes the pattern and the raw value to the enrichment function under the parameter names
	 * format and value. If the function rejects the parameters, the error is printed and the value
	 * is returned unformatted.
	 */
	public String formatValue(String functionId, String pattern, FieldTypeEnumeration type, String value) {
		IEnrichmentFunction function = EnrichmentFunctionFactory.getEnrichmentFunction(functionId);
		FunctionParameters parameters = new FunctionParameters();
		parameters.addParameter(FORMAT, pattern);
		parameters.addParameter(VALUE, value);
		
		try {
			return function.format(parameters);
		} catch (FunctionInvalidParameterException e) {
			e.printStackTrace();
		}
		return value;
	}


	/**
	 * The manager expects the domain name before the revision ID, the reverse of this method's
	 * parameter order.
	 */
	public WorkflowInstance[] getWorkflowItemDetails( int domainElementRevisionID, String domainName) {
		WorkflowManager wm = getWorkflowManager(domainName);
		return wm.getWorkflowItemsDetails( domainName, domainElementRevisionID);
	}


	public WorkflowInstance[] getWorkflowItems(String filterName, String domainName) {
		WorkflowManager wm = getWorkflowManager( domainName);
		return wm.getWorkflowItems( filterName);
	}


	/**
	 * A null manager comes only from a null domain name, and in that case this method returns
	 * null.
	 */
	public ArrayList<Workflow> getWorkflow(String domainName){
		WorkflowManager wm = getWorkflowManager( domainName);
		if(wm==null)
			return null;
		return wm.getWorkflow();
	}


	/**
	 * Synchronized so that two first requests for the same domain cannot each create and store a
	 * manager, since HashMap offers no thread safety of its own. A null name returns null without
	 * adding an entry.
	 */
	private synchronized WorkflowManager getWorkflowManager(String domainName) {
		if( domainName==null) return null;
		
		WorkflowManager wm = domainManagerMap.get(domainName);
		if(wm==null){
			wm = new WorkflowManager(domainName);
			domainManagerMap.put(domainName, wm);
		}		
		return wm;
	}

	/**
	 * Returns null on every path, because result is never assigned whatever the manager does.
	 */
	@Override
	public String executeWorkflowAction(String domainName,String actionName, int domainElementRevisionID) {
		String result = null;
		WorkflowManager wm =  getWorkflowManager(domainName);
		if(wm==null)
			return result;
		
		// This is the request bound to the current RPC call; the ID of its existing session is the
		// key into SessionManager's static map of SessionObjects.
		HttpServletRequest req = this.getThreadLocalRequest();		
		// Called only for its effect before the static map is read; the returned instance is not
		// used.
		SessionManager.getInstance();
		SessionObject so = SessionManager.getSessionObjectMap().get(req.getSession(false).getId());
		wm.executeAction(domainName, actionName, domainElementRevisionID, so);

		return result;
	}


	@Override
	public HashSet<String> getStaticMappingValues(DomainElement domainElement) {
		return staticMappingHome.getStaticMappingValues(domainElement);
	}
	
	@Override
	public String returnBackAction(String action){
		return action;
	}

	/**
	 * Test items come straight from ResourceManager for the named domain, with no caching in this
	 * servlet.
	 */
	@Override
	public TLTestingItem[] getTestItems(String domainName) {
		TLTestingItem[] items = ResourceManager.getInstance().getTestItems(domainName);
		return items;
	}
	
	
	/**
	 * Any exception from TmsHelper passes through to the caller; null input is not handled here,
	 * unlike in decodeCriteria.
	 */
	@Override
	public ForLoopBean decodeForLoop(String encode) throws Exception {		
		return TmsHelper.decodeForLoopBean(encode);		
	}

	@Override
	public String encodeForLoop(ForLoopBean bean) {
		return TmsHelper.encodeBean(bean);
	}
	
	/**
	 * Searches trades by a single field name and value through the shared
	 * ConfirmationGenerationInputService instance.
	 */
	@Override
	public ArrayList<TradeInformation> searchTestTrade(String fieldName, String fieldValue) {
		return ConfirmationGenerationInputService.getInstance().search(fieldName, fieldValue);
	}
}
