package com.renvetro.tms.server.staticmapping;

import com.renvetro.tms.bdl.server.StaticRuleMapping;
import com.renvetro.tms.bdl.shared.DomainElement;

import java.util.HashSet;

/**
 * Values a field may take from its user-defined list.
 */
public class StaticMappingHome
{
	/**
	 * @return the values of the field's user-defined list; empty when the field has none
	 */
	public HashSet<String> getStaticMappingValues(DomainElement field)
	{
		if (field == null)
		{
			return new HashSet<String>();
		}
		return new HashSet<String>(StaticRuleMapping.getInstance().getValues(field.getUserDefinedListID()));
	}
}
