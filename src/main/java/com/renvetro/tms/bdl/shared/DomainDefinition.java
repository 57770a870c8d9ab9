package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The domain (BDL) tree of one domain, also used for the template library. Elements are found by
 * id or xpath anywhere below the root. match marks the elements a search shows; it runs to the end
 * in one call, and the searching/stopped flags let a newer search supersede an older one.
 */
public class DomainDefinition implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String domainName;
	private DomainElement root;
	private transient boolean searching;
	private transient boolean stopped;

	public DomainDefinition()
	{
	}

	public String getDomainName()
	{
		return domainName;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}

	public DomainElement getRoot()
	{
		return root;
	}

	public void setRoot(DomainElement root)
	{
		this.root = root;
	}

	/**
	 * Returns the direct children of the element, never null.
	 */
	public ArrayList<DomainElement> getChildren(DomainElement element)
	{
		if (element == null || element.getDomainElements() == null)
		{
			return new ArrayList<DomainElement>();
		}
		return element.getDomainElements();
	}

	/**
	 * Returns the element with that id below (or at) the root, or null.
	 */
	public DomainElement getDomainElementById(int elementId)
	{
		return find(root, elementId, null);
	}

	/**
	 * Returns the element with that xpath below (or at) the root, or null.
	 */
	public DomainElement getDomainElement(String xpath)
	{
		return xpath == null ? null : find(root, 0, xpath);
	}

	private DomainElement find(DomainElement element, int elementId, String xpath)
	{
		if (element == null)
		{
			return null;
		}
		if (xpath == null ? element.getElementID() == elementId : xpath.equals(element.getXpath()))
		{
			return element;
		}
		for (DomainElement child : getChildren(element))
		{
			DomainElement found = find(child, elementId, xpath);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Marks as matching each element whose name contains the key, ignoring case, each ancestor
	 * and each descendant of such an element; all others are marked not matching. A null or empty
	 * key marks every element as matching. Clears the stopped flag.
	 */
	public void match(String key)
	{
		stopped = false;
		searching = true;
		if (root != null)
		{
			match(root, key == null ? "" : key.toLowerCase(), false);
		}
		searching = false;
	}

	private boolean match(DomainElement element, String key, boolean belowHit)
	{
		boolean matching = belowHit || "".equals(key) || (element.getName() != null && element.getName().toLowerCase().contains(key));
		boolean hit = matching;
		for (DomainElement child : getChildren(element))
		{
			if (match(child, key, hit))
			{
				matching = true;
			}
		}
		element.setMatching(matching);
		return matching;
	}

	public boolean isSearching()
	{
		return searching;
	}

	public boolean isStopped()
	{
		return stopped;
	}

	/**
	 * Asks a running search to stop; the next match clears the flag.
	 */
	public void stopSearh()
	{
		stopped = true;
	}
}
