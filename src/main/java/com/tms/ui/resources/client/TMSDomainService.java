/*
 * GWT RPC interface for reading and updating domain definitions and elements. The servlet path is
 * resolved against the module base URL. TMSDomainServiceAsync must match each method here with the
 * same parameters plus a callback.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.tms.ui.resources.shared.ServerException;

@RemoteServiceRelativePath("../servlet/tmsDomainServlet")
public interface TMSDomainService extends RemoteService
{
  public DomainDefinition getDomainDefinition(String domainName);
  
  /**
   * Because ServerException is declared, a server failure reaches the caller's callback as
   * onFailure with that exception.
   */
  public DomainElement updateBLDDomainElement(String domainName, DomainElement element) throws ServerException;
  
  public DomainElement retrieveDomainElementById(String domainName, int elementId);

  public String encodeField(FieldBean field);

  public FieldBean decodeField(String encodedField) throws Exception;

}
