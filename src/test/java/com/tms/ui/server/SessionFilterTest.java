/*
 * Checks that SessionFilter redirects a request carrying no user to the server root, built from
 * the request's own scheme, host and port. Java dynamic proxies implement the servlet request,
 * response and filter config, so no container is needed. The response proxy stores the
 * sendRedirect argument in a one-element array, and the assertion reads it from there.
 */
package com.tms.ui.server;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class SessionFilterTest
{
	@Test
	public void redirectsARequestWithoutSessionToTheRootInItsOwnScheme() throws Exception
	{
		// Only the four methods needed to rebuild the URL give an answer. Every other call returns
		// null, including getParameter, getHeader and getSession, so the request names no user.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName())
					{
						case "getScheme": return "https";
						case "getProtocol": return "HTTP/1.1";
						case "getServerName": return "localhost";
						// This value is returned boxed, and the proxy unboxes it for the int
						// return type; it shows up in the expected URL as :8443.
						case "getServerPort": return 8443;
						default: return null;
					}
				});
		// A one-element array lets the lambda record the redirect target, because a lambda can
		// capture only effectively final locals.
		final String[] redirect = new String[1];
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if ("sendRedirect".equals(method.getName()))
					{
						redirect[0] = (String) args[0];
					}
					return null;
				});
		SessionFilter filter = new SessionFilter();
		filter.init((FilterConfig) Proxy.newProxyInstance(FilterConfig.class.getClassLoader(), new Class<?>[] { FilterConfig.class },
				(proxy, method, args) -> null));
		// Passing a null chain would throw a NullPointerException if the filter passed the request
		// on, so the test also shows that the filter only redirects.
		filter.doFilter(request, response, null);
		assertEquals("https://localhost:8443/", redirect[0]);
	}
}
