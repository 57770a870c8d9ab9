/*
 * Server-side RPC servlet for domain data. It reads domain definitions and elements from the
 * DomainMapping singleton and writes element updates through TLDataAccess. After each successful
 * write it reloads the affected domain, so the element it returns reflects the stored state. Field
 * bean encoding and decoding go straight to TmsHelper.
 */
package com.tms.ui.server;

import com.renvetro.tms.bdl.server.DomainMapping;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.server.TmsHelper;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.tms.ui.resources.client.TMSDomainService;
import com.tms.ui.resources.shared.ServerException;

public class TMSDomainServiceImpl extends RemoteServiceServlet implements
		TMSDomainService {

	private static final long serialVersionUID = -1632057631496557651L;

	@Override
	public DomainDefinition getDomainDefinition(String domainName) {
		return DomainMapping.getInstance().getDomainDefinition(domainName);
	}

	@Override
	public DomainElement updateBLDDomainElement(String domain, DomainElement domainElement) throws ServerException {
		try {
			TLDataAccess.getInstance().updateDomainElementToDB(domainElement);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServerException(ex.getMessage());
		}
		// The reload runs only after a successful write. Any failure in the database step is
		// printed and rethrown as ServerException with just its message, so the reload and re-read
		// are skipped.
		DomainMapping.getInstance().reloadDomain(domain);
		return retrieveDomainElementById(domain, domainElement.getElementID());
	}

	@Override
	public DomainElement retrieveDomainElementById(String domain, int domainElementId) {
		DomainDefinition domainDefinition = DomainMapping.getInstance().getDomainDefinition(domain);
		
		// An unknown domain name yields null rather than an exception; how an unknown element ID
		// is handled is left to getDomainElementById.
		if (domainDefinition != null){
			return domainDefinition.getDomainElementById(domainElementId);
		}
		return null;
	}

	@Override
	public FieldBean decodeField(String encode) throws Exception {		
		return TmsHelper.decodeDomainElementFormat(encode);		
	}

	@Override
	public String encodeField(FieldBean bean) {
		return TmsHelper.encodeBean(bean);
	}
	
}
