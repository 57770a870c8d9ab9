/*
 * Checks that Criteria.toXML and CriteriaElementParser.parseXML round-trip a condition tree: an OR
 * connector holding two conditional function criteria, plus an empty Criteria. The parsed tree is
 * compared through its XML, its literal text and the parameters of each child.
 */
package com.renvetro.tms.server.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;

import org.junit.Test;

public class CriteriaElementParserTest
{
	/**
	 * Attaches the descriptor that the factory holds for the id, as the parser is expected to do
	 * on its own.
	 */
	private static FunctionCriteria function(String id)
	{
		FunctionCriteria function = new FunctionCriteria();
		function.setFunctionID(id);
		function.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
		function.setFunctionDescriptor(ConditionalFunctionFactory.getConditionalFunction(id).getDescriptor());
		return function;
	}

	@Test
	public void roundTripsConnectorOfTwoFunctions()
	{
		FunctionCriteria currency = function("STRING_EQUALS");
		currency.setParameter("field", "/Root/Trade/Currency", "Currency");
		// The display text contains quotes, an ampersand and angle brackets, which must survive
		// serialisation unchanged.
		currency.setParameter("value", "USD", "\"USD\" & <co>", false);
		FunctionCriteria notional = function("NUMBER_GREATER_THAN");
		notional.setParameter("field", "/Root/Trade/Notional", "Notional");
		// true marks the value as a field reference; the parsed copy must keep that flag, as
		// checked below.
		notional.setParameter("value", "/Root/Trade/Amount", "Amount", true);
		ConnectorCriteriaElement or = new ConnectorCriteriaElement();
		or.setAsOR();
		or.addCriteriaElement(currency);
		or.addCriteriaElement(notional);
		Criteria criteria = new Criteria();
		criteria.setCriteriaElement(or);

		// parseXML returns a general element, so the root is cast back to Criteria.
		Criteria parsed = (Criteria) new CriteriaElementParser().parseXML(criteria.toXML());

		// Serialising the parsed tree again must give exactly the original XML.
		assertEquals(criteria.toXML(), parsed.toXML());
		ConnectorCriteriaElement connector = (ConnectorCriteriaElement) parsed.getCriteriaElement();
		assertEquals("OR", connector.getAsString());
		FunctionCriteria first = (FunctionCriteria) connector.getChildren().get(0);
		FunctionCriteria second = (FunctionCriteria) connector.getChildren().get(1);
		// assertSame requires the parser to reattach the factory's own descriptor instance rather
		// than a copy.
		assertSame(ConditionalFunctionFactory.getConditionalFunction("STRING_EQUALS").getDescriptor(), first.getFunctionDescriptor());
		assertEquals("\"USD\" & <co>", first.getFunctionParameterDisplayValue("value"));
		// The main field is read from the "field" parameter's value.
		assertEquals("/Root/Trade/Currency", first.getMainField());
		assertTrue(second.getFunctionParameters().get("value").isField());
		assertEquals(criteria.getLiteral(), parsed.getLiteral());
	}

	@Test
	public void parsesEmptyCriteria()
	{
		// A Criteria with no element parses back to one whose element is null.
		assertNull(((Criteria) new CriteriaElementParser().parseXML(new Criteria().toXML())).getCriteriaElement());
	}
}
