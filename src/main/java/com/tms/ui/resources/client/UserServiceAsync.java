/*
 * Asynchronous twin of UserService: same calls, each result delivered to the trailing callback
 * instead of returned.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.TemplateDomain;
import com.renvetro.tms.bdl.shared.UserAccess;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.HashMap;

public interface UserServiceAsync {
	void getUserAccess(String domainName, AsyncCallback<UserAccess> callback);
	void getDomainsList(AsyncCallback<HashMap<Integer, TemplateDomain>> asyncCallback);
	void getDomains(AsyncCallback<String[]> asyncCallback);
}
