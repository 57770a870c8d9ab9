/*
 * Serves the template editor's GWT RPC calls by handing each one to the template store,
 * data-access, testing or document-generation singletons and returning their results. Methods that
 * need the caller's identity or a URL read the current HTTP request from the servlet's
 * thread-local slot, take its existing session id, and look up the SessionObject registered for
 * that id in the shared SessionManager map. URLs returned for opening or generating documents are
 * built from the request URL and session id, so they lead back to this server under the same
 * session. Each method handles failure its own way: some wrap it in ServerException, some return
 * null or an Error string.
 */
package com.tms.ui.server;

import com.renvetro.tms.bdl.server.TLTestingManager;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.document.generation.ConfirmationGenerationService;
import com.renvetro.tms.server.TmsHelper;
import com.renvetro.tms.server.template.TemplateHome;
import com.renvetro.tms.server.template.TemplateLibrary;
import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.tms.ui.resources.client.TMSTemplateService;
import com.tms.ui.resources.shared.ServerException;
import com.tms.ui.resources.shared.WorkflowActionVO;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * All the TMS Methods Available on the Server Side are called from here.
 * 
 */
@SuppressWarnings("serial")
public class TMSTemplateServiceImpl extends RemoteServiceServlet implements
		TMSTemplateService {
	private static ICustomLogger LOGGER = OTCLogManager.registerClass(TMSTemplateServiceImpl.class);
	
	/**
	 * Loads the domain's definition through a new TemplateLibrary; any Throwable, Errors included,
	 * is logged with its stack and rethrown as a ServerException that carries only the message
	 * text.
	 */
	public DomainDefinition getTemplateLibrary(String domainName) throws ServerException {
		DomainDefinition dd = null;
		try {
			TemplateLibrary templateLibrary = new TemplateLibrary(domainName);
			dd = templateLibrary.getDomainDefinition();
		} catch (Throwable ex) {
			LOGGER.error("Error on " + TMSTemplateServiceImpl.class.getName() + "::" + "getTemplateLibrary(). " + ex.getMessage(), ex);
			throw new ServerException(ex.getMessage());
		}
		return dd;
	}
	
	public ArrayList<TemplateInformation> searchTemplates(String domain) {		
		return TemplateHome.instance().search(domain);
	}
	
	public TLElement saveNewTemplate(String domainName, String name) throws ServerException {
		HttpServletRequest req = getThreadLocalRequest();
		TLElement element = new TLElement();
		try {
			// getSession(false) never creates a session, so the caller must already have one; the
			// SessionObject found by its id supplies the user value passed to saveElement.
			SessionObject so = SessionManager.getInstance().getSessionObjectMap().get(req.getSession(false).getId());
			element.setName(name);
			element.setDomain(domainName);
			element = TemplateHome.instance().saveElement(element, req.getRequestURL().toString(), so.getSOEID());
			// saveElement may hand back null, in which case null is returned with no body URL;
			// otherwise the URL for the new element's id is attached so the client can open it at
			// once.
			if (element != null) {
				String sURL = TemplateHome.instance().getTemplateBodyURL(
						req.getRequestURL().toString(),
						req.getSession(false).getId(),
						domainName, element.getId());
				element.setTemplateBodyURL(sURL);
			}
		} catch (Throwable t){
			t.printStackTrace();
			throw new ServerException(t.getMessage());
		}
		return element;
	}
	
	public ArrayList<TemplateInformation> searchTemplates(String domainName, String name, String description,
			String lastChecker, Date lastCheck, String lastMaker, Date lastMake, ArrayList<String> includedFieldXPaths) {
		return TemplateHome.instance().
			search(domainName, name, description, lastChecker, lastCheck, lastMaker, lastMake, includedFieldXPaths);
	}


	public ArrayList<TemplateInformation> getRevisionHistory(String domainName, String name) {
		return TemplateHome.instance().getRevisionHistory(domainName, name);
	}
	
	public ArrayList<TemplateInformation> getDependenciesRevisionHistory(String domainName, String name) {
		return TemplateHome.instance().getRevisionHistory(domainName, name);
	}


	/**
	 * Returns the body URL for one revision, or null when that URL cannot be formed.
	 */
	public String openTemplate(String domainName, int domainElementRevisionID) {
		try {			
			HttpServletRequest req = getThreadLocalRequest();
			String sURL = TemplateHome.instance().getTemplateBodyURL(
					req.getRequestURL().toString(),
					req.getSession(false).getId(),
					domainName, domainElementRevisionID);
			
			return sURL;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public String genDocument(DomainInput domainInput, String domainName,
			String testFileName, String domainVersion) {
		// Supplied test input is saved under testFileName first, and a failed save returns null;
		// the last extension is then replaced with .docm, e.g. case.xml becomes case.docm, a.b.xml
		// becomes a.b.docm and case becomes case.docm, so the document URL names the Word file.
		if(domainInput != null){
			if(!saveTestDomainInput(domainInput, testFileName))
				return null;
			int dot = testFileName.lastIndexOf('.');
			testFileName = (dot < 0 ? testFileName : testFileName.substring(0, dot)) + ".docm";
		}
		
		HttpServletRequest req = getThreadLocalRequest();
		String sURL = TemplateHome.instance().getDocumentURL(
				req.getRequestURL().toString(),
				req.getSession(false).getId(),
				domainName, testFileName, domainVersion);
		
		return sURL;
	}
	
	public DomainInput getTestDomainInput(String domainName, String fileName) {
		TLTestingManager tlt = new TLTestingManager();
		return tlt.getDomainInput(domainName, fileName);
	}
	
	public Boolean saveTestDomainInput(DomainInput domainInput, String fileName) {
		TLTestingManager tlt = new TLTestingManager();
		return tlt.saveTestDomainInput(domainInput, fileName);
	}

	@Override
	public String saveTemplate(String body, String comments) {
		// The client gets a status string, Success or Error, instead of an exception; any
		// Exception from the session lookup or the save turns into Error.
		String msgResult = "Success";
		try{
			HttpServletRequest req = getThreadLocalRequest();
			SessionObject so = SessionManager.getInstance().getSessionObjectMap().get(req.getSession(false).getId());
			TLDataAccess.getInstance().saveTemplate(body, comments, so.getSOEID());
		}catch(Exception ex){
			msgResult = "Error";
			ex.printStackTrace();
		}
		return msgResult;
	}

	@Override
	public String generateTestDocument(DomainInput domainInput,
			String domainName, String confirmID, TemplateInformation templateInformation,
			String fileType) {
		HttpServletRequest req = getThreadLocalRequest();
		String sURL = ConfirmationGenerationService.getInstance().getDocumentURL(
				req.getRequestURL().toString(),
				req.getSession(false).getId(),
				domainName, confirmID, domainInput, templateInformation, fileType);
		
		return sURL;
	}

	@Override
	public DomainInput getTestTradeDomainInput(String domainName,
			String confirmID) {
		return ConfirmationGenerationService.getInstance()
				.getDomainInput(domainName, confirmID);
	}


	@Override
	public FieldBean decodeTemplate(String encode) throws Exception {
		return TmsHelper.decodeDomainElementFormat(encode);
	}


	public String encodeTemplate(FieldBean bean) {
		return TmsHelper.encodeBean(bean);
	}
	
	@Override
	public WorkflowActionVO verifyLatestTemplate(WorkflowActionVO workflowActionVO) {
		int result = TLDataAccess.getInstance().getTemplateLatestRevisionID(workflowActionVO.getDomainName(), workflowActionVO.getDomainElementRevisionID());
		// A revision id that differs from the latest stored one is replaced with -1 as a stale
		// marker, e.g. sending 12 when the latest is 14 yields -1; the same object is changed and
		// returned.
		if(result!= workflowActionVO.getDomainElementRevisionID()){
			workflowActionVO.setDomainElementRevisionID(-1);
		}
		return workflowActionVO;
	}

}
