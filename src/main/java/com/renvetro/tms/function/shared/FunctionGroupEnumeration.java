package com.renvetro.tms.function.shared;

/**
 * Field types a function applies to. GENERIC applies to every value type; each other constant
 * matches the field type of the same name.
 */
public enum FunctionGroupEnumeration
{
	GENERIC, STRING, NUMBER, DATE, BOOLEAN, COLLECTION
}
