package com.renvetro.tms.function.enrichment;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The enrichment (format) functions, by id; format patterns name them (FormatPattern.getFunction).
 */
public class EnrichmentFunctionFactory
{
	private static final Map<String, IEnrichmentFunction> FUNCTIONS = new LinkedHashMap<String, IEnrichmentFunction>();

	static
	{
		register(new DateFormatFunction());
		register(new NumberFormatFunction());
		register(new StringFormatFunction());
		register(new BooleanFormatFunction());
	}

	private static void register(IEnrichmentFunction function)
	{
		FUNCTIONS.put(function.getDescriptor().getId(), function);
	}

	/**
	 * @return the function, or null for an unknown id
	 */
	public static IEnrichmentFunction getEnrichmentFunction(String id)
	{
		return FUNCTIONS.get(id);
	}

	public static Collection<IEnrichmentFunction> getEnrichmentFunctions()
	{
		return Collections.unmodifiableCollection(FUNCTIONS.values());
	}
}
