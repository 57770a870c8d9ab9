package com.tms.ui.server;

import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.citigroup.oasys.util.exception.SecurityBreachException;
import com.citigroup.oasys.util.exception.SessionManagerException;
import com.citigroup.oasys.util.exception.UserProfileServicesException;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;

import java.io.IOException;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//SessionFilter.java
//This filter looks up a session id for the request.  If it finds one there is nothing to do.  If 
//it does not find one then it crafts a URL and does a response.sendRedirect() 
//to the server root.  Otherwise it then passes the request on along the chain of filters.

public final class SessionFilter 
implements Filter {

private static ICustomLogger log = OTCLogManager.registerClass(SessionFilter.class);

private static final String APP_ID = "CTMS";

	// the filter configuration object we are
	// associated with.  If this value is null, 
	// then this filter instance is not currently configured
private FilterConfig filterConfig = null;



public void init(FilterConfig filterConfig) throws ServletException {
  this.filterConfig = filterConfig;
}

public void destroy() {
      this.filterConfig = null;
}

private String performUserIDCheck(HttpServletRequest request,ServletContext applicationScope) 
throws UserProfileServicesException, SecurityBreachException, SessionManagerException{
  return SessionManager.getSessionID(request, APP_ID, request.getRemoteHost());
}


public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain)
throws IOException, ServletException {
  
	if(request!= null && request instanceof HttpServletRequest && 
    response != null && response instanceof HttpServletResponse &&
    filterConfig != null) 
  {
		boolean proceed = true;
		try
{			
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			HttpSession httpSession = httpRequest.getSession(false);
			
			String sid = null;
			if(httpSession != null)
			{
				SessionManager.getInstance();
				SessionObject sessionObject = SessionManager.getSessionObjectMap().get(httpSession.getId());
				if(sessionObject != null)
				{
					sid = sessionObject.getSessionID();
				}
			}
			
			try 
			{
				if(sid == null)
				{
					sid = performUserIDCheck(httpRequest, filterConfig.getServletContext());
				}  
			}
catch (Throwable t) { log.error(t);	} //CATCH

			if(sid == null)
			{
				/* send redirect to the server root if no session id could be found */
				proceed = false;
				URL url = new URL(httpRequest.getScheme(),httpRequest.getServerName(),httpRequest.getServerPort(),"/");          				
				HttpServletResponse httpServletResponse = (HttpServletResponse) response;          			
				httpServletResponse.sendRedirect(url.toExternalForm());				       
			}
		}
    
		finally 
		{
			if(proceed && chain != null) {
				chain.doFilter(request,response);
			}
		}
} 
}//doFilter()
}
