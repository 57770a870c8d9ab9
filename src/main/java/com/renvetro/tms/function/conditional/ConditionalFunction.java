/*
 * Shares the "field" parameter among the conditions. Each subclass constructor passes the field's
 * type here, so "field" is registered before the subclass adds its own parameters.
 */
package com.renvetro.tms.function.conditional;

import com.renvetro.tms.function.AbstractFunction;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

/**
 * Base of the conditions. The main field parameter is "field".
 */
public abstract class ConditionalFunction extends AbstractFunction implements IConditionalFunction
{
	protected static final String FIELD = "field";

	protected ConditionalFunction(String id, String display, String textWildCats, FunctionGroupEnumeration group,
								  FunctionParameterType fieldType)
	{
		super(id, display, textWildCats, group);
		// Only this parameter passes true as the first flag. Every extra parameter that the
		// subclasses in this package add passes false there.
		addParameter(FIELD, "Field", fieldType, true, true, false);
	}
}
