/*
 * Holds one shared instance of each condition in a static map, filled once when the class loads
 * and keyed by descriptor id. It serves lookups by id and the full list. The LinkedHashMap keeps
 * registration order, so getConditionalFunctions lists conditions in the order of the static
 * block.
 */
package com.renvetro.tms.function.conditional;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The conditional functions, by id.
 */
public class ConditionalFunctionFactory
{
	private static final Map<String, IConditionalFunction> FUNCTIONS = new LinkedHashMap<String, IConditionalFunction>();

	static
	{
		// Several instances share a display text such as "equals", but their ids must differ.
		// register keys by id, and a second put with an existing id replaces the earlier function
		// while keeping its original position.
		register(new StringComparisonFunction(StringComparisonFunction.EQUALS, "equals"));
		register(new StringComparisonFunction(StringComparisonFunction.CONTAINS, "contains"));
		register(new IsOneOfFunction());
		register(new NumberComparisonFunction(NumberComparisonFunction.EQUALS, "equals"));
		register(new NumberComparisonFunction(NumberComparisonFunction.GREATER_THAN, "is greater than"));
		register(new NumberComparisonFunction(NumberComparisonFunction.LESS_THAN, "is less than"));
		register(new DateComparisonFunction(DateComparisonFunction.BEFORE, "is before"));
		register(new DateComparisonFunction(DateComparisonFunction.AFTER, "is after"));
		register(new BooleanFunction(BooleanFunction.IS_TRUE, "is true"));
		register(new BooleanFunction(BooleanFunction.IS_FALSE, "is false"));
		register(new CollectionSizeFunction());
		register(new EmptinessFunction(EmptinessFunction.IS_EMPTY, "is empty"));
		register(new EmptinessFunction(EmptinessFunction.IS_NOT_EMPTY, "is not empty"));
	}

	private static void register(IConditionalFunction function)
	{
		FUNCTIONS.put(function.getDescriptor().getId(), function);
	}

	/**
	 * @return the function, or null for an unknown id
	 */
	public static IConditionalFunction getConditionalFunction(String id)
	{
		return FUNCTIONS.get(id);
	}

	public static Collection<IConditionalFunction> getConditionalFunctions()
	{
		// The returned view follows the map but rejects changes, so callers cannot add or remove
		// registered conditions.
		return Collections.unmodifiableCollection(FUNCTIONS.values());
	}
}
