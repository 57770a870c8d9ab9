package com.renvetro.tms.function.shared;

/**
 * Input type of a function parameter.
 */
public enum FunctionParameterType
{
	STRING, INTEGER, DOUBLE, DATE, BOOLEAN, COLLECTION
}
