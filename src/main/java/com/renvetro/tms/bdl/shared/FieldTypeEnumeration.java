package com.renvetro.tms.bdl.shared;

/**
 * Type of a domain element or workflow item. The UI relies on the declaration order (ordinals).
 */
public enum FieldTypeEnumeration
{
	STRING, NUMBER, DATE, BOOLEAN, COLLECTION, CONTEXT, TEMPLATE, BDL
}
