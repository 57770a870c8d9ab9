/*
 * Checks conditional functions obtained by id from ConditionalFunctionFactory: each test builds
 * FunctionParameters from name/value pairs and reads the boolean result or the
 * FunctionInvalidParameterException. The last test goes through
 * TMSServiceImpl.validateFunctionCriteria, which returns one message per problem found in a
 * FunctionCriteria.
 */
package com.renvetro.tms.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.tms.ui.server.TMSServiceImpl;

import java.util.List;

import org.junit.Test;

public class ConditionalFunctionsTest
{
	/**
	 * Reads nameValues as name, value, name, value; an odd count makes nameValues[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static boolean evaluate(String id, String... nameValues) throws FunctionInvalidParameterException
	{
		FunctionParameters parameters = new FunctionParameters();
		for (int i = 0; i < nameValues.length; i += 2)
		{
			parameters.addParameter(nameValues[i], nameValues[i + 1]);
		}
		return ConditionalFunctionFactory.getConditionalFunction(id).evaluate(parameters);
	}

	@Test
	public void comparesEachFieldType() throws Exception
	{
		assertTrue(evaluate("STRING_EQUALS", "field", "USD", "value", "USD"));
		// String equality is case-sensitive: "usd" does not equal "USD".
		assertFalse(evaluate("STRING_EQUALS", "field", "usd", "value", "USD"));
		assertTrue(evaluate("STRING_CONTAINS", "field", "Net settlement", "value", "settle"));
		// The list parameter is split on commas, so "GBP" matches the second entry and "JPY"
		// matches none.
		assertTrue(evaluate("IS_ONE_OF", "field", "GBP", "list", "USD,GBP"));
		assertFalse(evaluate("IS_ONE_OF", "field", "JPY", "list", "USD,GBP"));
		// Numbers compare by value, not by text, so "10" equals "10.00".
		assertTrue(evaluate("NUMBER_EQUALS", "field", "10", "value", "10.00"));
		// Grouping commas in the field are accepted: 1,000,000.5 is read as 1000000.5, which is
		// above 1000000.
		assertTrue(evaluate("NUMBER_GREATER_THAN", "field", "1,000,000.5", "value", "1000000"));
		// Less-than is strict: 5 against 5 is false.
		assertFalse(evaluate("NUMBER_LESS_THAN", "field", "5", "value", "5"));
		assertTrue(evaluate("DATE_BEFORE", "field", "2010-05-26", "date", "2010-05-27"));
		// The date parameter also accepts a plain number, and the field may be in MM/dd/yyyy form.
		assertTrue(evaluate("DATE_AFTER", "field", "05/28/2010", "date", "1274918400000"));
		assertTrue(evaluate("BOOLEAN_IS_TRUE", "field", "TRUE"));
		assertTrue(evaluate("BOOLEAN_IS_FALSE", "field", "false"));
		// The field is counted as a comma-separated collection: "Ann,Bob" has size 2.
		assertTrue(evaluate("COLLECTION_SIZE_EQUALS", "field", "Ann,Bob", "size", "2"));
		assertTrue(evaluate("IS_EMPTY", "field", ""));
		assertTrue(evaluate("IS_NOT_EMPTY", "field", "Ann"));
	}

	@Test
	public void fieldWithoutValueSatisfiesNoComparison() throws Exception
	{
		// With no field parameter at all, the result is false rather than an exception.
		assertFalse(evaluate("NUMBER_GREATER_THAN", "value", "0"));
		// A field of only whitespace counts as having no value, so no date comparison succeeds.
		assertFalse(evaluate("DATE_AFTER", "field", " ", "date", "2010-05-27"));
		assertFalse(evaluate("BOOLEAN_IS_FALSE", "field", ""));
	}

	@Test
	public void invalidValuesAreReported() throws Exception
	{
		// Each row is a function id followed by name/value pairs. The last row omits "value",
		// which throws, whereas a missing "field" (see above) only gives false.
		String[][] calls = {{"NUMBER_EQUALS", "field", "ten", "value", "10"}, {"NUMBER_EQUALS", "field", "10", "value", "x"},
							{"DATE_BEFORE", "field", "2010-13-45", "date", "2010-05-27"}, {"BOOLEAN_IS_TRUE", "field", "yes"},
							{"COLLECTION_SIZE_EQUALS", "field", "a", "size", "1.5"}, {"STRING_EQUALS", "field", "USD"}};
		for (String[] call : calls)
		{
			try
			{
				// Drops the id so that only the name/value pairs reach evaluate.
				evaluate(call[0], java.util.Arrays.copyOfRange(call, 1, call.length));
				// fail throws AssertionError, which the catch below does not take, so a call that
				// is accepted fails the test.
				fail(call[0] + " accepted " + java.util.Arrays.toString(call));
			}
			catch (FunctionInvalidParameterException expected)
			{
			}
		}
	}

	@Test
	public void validationListsMissingAndMistypedParameters()
	{
		FunctionCriteria criteria = new FunctionCriteria();
		criteria.setFunctionID("NUMBER_GREATER_THAN");
		criteria.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
		// The last argument false marks "abc" as a typed value rather than a field reference. With
		// no field set, validation reports two problems: the missing field and the non-numeric
		// value.
		criteria.setParameter("value", "abc", "abc", false);
		TMSServiceImpl service = new TMSServiceImpl();
		assertEquals(2, service.validateFunctionCriteria(criteria).size());

		criteria.setParameter("field", "/Root/Trade/Notional", "Notional", false);
		// Passing true makes the value a field reference, so its path is not checked as a number
		// and the list becomes empty.
		criteria.setParameter("value", "/Root/Trade/Rate", "Rate", true);
		assertEquals(0, service.validateFunctionCriteria(criteria).size());

		// The field and value parameters stay set. Only the unparseable date is reported, and its
		// message starts with "Date".
		criteria.setFunctionID("DATE_AFTER");
		criteria.setParameter("date", "yesterday", "yesterday", false);
		List<String> errors = service.validateFunctionCriteria(criteria);
		assertEquals(1, errors.size());
		assertTrue(errors.get(0), errors.get(0).startsWith("Date"));
	}
}
