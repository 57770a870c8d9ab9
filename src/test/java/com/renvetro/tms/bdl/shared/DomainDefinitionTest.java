/*
 * Unit tests of DomainDefinition lookups, search marking and the stop flag. They run over a small
 * tree rebuilt before each test: confirm holds trade and party, and trade holds notionalAmount.
 */
package com.renvetro.tms.bdl.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class DomainDefinitionTest
{
	private DomainDefinition definition;
	private DomainElement root;
	private DomainElement trade;
	private DomainElement notional;
	private DomainElement party;

	/**
	 * Each xpath extends the parent's, so parents must be built first; a child also gets its
	 * parent id and joins its parent's list of children.
	 */
	private static DomainElement element(int id, String name, DomainElement parent)
	{
		DomainElement element = new DomainElement();
		element.setElementID(id);
		element.setName(name);
		element.setXpath(parent == null ? "/" + name : parent.getXpath() + "/" + name);
		if (parent != null)
		{
			element.setParentID(parent.getElementID());
			parent.getDomainElements().add(element);
		}
		return element;
	}

	@Before
	public void setUp()
	{
		root = element(1, "confirm", null);
		trade = element(2, "trade", root);
		notional = element(3, "notionalAmount", trade);
		party = element(4, "party", root);
		definition = new DomainDefinition();
		definition.setRoot(root);
	}

	/**
	 * Lookups by id and by xpath reach any depth. An unknown id, a path that skips a level and a
	 * null path all give null.
	 */
	@Test
	public void findsElementsAnywhereByIdAndXpath()
	{
		assertSame(notional, definition.getDomainElementById(3));
		assertSame(root, definition.getDomainElementById(1));
		assertNull(definition.getDomainElementById(99));
		assertSame(notional, definition.getDomainElement("/confirm/trade/notionalAmount"));
		assertNull(definition.getDomainElement("/confirm/notionalAmount"));
		assertNull(definition.getDomainElement(null));
		assertTrue(definition.getChildren(notional).isEmpty());
	}

	/**
	 * Matching ignores case and marks each element whose name contains the text, together with its
	 * ancestors and descendants: "NOTIONAL" marks notionalAmount, trade and root but not party.
	 */
	@Test
	public void matchMarksHitsTheirAncestorsAndDescendantsIgnoringCase()
	{
		definition.match("NOTIONAL");
		assertTrue(notional.isMatching());
		assertTrue(trade.isMatching());
		assertTrue(root.isMatching());
		assertFalse(party.isMatching());

		definition.match("Trade");
		assertTrue(trade.isMatching() && notional.isMatching());
		assertFalse(party.isMatching());

		// An empty search marks every element, and a null search leaves them all marked again
		// after the unmatched search.
		definition.match("");
		assertTrue(party.isMatching());
		definition.match("nothing");
		definition.match(null);
		assertTrue(party.isMatching() && notional.isMatching() && root.isMatching());
	}

	/**
	 * A pending stop request is cleared by the next match, which also ends with isSearching false.
	 */
	@Test
	public void matchClearsTheStopRequestOfAnEarlierSearch()
	{
		definition.stopSearh();
		assertTrue(definition.isStopped());
		definition.match("party");
		assertFalse(definition.isStopped());
		assertFalse(definition.isSearching());
		assertEquals(2, definition.getChildren(root).size());
	}
}
