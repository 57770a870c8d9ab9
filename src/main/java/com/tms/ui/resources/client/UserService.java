/*
 * Declares the synchronous RPC contract of the user servlet: a user's access for one domain and
 * two views of the domain list, one keyed by Integer.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.TemplateDomain;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.renvetro.tms.bdl.shared.UserAccessException;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.HashMap;

@RemoteServiceRelativePath("../servlet/userServlet")

public interface UserService extends RemoteService {
	UserAccess getUserAccess(String domainName) throws UserAccessException;
	HashMap<Integer, TemplateDomain> getDomainsList();
	String[] getDomains() throws UserAccessException;
}
