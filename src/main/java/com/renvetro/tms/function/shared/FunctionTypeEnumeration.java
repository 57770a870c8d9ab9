package com.renvetro.tms.function.shared;

/**
 * Kind of function: conditions keep or drop content, enrichments format a value.
 */
public enum FunctionTypeEnumeration
{
	CONDITIONAL, ENRICHMENT
}
