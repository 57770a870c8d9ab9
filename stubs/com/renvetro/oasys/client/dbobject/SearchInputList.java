// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): SearchInputList,
// written from its callers.
package com.renvetro.oasys.client.dbobject;

import java.io.Serializable;

/**
 * Base of the search inputs sent with a database search. Subclasses holding inputs decide whether
 * they restrict the search enough to run it.
 */
public class SearchInputList implements Serializable
{
	public SearchInputList()
	{
	}

	/**
	 * @return whether the search may run; this base holds no input that could make it too broad
	 */
	public boolean validateForPerformance()
	{
		return true;
	}
}
