/*
 * Works out which template domains a session user may see and what role the user holds in one of
 * them, from the group list on the user's SessionObject. A group grants a domain when it equals
 * the prefix constant, a hyphen, the domain name, a hyphen and one of the ReadOnly,
 * TemplateMaintainer or TemplateAuthorizer suffixes. The static overloads take the request
 * explicitly, and the template view servlet calls the static getUserAccess directly, while the RPC
 * methods pass the thread-local request. Missing groups, domains or matches are reported as
 * UserAccessException with a message key.
 */
package com.tms.ui.server;

import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.TemplateDomain;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.renvetro.tms.bdl.shared.UserAccessException;
import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.citigroup.oasys.util.primitive.OTCCollection;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.tms.ui.resources.client.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Server-side implementation of the UserService RPC.
 */
@SuppressWarnings("serial")
public class UserServiceImpl extends RemoteServiceServlet implements
        UserService {


    /**
     * Groups match by exact string equality, e.g. for domain FX the maintainer group is the prefix
     * followed by -FX-TemplateMaintainer.
     */
    private static final String TMS_PRIVILEGE_PREFIX = "CWMContentTemplateManager";
    private static final String TMS_PRIVILEGE_READONLY = "ReadOnly";
    private static final String TMS_PRIVILEGE_MAINTAINER = "TemplateMaintainer";
    private static final String TMS_PRIVILEGE_APPROVER = "TemplateAuthorizer";


    @Override
    public String[] getDomains() throws UserAccessException {
        return getDomains(getThreadLocalRequest());
    }
    
    /**
     * Returns the names of the domains the session user holds a template privilege for.
     */
    public static String[] getDomains(HttpServletRequest req) throws UserAccessException {
        
        SessionObject so = SessionManager.getInstance().getSessionObjectMap().get(req.getSession(false).getId());
        // An empty group list and a list with no matching domain both end in the
        // noTemplateGroupExist key, while an empty domain table gives noDomainAvailable.
        OTCCollection<?> privileges = so.getTeamMember().getGroupList();
        if(privileges == null || privileges.isEmpty()) {
            throw new UserAccessException("noTemplateGroupExist");
        }
        
        HashMap<Integer, TemplateDomain> domains = TLDataAccess.getInstance().getDomains();
        if(domains == null || domains.isEmpty()) {
            throw new UserAccessException("noDomainAvailable");
        }

        ArrayList<String> result = new ArrayList<String>();
        Set<Integer> domainIDs = domains.keySet();
        // Names come out in the HashMap's key iteration order, which is not guaranteed to follow
        // domain id or name.
        for(Integer domainID : domainIDs) {
            TemplateDomain d = domains.get(domainID);
            if(isDomainExistInPrivileges(d.getDomainName(), privileges)) {
                result.add(d.getDomainName());
            }
        }
        
        if(result.size()<=0) {
            throw new UserAccessException("noTemplateGroupExist");
        }
        
        String[] resultArray = new String[result.size()];
        result.toArray(resultArray);
        return resultArray;
    }

    public HashMap<Integer, TemplateDomain> getDomainsList() {
        HttpServletRequest req = getThreadLocalRequest();
        
        SessionObject so = SessionManager.getInstance().getSessionObjectMap().get(req.getSession(false).getId());
        OTCCollection<?> privileges = so.getTeamMember().getListOfPrivileges();
        if(privileges == null || privileges.isEmpty()) {
        }
        
        HashMap<Integer, TemplateDomain> domains = TLDataAccess.getInstance().getDomains();
        if(domains == null || domains.isEmpty()) {
        }

        // Removing through the key-set iterator deletes the entry from the map itself, so the same
        // map object returned by getDomains comes back with unmatched domains taken out; here the
        // domain name itself must appear in the list of privileges.
        Set<Integer> domainIDs = domains.keySet();
        
        Iterator<Integer> it = domainIDs.iterator();
        while(it.hasNext()) {
            Integer domainID = it.next();
            TemplateDomain d = domains.get(domainID);
            if(!privileges.contains(d.getDomainName())) {
                it.remove();
            }
        }
        
        return domains;
    }


    public static UserAccess getUserAccess(String domainName, HttpServletRequest req) throws UserAccessException {
        UserAccess ua = new UserAccess();
        SessionObject so = SessionManager.getInstance().getSessionObjectMap().get(req.getSession(false).getId());
        OTCCollection<?> privileges = so.getTeamMember().getGroupList();
        
        // A null or empty domain falls back to the first name from getDomains, which itself throws
        // when the user has no matching domain.
        if(domainName == null || "".equals(domainName)) {
            String[] domainList = getDomains(req);
            if(domainList == null || domainList.length <= 0)
                throw new UserAccessException("noTemplateGroupExist");
            domainName = domainList[0];
        }
        // Maintainer and authorizer groups each clear read-only and can both apply; a user with
        // only the ReadOnly group still gets the domain set, with the read-only flag left as
        // UserAccess starts it.
        if(isDomainExistInPrivileges(domainName, privileges)) {
            if(privileges.contains(TMS_PRIVILEGE_PREFIX + "-" + domainName + "-" + TMS_PRIVILEGE_MAINTAINER)){
                ua.setTemplateMaintainer(true);
                ua.setReadOnly(false);
            }
            if(privileges.contains(TMS_PRIVILEGE_PREFIX + "-" + domainName + "-" + TMS_PRIVILEGE_APPROVER)) {
                ua.setTemplateAuthorizer( true);
                ua.setReadOnly(false);
            }
            ua.setDomain(domainName);
        }
        
        // No domain set means no group matched, so the request is refused instead of returning an
        // empty access object.
        if(ua.getDomain() == null) {
            throw new UserAccessException("noTemplateGroupExist");
        }
        
        ua.setUserName(so.getUserName());
        ua.setUserID(so.getSOEID());

        return ua;
    }
   
    @Override
    public UserAccess getUserAccess(String domainName) throws UserAccessException {
        return getUserAccess(domainName, getThreadLocalRequest());
    }
    
    /**
     * Checks whether the privileges contain a ReadOnly, maintainer or authorizer group for the domain.
     */
    private static boolean isDomainExistInPrivileges(String domainName, OTCCollection privileges) {
        // A null domain or group list counts as no access.
        if(domainName == null || privileges == null) {
            return false;
        }
        
        if(privileges.contains(TMS_PRIVILEGE_PREFIX + "-" + domainName + "-" + TMS_PRIVILEGE_READONLY) ||
                privileges.contains(TMS_PRIVILEGE_PREFIX + "-" + domainName + "-" + TMS_PRIVILEGE_MAINTAINER) ||
                privileges.contains(TMS_PRIVILEGE_PREFIX + "-" + domainName + "-" + TMS_PRIVILEGE_APPROVER) ) {
            return true;
        }
        
        return false;
    }
    
}
