package com.renvetro.tms.function;

import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.enrichment.EnrichmentFunctionFactory;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;

/**
 * Looks a function up by id in the factory of its type.
 */
public class FunctionFactory
{
	/**
	 * @return the function, or null for an unknown id or type
	 */
	public static IFunction getFunction(String id, FunctionTypeEnumeration type)
	{
		if (type == FunctionTypeEnumeration.CONDITIONAL)
		{
			return ConditionalFunctionFactory.getConditionalFunction(id);
		}
		if (type == FunctionTypeEnumeration.ENRICHMENT)
		{
			return EnrichmentFunctionFactory.getEnrichmentFunction(id);
		}
		return null;
	}
}
