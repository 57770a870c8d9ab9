/*
 * Defines the synchronous GWT RPC contract for template work: loading a domain's template library,
 * searching and versioning templates, preparing test input, generating documents, workflow checks
 * and converting a field to and from its BDL string. The client never calls it directly;
 * GWT.create builds a proxy typed by TMSTemplateServiceAsync, and the annotation's relative path
 * locates the servlet one level above the module base URL.
 */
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
	 * Only the methods that declare ServerException, or Exception for decodeTemplate, can hand a
	 * typed server exception back to the client's onFailure.
	 */
	DomainDefinition getTemplateLibrary(String domainName) throws ServerException; 
	
	/**
	 * The long overload filters by the given criteria; the one-argument overload takes only the
	 * domain.
	 */
	ArrayList<TemplateInformation> searchTemplates(String domainName, String name, String description, String lastChecker, Date lastCheck, String lastMaker, Date lastMake, ArrayList<String> includedFields) ;
	ArrayList<TemplateInformation> searchTemplates(String domainName);
	TLElement saveNewTemplate(String domainName, String templateName) throws ServerException; 
	ArrayList<TemplateInformation> getRevisionHistory(String domainName, String templateName);
	DomainInput getTestDomainInput(String domainName, String fileName);
	
	String openTemplate(String domainName, int domainElementRevisionID);
	String genDocument(DomainInput domainInput, String domainName, String fileName, String domainVersion);
	String saveTemplate(String body, String comments);	
	String generateTestDocument(DomainInput domainInput, String domainName, String confirmID,
			TemplateInformation templateInformation, String fileType);	
	DomainInput getTestTradeDomainInput(String domainName, String confirmID);	
	Boolean saveTestDomainInput(DomainInput domainInput, String fileName);
	WorkflowActionVO verifyLatestTemplate(WorkflowActionVO actionInformation) ;
	
	String encodeTemplate(FieldBean field);
	FieldBean decodeTemplate(String bdlString) throws Exception;}
