/*
 * Holds the business static rules, fetched once through TMSService and kept in a static map keyed
 * by rule name. load starts the request; isLoading stays true until the reply either fills the map
 * or sets the failure flag. The getters read the map directly, so they require a successful load
 * first.
 */
package com.tms.ui.resources.client.cache;

import com.renvetro.oasys.client.widget.WindowWidget;
import com.renvetro.tms.bdl.shared.BusinessStaticRule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.tms.ui.resources.client.TMSResourceCache;
import com.tms.ui.resources.client.TMSService;
import com.tms.ui.resources.client.TMSServiceAsync;

import java.util.ArrayList;
import java.util.HashMap;

public class TMSBusinessRuleMappingCache {
	private static HashMap<String, BusinessStaticRule> ruleSet = null;
	private static TMSServiceAsync tmsService = GWT.create(TMSService.class);
	private static boolean failedLoadingRuleSet = false;

	public static boolean isLoading() {
		if (ruleSet == null && !failedLoadingRuleSet)
			return true;
		else
			return false;
	}
	
	/**
	 * The argument is not read; the call only clears the failure flag and requests rules if none
	 * are held.
	 */
	public static void load(String dummy) {
		failedLoadingRuleSet = false;
		loadBusinessStaticRule();
	}
	
	public static TMSServiceAsync getTMSService() {
		return tmsService;
	}
	
	public static ArrayList<BusinessStaticRule> getBusinessStaticRule() {
		ArrayList<BusinessStaticRule> result = new ArrayList<BusinessStaticRule>();
		result.addAll(ruleSet.values());
		return result;
	}
	
	public static BusinessStaticRule getBusinessStaticRule(String mappingId) {
		return ruleSet.get(mappingId);
	}

	private static void loadBusinessStaticRule() {
		failedLoadingRuleSet = false;
		if (ruleSet == null) {
			getTMSService().getBusinessStaticRule(new AsyncCallback<ArrayList<BusinessStaticRule>>() {
					public void onSuccess(ArrayList<BusinessStaticRule> result) {
						HashMap<String, BusinessStaticRule> aMap = new HashMap<String, BusinessStaticRule>();
						// Rules sharing a name overwrite each other, so the last one in the reply
						// is kept.
						for (BusinessStaticRule bsr : result) {
							aMap.put(bsr.getName(), bsr);
						}
						// The map is published only after it is complete, so readers see either
						// nothing or every rule.
						ruleSet = aMap;
					}

					public void onFailure(Throwable caught) {
						failedLoadingRuleSet = true;
						WindowWidget.alert(TMSResourceCache.getMessageBundle().systemName(), "Error retrieving Static Mappings."+caught.getMessage());

					}
				});
		}
	}
	public static String[] getRuleSet() {		
		return ruleSet.keySet().toArray(new String[0]);
	}
}
