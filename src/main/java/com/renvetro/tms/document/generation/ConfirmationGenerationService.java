package com.renvetro.tms.document.generation;

import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.server.template.TemplateHome;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test documents generated from a template revision and a trade's data. A domain input edited on
 * the client waits here, kept for its user and confirm, until the document URL is opened.
 */
public class ConfirmationGenerationService
{
	private static final ConfirmationGenerationService INSTANCE = new ConfirmationGenerationService();

	private final ConcurrentHashMap<String, DomainInput> inputs = new ConcurrentHashMap<String, DomainInput>();

	private ConfirmationGenerationService()
	{
	}

	public static ConfirmationGenerationService getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The trade's data as an input of the domain, or null.
	 */
	public DomainInput getDomainInput(String domainName, String confirmID)
	{
		return ConfirmationGenerationInputService.getInstance().getDomainInput(domainName, confirmID);
	}

	/**
	 * The URL of the test document (confirm id plus the file type, ".pdf" or ".docm") of the trade
	 * and the template revision (null: the domain's root template). The input, when given, is kept
	 * for the session's user and fills the document in place of the trade's data.
	 */
	public String getDocumentURL(String requestURL, String sessionId, String domainName, String confirmID, DomainInput in,
			TemplateInformation ti, String fileType)
	{
		SessionObject so = SessionManager.getSessionObjectMap().get(sessionId);
		String key = key(so == null ? null : so.getSOEID(), confirmID);
		if (in != null)
		{
			inputs.put(key, in);
		}
		else
		{
			inputs.remove(key);
		}
		StringBuilder url = new StringBuilder(TemplateHome.getViewURL(requestURL, sessionId));
		url.append("?type=TEST&name=").append(TemplateHome.encode(confirmID + fileType));
		url.append("&domain=").append(TemplateHome.encode(domainName)).append("&confirmID=").append(TemplateHome.encode(confirmID));
		if (ti != null)
		{
			url.append("&domainElementID=").append(ti.getDomainElementID());
			url.append("&domainElementRevisionID=").append(ti.getDomainElementRevisionID());
		}
		return url.toString();
	}

	/**
	 * The template revision (null: the domain's root template) filled from the input kept for the
	 * current user and the confirm, else from the trade's data: a .docm when the file name holds
	 * ".docm", else a PDF.
	 */
	public byte[] getGeneratedTestDocument(String confirmID, String domainName, TemplateInformation ti, String fileName)
			throws IOException
	{
		DomainInput input = inputs.get(key(SessionManager.getCurrentUserID(), confirmID));
		if (input == null)
		{
			input = getDomainInput(domainName, confirmID);
		}
		if (input == null)
		{
			throw new FileNotFoundException("No trade " + confirmID);
		}
		TemplateHome home = TemplateHome.instance();
		int revisionID = ti == null ? home.getRootTemplateRevisionID(domainName) : ti.getDomainElementRevisionID();
		return home.generateDocument(domainName, revisionID, input, fileName);
	}

	private static String key(String userID, String confirmID)
	{
		return userID + "|" + confirmID;
	}
}
