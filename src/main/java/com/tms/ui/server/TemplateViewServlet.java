/*
 * Streams Word or PDF documents to the browser as downloads, choosing the path by the type request
 * parameter. LETTER and TEST requests return bytes produced elsewhere, TEST from confirmation
 * generation and LETTER from the template store, while any other type returns a template as a
 * macro-enabled DOCM. For templates the caller's access decides whether the copy opens read-only,
 * and every request cookie is written into the template's properties in 200-character pieces so
 * the document carries them. GET and POST are handled the same way.
 */
package com.tms.ui.server;

import com.renvetro.tms.bdl.server.ResourceManager;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.renvetro.tms.bdl.shared.UserAccessException;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.document.generation.ConfirmationGenerationService;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.server.template.TemplateHome;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility to view/download a copy of the template either in PDF or DOCM.
 * 
 */
public class TemplateViewServlet extends HttpServlet {
	private static ICustomLogger LOGGER = OTCLogManager.registerClass(TemplateViewServlet.class);
	private static final long serialVersionUID = 9111526123014559406L;
	/**
	 * Read once in init from the CALLBACK_URL property and passed into every template retrieval;
	 * it stays null until init runs.
	 */
	private String callbackUrl = null;

    @Override
    public void init() throws ServletException {
        super.init();
        callbackUrl = ResourceManager.getInstance().getPropertyValue("","CALLBACK_URL");
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        processRequest(req, resp);
    }

	/**
	 * Process the request, type, name and domain is read from HttpServletRequest.
	 */
    private void processRequest(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException	{
    	String type = req.getParameter("type");
    	String name = req.getParameter("name");
    	String domainName = req.getParameter("domain");
    	
    	// The content type follows the name: .pdf or .docm found past its first character picks
    	// PDF or macro-enabled Word, and any other name falls back to PDF.
    	if("LETTER".equals(type) || "TEST".equals(type)) {
   			resp.setHeader("Content-Disposition", "attachment; filename=" + name);
   	        resp.addHeader("Content-Description", name);
   			resp.addHeader("Connection", "close");
           if (name.indexOf(".pdf") > 0)
           	resp.setContentType("application/pdf");
           else if (name.indexOf(".docm") > 0)
           	resp.setContentType("application/vnd.ms-word.document.macroEnabled.12");
           else
        	   resp.setContentType("application/pdf");
           resp.setCharacterEncoding("UTF-8");

        	byte[] templateBytes = null;
        	if("TEST".equals(type)) {
        		TemplateInformation templateInformation = null;
        		
        		String domainElementID = req.getParameter("domainElementID");
        		String domainElementRevisionID = req.getParameter("domainElementRevisionID");
        		String confirmID = req.getParameter("confirmID");
        		// Template identity is sent only when both ids are present; otherwise null goes to
        		// the generation service along with the confirmation id, domain and name.
        		if(domainElementID != null && domainElementRevisionID != null) {
	        		templateInformation = new TemplateInformation();
	        		templateInformation.setDomainElementID(Integer.parseInt(domainElementID));
	        		templateInformation.setDomainElementRevisionID(Integer.parseInt(domainElementRevisionID));
        		}
        		templateBytes = ConfirmationGenerationService.getInstance().getGeneratedTestDocument(confirmID, domainName, templateInformation, name);
        		
        		
        	} else {
              	templateBytes = TemplateHome.instance().retrieveGeneratedDocument(name, domainName);
        	}
        	
    		OutputStream os = resp.getOutputStream();
            try {
            	// The length read sits inside the try, so a null byte array, like a failed write,
            	// reaches the container as a ServletException.
            	resp.setContentLength(templateBytes.length);
            	os.write(templateBytes);
            } catch (Exception e) {
                throw new ServletException(e);
            }
        	return;
    	}

        // else is a template request
        String domainElementRevisionIDStr = req.getParameter("domainElementRevisionID");
        Integer domainElementRevisionID = null;
        Template templ = null;

        // for templates

       	UserAccess ua = null;
		try {
			ua = UserServiceImpl.getUserAccess(domainName, req);
		} catch (UserAccessException e) {
			LOGGER.error("In processRequest", e);
		}
    	// Access defaults to read-only: a failed access lookup is only logged, and only a
    	// UserAccess that reports not read-only opens the template for editing.
    	boolean isReadOnly = true;
    	if(ua != null && !ua.isReadOnly())
    		isReadOnly = false;
        	
        // A revision id selects that exact revision; without one the template is found by domain
        // and name. Both paths need an existing session, since getSession(false) is dereferenced.
        if (domainElementRevisionIDStr != null) {
        	domainElementRevisionID = Integer.valueOf(domainElementRevisionIDStr);
			templ = TemplateHome.instance().retrieveTemplateContent(domainName, domainElementRevisionID,
					req.getRequestURL().toString(), callbackUrl, req.getSession(false).getId(), isReadOnly);
        } else {
			templ = TemplateHome.instance().retrieveTemplateContent(domainName, name, req.getRequestURL().toString(), callbackUrl,
					req.getSession(false).getId(), isReadOnly);
        }


        resp.setContentType("application/vnd.ms-word.document.macroEnabled.12");
        resp.setCharacterEncoding("UTF-8");
        resp.setHeader("Content-Disposition", "attachment; filename=" + templ.getProperty("templateName") + ".docm;");
        resp.addHeader("Content-Description", templ.getProperty("templateName") + ".docm");

        // transfer cookies from the web client into the template properties
    	StringBuilder sbCookie = new StringBuilder();
    	Cookie[] ck = req.getCookies();
    	// Cookies are keyed by name, so duplicates collapse to the last one in the request array;
    	// each remaining cookie is also added back onto the response.
    	HashMap<String, Cookie> hmCookie = new HashMap<String, Cookie>();
    	if(ck != null && ck.length > 0) {
    		for (Cookie c : ck){
    			hmCookie.put(c.getName(),c);
    		}
    		for(Cookie c : hmCookie.values()) {
    			if(sbCookie.length() > 0)
            		sbCookie.append(",");
            	sbCookie.append(c.getName());        	

            	String sVal = c.getValue();
    			resp.addCookie(c);
    			
    			// Each cookie becomes a count property plus numbered pieces: a 450-character value
    			// named sid yields sid=3, sid_1 and sid_2 of 200 characters and sid_3 of 50, and
    			// templatescookie lists the names separated by commas.
    			String[] cBlocks = splitValue(sVal);
    			templ.setProperty(c.getName(), cBlocks.length +"");
    			for(int i = 1; i <= cBlocks.length; i++) {
        			templ.setProperty(c.getName() + "_" + i, cBlocks[i-1]);
    			}	
    		}
    		templ.setProperty("templatescookie", sbCookie.toString());
    	}

    	
    	OutputStream os = resp.getOutputStream();
        try {
        	byte[] body = templ.getByteArray(WordFileFormatEnum.DOCM);
        	resp.setContentLength(body.length);
        	os.write(body);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
    

    /**
     * Spliting a String that exceeds 200 characters in n strings of 200 characters.
     * This important because we need to split Cookies in a bunch of values.
     * @param in String to split.
     * @return String[] with result.
     */
    public static String[] splitValue(String in) {
    	String[] result = null;
    	int size = 200;
    	int length = in.length();
    	if(length <= size) {
    		result = new String[1];
    		result[0] = in;
    		return result;
    	}
    	
    	int blocks = (in.length() - 1)/size;
    	result = new String[blocks + 1];
    	for(int i = 0; i < blocks; i++) {
    		result[i] = in.substring(i*size, (i*size)+size);
    	}
    	
    	result[blocks] = in.substring(((blocks-1)*size)+size);
    	return result;
    }
}
