package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.tms.ui.resources.shared.ServerException;
import com.tms.ui.resources.shared.WorkflowActionVO;

import java.util.ArrayList;
import java.util.Date;

/**
 * The client side stub for the Template Definition service.
 */
@RemoteServiceRelativePath("../servlet/tmsTemplateServlet")
public interface TMSTemplateService extends RemoteService {
	/**
	 * The servlet path is resolved against the GWT module base URL. Only this method and
	 * decodeTemplate declare checked exceptions, and GWT RPC requires declared exception types to
	 * be serializable.
	 */
	DomainDefinition getTemplateLibrary(String name) throws ServerException; 
	
	/**
	 * The two searchTemplates overloads are told apart by parameter list. Each must keep an exact
	 * counterpart, with the same types in the same order, in TMSTemplateServiceAsync.
	 */
	ArrayList<TemplateInformation> searchTemplates(String id, String name, String category, String state, Date expDate, String locale, Date rangeDate, ArrayList<String> formatList) ;
	ArrayList<TemplateInformation> searchTemplates(String templateContent);
	TLElement saveNewTemplate(String domainName, String templateContent) throws ServerException; 
	ArrayList<TemplateInformation> getRevisionHistory(String templateId, String templateName);
	DomainInput getTestDomainInput(String templateId, String templateName);
	
	String openTemplate(String templateId, int version);
	String genDocument(DomainInput domainInput, String templateId, String format, String contentTag);
	String saveTemplate(String templateId, String contenTag);	
	String generateTestDocument(DomainInput domainInput, String testInputId, String testInputName,
			TemplateInformation templateVersion, String contentTag);	
	DomainInput getTestTradeDomainInput(String templateId, String templateName);	
	Boolean saveTestDomainInput(DomainInput domainInput, String contentTag);
	WorkflowActionVO verifyLatestTemplate(WorkflowActionVO actionInformation) ;
	
	String encodeTemplate(FieldBean field);
	/**
	 * Any checked exception thrown here reaches the client through the callback's onFailure.
	 */
	FieldBean decodeTemplate(String bdlString) throws Exception;}
