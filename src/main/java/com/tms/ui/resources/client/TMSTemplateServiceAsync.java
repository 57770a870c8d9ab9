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
	/**
	 * Every method must mirror TMSTemplateService: same name, same parameter types in the same
	 * order, then a callback typed with the synchronous return type. GWT rejects the pair when
	 * they differ.
	 */
	void getTemplateLibrary(String domainName, AsyncCallback<DomainDefinition> callback) ;	
	/**
	 * This third argument is named category in the synchronous interface. RPC matches by position,
	 * so it carries the category value.
	 */
	void searchTemplates(String id, String name, String owner, String state, Date expDate,
			String locale, Date rangeDate, ArrayList<String> fileFormat,
			AsyncCallback<ArrayList<TemplateInformation>> callback);	
	void searchTemplates(String id, AsyncCallback<ArrayList<TemplateInformation>> callback);	
	/**
	 * The synchronous side names this first argument domainName, and position decides what the
	 * server receives.
	 */
	void saveNewTemplate(String templateId, String templateContent,	AsyncCallback<TLElement> callback);
	void getRevisionHistory(String templateId, String templateName, AsyncCallback<ArrayList<TemplateInformation>> callback);
	void getTestDomainInput(String templateId, String templateName, AsyncCallback<DomainInput> callback);	
	
	void openTemplate(String templateId, int version, AsyncCallback<String> callback);
	void genDocument(DomainInput domainInput, String templateId,
			String format, String contentTag, AsyncCallback<String> callback);
	/**
	 * The callback receives the String returned by saveTemplate.
	 */
	void saveTemplate(String templateId, String templateContenTag, AsyncCallback<String> callback);
	void generateTestDocument(DomainInput domainInput, String testInputId, String testInputName,
			TemplateInformation templateVersion, String contentTag,	AsyncCallback<String> callback);
	void getTestTradeDomainInput(String templateId, String templateName, AsyncCallback<DomainInput> callback);
	void saveTestDomainInput(DomainInput domainInput, String contentTag, AsyncCallback<Boolean> callback);	
	void verifyLatestTemplate(WorkflowActionVO actionInformation , AsyncCallback<WorkflowActionVO> callback);
	void encodeTemplate(FieldBean field, AsyncCallback<String> callback);
	void decodeTemplate(String bdlString, AsyncCallback<FieldBean> callback);
	
}
