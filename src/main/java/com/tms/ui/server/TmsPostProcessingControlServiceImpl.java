/*
 * Answers the client's request for post-processing control options by looking up the domain in the
 * key-to-list map of the one-to-many business rule named TmsSTPList. The result is null when the
 * domain has no entry or when the rule lookup throws IncorrectMethodUsageException, which is
 * logged.
 */
package com.tms.ui.server;

import com.renvetro.tms.utility.TMSBusinessRuleManagerService;
import com.citigroup.oasys.businessrules.staticdataframework.exceptions.IncorrectMethodUsageException;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.tms.ui.postprocessingcontrol.client.TmsPostProcessingControlService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class is implementation of the Remote Service 
 * to return the values of the POST Processing Control for a given domain
 * 
 */
public class TmsPostProcessingControlServiceImpl extends RemoteServiceServlet implements TmsPostProcessingControlService {

	private static ICustomLogger LOGGER = OTCLogManager.registerClass(TmsPostProcessingControlServiceImpl.class);
	private static final long serialVersionUID = 8369444942223270567L;


	public ArrayList<String> retrievePostProcessingControlOptions(String domain) {
		ArrayList<String> options = null;
		try {
			HashMap<String, ArrayList<String>> keyList = TMSBusinessRuleManagerService.getInstance().getKeyListValuesForOneToManyRule("TmsSTPList");
			// HashMap.get yields null for a domain absent from the rule, and that null is returned
			// as is.
			options = keyList.get(domain);
		} catch(IncorrectMethodUsageException e) {
			LOGGER.error("Exception in retrievePostProcessingControlOptions", e);
		}
		return options;
	}
}
