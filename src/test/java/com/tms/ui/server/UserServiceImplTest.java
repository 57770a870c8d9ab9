/*
 * Checks that UserServiceImpl.getDomainsList returns the domains named by the signed-in user's
 * privileges. domainsOf signs a user in through SessionManager.getSessionID using request and
 * session proxies. It then hands the same request to the service through perThreadRequest and
 * collects the domain names. maker is expected to get FX and RATES, and nogroup to get none.
 */
package com.tms.ui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.citigroup.oasys.security.SessionManager;
import com.renvetro.tms.bdl.shared.TemplateDomain;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class UserServiceImplTest
{
	/**
	 * getDomainsList as the user signed in through the sign-in service, serving a request of his.
	 */
	private static HashSet<String> domainsOf(final String user) throws Exception
	{
		final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> "getId".equals(method.getName()) ? "session-" + user : null);
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> "getSession".equals(method.getName()) ? session
						: "getParameter".equals(method.getName()) && "user".equals(args[0]) ? user : null);
		// This registers the session for the user named by the request's user parameter, before
		// the service reads that request.
		SessionManager.getSessionID(request, "TMS", "localhost");
		UserServiceImpl service = new UserServiceImpl()
		{
			{
				// An instance initializer of this anonymous subclass fills the inherited
				// perThreadRequest field on the test thread, so getDomainsList sees this request
				// as the current one.
				perThreadRequest = new ThreadLocal<HttpServletRequest>();
				perThreadRequest.set(request);
			}
		};
		HashSet<String> names = new HashSet<String>();
		for (TemplateDomain domain : service.getDomainsList().values())
		{
			names.add(domain.getDomainName());
		}
		return names;
	}

	@Test
	public void domainsListHoldsTheDomainsOfTheUsersPrivileges() throws Exception
	{
		assertEquals(new HashSet<String>(Arrays.asList("FX", "RATES")), domainsOf("maker"));
		assertTrue(domainsOf("nogroup").isEmpty());
	}
}
