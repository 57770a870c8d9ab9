/*
 * Caches one tree per domain name in a concurrent map shared by every caller of getInstance. A
 * lookup that misses calls reloadDomain. reloadDomain reads the domain's flat element rows from
 * TLDataAccess, hangs each row under its parent, gives every element an xpath built from the
 * names, and caches the result. A domain without a root row is removed from the cache instead.
 */
package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The domain definitions (BDL trees) built from the database, cached by domain name until
 * reloadDomain. xpaths are built from the names: "/Root/Trade/Currency".
 */
public class DomainMapping
{
	private static final DomainMapping INSTANCE = new DomainMapping();

	private final ConcurrentHashMap<String, DomainDefinition> definitions = new ConcurrentHashMap<String, DomainDefinition>();

	private DomainMapping()
	{
	}

	public static DomainMapping getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return the domain's definition, or null for an unknown domain
	 */
	public DomainDefinition getDomainDefinition(String domainName)
	{
		if (domainName == null)
		{
			return null;
		}
		DomainDefinition definition = definitions.get(domainName);
		// Any miss goes to the database; an unknown domain is never cached, so every lookup of it
		// queries again.
		if (definition == null)
		{
			reloadDomain(domainName);
			definition = definitions.get(domainName);
		}
		return definition;
	}

	/**
	 * Rebuilds the domain's definition from the database.
	 */
	public void reloadDomain(String domainName)
	{
		ArrayList<DomainElement> elements = TLDataAccess.getInstance().getDomainElements(domainName);
		HashMap<Integer, DomainElement> byId = new HashMap<Integer, DomainElement>();
		for (DomainElement element : elements)
		{
			byId.put(element.getElementID(), element);
		}
		DomainElement root = null;
		// Runs only after byId is complete, so a child is linked even when its parent's row comes
		// later; children are added in list order, which becomes their sibling order.
		for (DomainElement element : elements)
		{
			if (element.getParentID() == 0)
			{
				root = element;
			}
			else
			{
				byId.get(element.getParentID()).getDomainElements().add(element);
			}
		}
		if (root == null)
		{
			definitions.remove(domainName);
			return;
		}
		// The empty parent xpath gives the root "/Root" and its child Trade "/Root/Trade".
		setXpath(root, "");
		DomainDefinition definition = new DomainDefinition();
		definition.setDomainName(domainName);
		definition.setRoot(root);
		definitions.put(domainName, definition);
	}

	private void setXpath(DomainElement element, String parentXpath)
	{
		element.setXpath(parentXpath + "/" + element.getName());
		for (DomainElement child : element.getDomainElements())
		{
			setXpath(child, element.getXpath());
		}
	}
}
