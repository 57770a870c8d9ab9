/*
 * Callback contract that receives the name of a domain that changed.
 */
package com.tms.ui.client;

public interface IDomainChangeListener {

	public void onDomainChange(String domainName);
}
