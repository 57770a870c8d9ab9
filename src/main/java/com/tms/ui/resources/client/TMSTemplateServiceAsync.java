/*
 * Mirrors TMSTemplateService for asynchronous calls from the browser: each method keeps the name
 * and parameters of its synchronous twin and adds a trailing AsyncCallback typed with that twin's
 * return type. GWT checks this pairing when building the proxy, so a change to one interface must
 * be made to the other. Every method returns at once; the result or exception arrives later in
 * onSuccess or onFailure, in no guaranteed order relative to other calls.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.shared.WorkflowActionVO;

import java.util.ArrayList;
import java.util.Date;

/**
 * The async counterpart of <code>TMSTemplateService</code>.
 */
public interface TMSTemplateServiceAsync {
	void getTemplateLibrary(String domainName, AsyncCallback<DomainDefinition> callback) ;	
	void searchTemplates(String domainName, String name, String description, String lastChecker, Date lastCheck,
			String lastMaker, Date lastMake, ArrayList<String> includedFields,
			AsyncCallback<ArrayList<TemplateInformation>> callback);	
	/**
	 * Overloads are allowed here as in the service, matched by parameter types with the callback
	 * last.
	 */
	void searchTemplates(String domainName, AsyncCallback<ArrayList<TemplateInformation>> callback);	
	void saveNewTemplate(String domainName, String templateName,	AsyncCallback<TLElement> callback);
	void getRevisionHistory(String domainName, String templateName, AsyncCallback<ArrayList<TemplateInformation>> callback);
	void getTestDomainInput(String domainName, String fileName, AsyncCallback<DomainInput> callback);	
	
	void openTemplate(String domainName, int domainElementRevisionID, AsyncCallback<String> callback);
	void genDocument(DomainInput domainInput, String domainName,
			String fileName, String domainVersion, AsyncCallback<String> callback);
	void saveTemplate(String body, String comments, AsyncCallback<String> callback);
	void generateTestDocument(DomainInput domainInput, String domainName, String confirmID,
			TemplateInformation templateInformation, String fileType,	AsyncCallback<String> callback);
	void getTestTradeDomainInput(String domainName, String confirmID, AsyncCallback<DomainInput> callback);
	/**
	 * The callback takes Boolean because the synchronous method returns the boxed type.
	 */
	void saveTestDomainInput(DomainInput domainInput, String fileName, AsyncCallback<Boolean> callback);	
	void verifyLatestTemplate(WorkflowActionVO actionInformation , AsyncCallback<WorkflowActionVO> callback);
	void encodeTemplate(FieldBean field, AsyncCallback<String> callback);
	void decodeTemplate(String bdlString, AsyncCallback<FieldBean> callback);
	
}
