/*
 * Formats a numeric value with a DecimalFormat pattern. English symbols make the grouping
 * separator a comma and the decimal separator a point.
 */
package com.renvetro.tms.function.enrichment;

import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * NumberFormat: a java.text.DecimalFormat pattern (English symbols, half-up rounding), e.g.
 * "#,##0.00".
 */
public class NumberFormatFunction extends EnrichmentFunction
{
	public static final String ID = "NumberFormat";

	public NumberFormatFunction()
	{
		super(ID, "formatted as number", FunctionGroupEnumeration.NUMBER, FunctionParameterType.DOUBLE);
	}

	protected String format(String value, String pattern) throws FunctionInvalidParameterException
	{
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		// Rounds half-up. With "#,##0.00", 1234.565 becomes "1,234.57". With "0", 2.5 becomes "3",
		// where the default half-even rounding would give "2".
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(toNumber("Value", value));
	}
}
