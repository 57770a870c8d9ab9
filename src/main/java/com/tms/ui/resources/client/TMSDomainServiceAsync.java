/*
 * Client-side twin of TMSDomainService. Each call returns at once, and the result or failure
 * arrives later through the AsyncCallback, whose type matches the synchronous return type.
 */
package com.tms.ui.resources.client;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.google.gwt.user.client.rpc.AsyncCallback;

public interface TMSDomainServiceAsync
{

  public void getDomainDefinition(String domainName,
      AsyncCallback<DomainDefinition> objCallback);

  public void updateBLDDomainElement(String domainName, DomainElement element,
      AsyncCallback<DomainElement> objCallback);
  
  public void retrieveDomainElementById(String domainName, int elementId,
      AsyncCallback<DomainElement> objCallback);
  
  public void encodeField(FieldBean field,
      AsyncCallback<String> objCallback);

  /**
   * A failure in decodeField comes to objCallback.onFailure; nothing is thrown here.
   */
  public void decodeField(String encodedField,
      AsyncCallback<FieldBean> objCallback);
}
