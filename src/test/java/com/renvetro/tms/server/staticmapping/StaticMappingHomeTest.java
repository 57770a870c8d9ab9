/*
 * Checks that StaticMappingHome gives a domain element the values of its user-defined list, and
 * that StaticRuleMapping lists that list's id.
 */
package com.renvetro.tms.server.staticmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvetro.tms.bdl.server.StaticRuleMapping;
import com.renvetro.tms.bdl.shared.DomainElement;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StaticMappingHomeTest
{
	@Test
	public void fieldGetsTheValuesOfItsList()
	{
		DomainElement currency = new DomainElement();
		currency.setUserDefinedListID("CurrencyList");
		// Compared as sets, so neither order nor duplicates in the source matter.
		assertEquals(new HashSet<String>(Arrays.asList("USD", "EUR", "GBP", "JPY", "CHF", "CAD")),
					 new StaticMappingHome().getStaticMappingValues(currency));
		// An element with no list id gets an empty result, not an exception.
		assertTrue(new StaticMappingHome().getStaticMappingValues(new DomainElement()).isEmpty());
		assertTrue(Arrays.asList(StaticRuleMapping.getInstance().getMapIDList()).contains("CurrencyList"));
	}
}
