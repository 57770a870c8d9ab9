// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): ConfirmationCallback,
// written from its callers.
package com.renvetro.oasys.client.widget;

/**
 * Receives the answer of {@link WindowWidget#confirm}: true when the user confirmed.
 */
public interface ConfirmationCallback
{
	void onResult(boolean result);
}
