/*
 * Unit tests of the criteria model: the readable literal, XML serialization, parameter updates and
 * removal from a connector. Test functions are built from a two-parameter "equals" descriptor. A
 * field parameter flagged as main field holds an xpath and display name, and a value parameter
 * holds a literal.
 */
package com.renvetro.tms.bdl.shared.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;

import org.junit.Test;

public class CriteriaTest
{
	private static FunctionDescriptor descriptor()
	{
		FunctionDescriptor descriptor = new FunctionDescriptor();
		descriptor.setId("equals");
		descriptor.setDisplay("equals");
		// The wildcards expand to the field's display value, the descriptor display and the value,
		// so field "product" and value "Swap" read "product equals Swap".
		descriptor.setTextWildCats("@FIELD @DISPLAY @VALUE");
		FunctionParameterDescriptor field = new FunctionParameterDescriptor();
		field.setName("field");
		// The main-field flag is what makes getMainField return this parameter's value.
		field.setMainField(true);
		FunctionParameterDescriptor value = new FunctionParameterDescriptor();
		value.setName("value");
		descriptor.getParameters().add(field);
		descriptor.getParameters().add(value);
		return descriptor;
	}

	private static FunctionCriteria function(String field, String value)
	{
		FunctionCriteria function = new FunctionCriteria();
		function.setFunctionID("equals");
		function.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
		function.setFunctionDescriptor(descriptor());
		function.setParameter("field", "/confirm/" + field, field);
		// The four-argument form sets the field flag explicitly; the three-argument call above
		// leaves it false on a new parameter.
		function.setParameter("value", value, value, false);
		return function;
	}

	@Test
	public void literalExpandsTheTextAndBracketsOnce()
	{
		Criteria criteria = new Criteria();
		// A criteria with no element gives an empty literal.
		assertEquals("", criteria.getLiteral());

		criteria.setCriteriaElement(function("product", "Swap"));
		assertEquals("If (product equals Swap)", criteria.getLiteral());

		ConnectorCriteriaElement and = new ConnectorCriteriaElement();
		and.addCriteriaElement(function("product", "Swap"));
		ConnectorCriteriaElement or = new ConnectorCriteriaElement();
		or.setAsOR();
		or.addCriteriaElement(function("currency", "USD"));
		or.addCriteriaElement(function("currency", "EUR"));
		and.addCriteriaElement(or);
		// A connector defaults to AND; a nested OR is bracketed, and an empty child connector adds
		// nothing, not even a trailing AND.
		and.addCriteriaElement(new ConnectorCriteriaElement());
		criteria.setCriteriaElement(and);
		assertEquals("If (product equals Swap AND (currency equals USD OR currency equals EUR))", criteria.getLiteral());

		ConnectorCriteriaElement single = new ConnectorCriteriaElement();
		// A connector with a single child reads as that child alone, so the OR is not bracketed
		// twice.
		single.addCriteriaElement(or);
		criteria.setCriteriaElement(single);
		assertEquals("If (currency equals USD OR currency equals EUR)", criteria.getLiteral());
	}

	@Test
	public void xmlKeepsOrderAndEscapesValues()
	{
		ConnectorCriteriaElement or = new ConnectorCriteriaElement();
		or.setAsOR();
		// The value holds every character that needs escaping in an attribute, including a
		// newline, which must come out as a character reference.
		or.addCriteriaElement(function("b", "x<y & \"z\"\n'"));
		or.addCriteriaElement(function("a", "1"));
		Criteria criteria = new Criteria();
		criteria.setCriteriaElement(or);
		// Children serialize in insertion order, b before a, and the field parameter written by
		// the three-argument form shows field="false".
		assertEquals("<criteria><connector type=\"OR\">"
			+ "<function id=\"equals\" type=\"CONDITIONAL\" descriptor=\"equals\">"
			+ "<parameter name=\"field\" value=\"/confirm/b\" displayValue=\"b\" field=\"false\"/>"
			+ "<parameter name=\"value\" value=\"x&lt;y &amp; &quot;z&quot;&#10;&apos;\" displayValue=\"x&lt;y &amp; &quot;z&quot;&#10;&apos;\" field=\"false\"/>"
			+ "</function>"
			+ "<function id=\"equals\" type=\"CONDITIONAL\" descriptor=\"equals\">"
			+ "<parameter name=\"field\" value=\"/confirm/a\" displayValue=\"a\" field=\"false\"/>"
			+ "<parameter name=\"value\" value=\"1\" displayValue=\"1\" field=\"false\"/>"
			+ "</function></connector></criteria>", criteria.toXML());

		FunctionCriteria empty = new FunctionCriteria();
		// Null value and display attributes are left out, and a function with no id, type or
		// descriptor is written as a bare function element.
		empty.setParameter("p", null, null, true);
		assertEquals("<function><parameter name=\"p\" field=\"true\"/></function>", empty.toXML());
		// An empty criteria serializes as a self-closing element.
		assertEquals("<criteria/>", new Criteria().toXML());
	}

	@Test
	public void setParameterUpdatesTheStoredInstance()
	{
		FunctionCriteria function = function("product", "Swap");
		FunctionParameter value = function.getFunctionParameters().get("value");
		function.setParameter("value", "/confirm/currency", "currency", true);
		// Setting an existing parameter updates the stored object in place instead of replacing
		// it.
		assertSame(value, function.getFunctionParameters().get("value"));
		assertEquals("/confirm/currency", value.getValue());
		assertTrue(value.isField());

		// The three-argument form changes value and display but leaves the earlier field flag
		// true.
		function.setParameter("value", "/confirm/book", "book");
		assertTrue(value.isField());
		assertEquals("book", function.getFunctionParameterDisplayValue("value"));
		assertEquals("/confirm/product", function.getMainField());
		assertFalse(function.getFunctionParameters().get("field").isField());
	}

	/**
	 * Removal matches the instance: two functions built from the same arguments are both added,
	 * and removing the second leaves the first.
	 */
	@Test
	public void removeTakesOutTheInstanceOnly()
	{
		ConnectorCriteriaElement and = new ConnectorCriteriaElement();
		FunctionCriteria first = function("a", "1");
		FunctionCriteria second = function("a", "1");
		and.addCriteriaElement(first);
		and.addCriteriaElement(second);
		and.removeCriteriaElement(second);
		assertEquals(1, and.getChildren().size());
		assertSame(first, and.getChildren().get(0));
	}
}
