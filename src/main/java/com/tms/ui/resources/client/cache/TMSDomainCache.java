/*
 * Keeps the definition of the one domain the client is working in. load records the name, clears
 * the held definition and requests it through TMSDomainService; until the reply arrives or fails,
 * isLoading is true and getDomainDefinition returns null.
 */
package com.tms.ui.resources.client.cache;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSDomainService;
import com.tms.ui.resources.client.TMSDomainServiceAsync;
import com.tms.ui.resources.client.TMSResourceCache;

public class TMSDomainCache {
	private static String DOMAIN_NAME = null;
	private static DomainDefinition domainDefinition = null;
	private static TMSDomainServiceAsync tmsDomainService = GWT
			.create(TMSDomainService.class);
	private static boolean failedLoadingDomainDefinition = false;

	public static boolean isLoading() {
		if (domainDefinition == null && !failedLoadingDomainDefinition)
			return true;
		else
			return false;
	}

	/**
	 * Clearing the definition first forces a fresh request even if the same domain was loaded
	 * before.
	 */
	public static void load(String domainName) {
		DOMAIN_NAME = domainName;
		domainDefinition = null;
		failedLoadingDomainDefinition = false;
		loadDefinition();
	}

	public static String getDomainName() {
		return DOMAIN_NAME;
	}

	public static TMSDomainServiceAsync getTMSDomainService() {
		return tmsDomainService;
	}

	private static void loadDefinition() {
		if (domainDefinition == null) {
			// A reply for a domain that a later load() has replaced is dropped.
			final String requestedDomain = DOMAIN_NAME;
			getTMSDomainService().getDomainDefinition(DOMAIN_NAME,
					new AsyncCallback<DomainDefinition>() {
						public void onSuccess(DomainDefinition result) {
							// The check compares references, so it only passes while DOMAIN_NAME
							// still holds the very string captured for this request.
							if (requestedDomain != DOMAIN_NAME)
								return;
							domainDefinition = result;
						}

						public void onFailure(Throwable caught) {
							if (requestedDomain != DOMAIN_NAME)
								return;
							WindowWidget.alert(
									TMSResourceCache.getMessageBundle()
											.systemName(),
									"Error retrieving domain definition."+caught.getMessage());
							// The flag stays set until the next load, keeping isLoading false
							// after a failure.
							failedLoadingDomainDefinition = true;
						}
					});
		}
	}

	public static DomainDefinition getDomainDefinition() {
		return domainDefinition;
	}
	
}
