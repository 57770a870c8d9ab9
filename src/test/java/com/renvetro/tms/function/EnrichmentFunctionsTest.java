/*
 * Checks enrichment formatters from EnrichmentFunctionFactory: each call passes a "format" pattern
 * and a "value", and the formatter returns the text, returns null for an unusable pattern, or
 * throws FunctionInvalidParameterException for an unusable value.
 */
package com.renvetro.tms.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renvetro.tms.function.enrichment.EnrichmentFunctionFactory;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class EnrichmentFunctionsTest
{
	private static String format(String id, String pattern, String value) throws FunctionInvalidParameterException
	{
		FunctionParameters parameters = new FunctionParameters();
		parameters.addParameter("format", pattern);
		parameters.addParameter("value", value);
		return EnrichmentFunctionFactory.getEnrichmentFunction(id).format(parameters);
	}

	@Test
	public void formatsValues() throws Exception
	{
		// The numeric value is computed at run time by a parse in the JVM's default time zone, not
		// hard-coded.
		String epoch = String.valueOf(new SimpleDateFormat("MM/dd/yyyy").parse("05/27/2010").getTime());
		assertEquals("27 May 2010", format("DateFormat", "dd MMM yyyy", epoch));
		assertEquals("2010/05/27", format("DateFormat", "yyyy/MM/dd", "2010-05-27"));
		// Rounds to the pattern's two decimals: .085 gives .09.
		assertEquals("1,234,567.09", format("NumberFormat", "#,##0.00", "1234567.085"));
		assertEquals("TEST VALUE", format("StringFormat", "UPPER", "Test Value"));
		// The pattern holds the true text and the false text separated by "/", so false gives
		// "No".
		assertEquals("No", format("BooleanFormat", "Yes/No", "false"));
		// An empty value gives an empty string, not an error.
		assertEquals("", format("NumberFormat", "#,##0.00", ""));
	}

	@Test
	public void invalidPatternGivesNull() throws Exception
	{
		// An unusable pattern yields null rather than an exception, including a Boolean pattern
		// without the "/" separator.
		assertNull(format("DateFormat", "dd qq yyyy", "2010-05-27"));
		assertNull(format("NumberFormat", "#.#.#", "1"));
		assertNull(format("BooleanFormat", "Yes", "true"));
	}

	@Test
	public void invalidValueIsRejected()
	{
		// Each row is the formatter id, the pattern and a value that it must reject by throwing.
		String[][] calls = {{"DateFormat", "dd MMM yyyy", "27th May"}, {"NumberFormat", "#,##0", "12a"}, {"BooleanFormat", "Yes/No", "maybe"}};
		for (String[] call : calls)
		{
			try
			{
				format(call[0], call[1], call[2]);
				fail(call[0] + " formatted " + call[2]);
			}
			catch (FunctionInvalidParameterException expected)
			{
			}
		}
	}
}
