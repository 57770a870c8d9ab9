// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): PromptCallback,
// written from its callers.
package com.renvetro.oasys.client.widget;

/**
 * Receives the answer of {@link WindowWidget#prompt}: the text entered, or null when the user
 * cancelled.
 */
public interface PromptCallback
{
	void onResult(String input);
}
