// Stand-in for the platform collection type (com.citigroup.oasys.util.primitive.OTCCollection) that
// the sign-in service returns group and privilege lists in.
package com.citigroup.oasys.util.primitive;

import java.util.ArrayList;
import java.util.Collection;

public class OTCCollection<T>
{
	private final ArrayList<T> items;

	public OTCCollection(Collection<T> items)
	{
		this.items = new ArrayList<T>(items);
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public boolean contains(Object o)
	{
		return items.contains(o);
	}
}
