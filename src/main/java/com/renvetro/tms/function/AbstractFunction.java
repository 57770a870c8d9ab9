/*
 * Subclasses pass their identity to the constructor and then call addParameter once per parameter,
 * which builds up the descriptor that getDescriptor exposes. validate walks that descriptor and
 * checks each parameter against the values in a FunctionParameters, collecting every error before
 * it throws. The static converters serve two purposes. validate uses them through checkType only
 * for their exceptions, and subclasses call them during evaluation to get typed values.
 */
package com.renvetro.tms.function;

import com.renvetro.tms.function.shared.FunctionDescriptor;
import com.renvetro.tms.function.shared.FunctionGroupEnumeration;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.renvetro.tms.function.shared.FunctionParameterType;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the functions: builds the descriptor, validates parameters against it and converts
 * parameter values to their types.
 * <p>
 * Value forms: a number may use "," grouping; a date is epoch milliseconds (what the criteria
 * editor and the format picker send), yyyy-MM-dd, MM/dd/yyyy or yyyy-MM-dd HH:mm:ss.S Z; a boolean
 * is true or false, ignoring case.
 */
public abstract class AbstractFunction implements IFunction
{
	/**
	 * Each pattern is tried in this order until one consumes the whole text, so the longer
	 * timestamp form is checked first.
	 */
	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss.S Z", "yyyy-MM-dd", "MM/dd/yyyy"};

	/**
	 * Each instance owns one descriptor that the constructor and addParameter fill in.
	 * getDescriptor returns that same object, not a copy.
	 */
	private FunctionDescriptor descriptor = new FunctionDescriptor();

	protected AbstractFunction(String id, String display, String textWildCats, FunctionGroupEnumeration group)
	{
		descriptor.setId(id);
		descriptor.setDisplay(display);
		descriptor.setTextWildCats(textWildCats);
		descriptor.setGroup(group);
	}

	public FunctionDescriptor getDescriptor()
	{
		return descriptor;
	}

	/**
	 * Parameters are appended in call order, which sets the order validate checks them in and the
	 * order its errors are listed.
	 */
	protected void addParameter(String name, String label, FunctionParameterType type, boolean mainField,
								boolean mandatory, boolean fullMatch)
	{
		FunctionParameterDescriptor parameter = new FunctionParameterDescriptor();
		parameter.setName(name);
		parameter.setLabel(label);
		parameter.setType(type);
		parameter.setMainField(mainField);
		parameter.setMandatory(mandatory);
		parameter.setFullMatchParameter(fullMatch);
		descriptor.getParameters().add(parameter);
	}

	/**
	 * The main field and parameters flagged as field hold xpaths, so only their presence is
	 * checked.
	 */
	public void validate(FunctionParameters parameters) throws FunctionValidationException
	{
		// Errors are gathered here rather than thrown one by one, so a single validation reports
		// every bad parameter.
		List<FunctionInvalidParameterException> errors = new ArrayList<FunctionInvalidParameterException>();
		for (FunctionParameterDescriptor parameter : descriptor.getParameters())
		{
			String value = parameters.getValue(parameter.getName());
			try
			{
				// A value made only of whitespace counts as missing, and a missing optional
				// parameter is simply skipped.
				if (isEmpty(value))
				{
					if (parameter.isMandatory())
					{
						throw new FunctionInvalidParameterException(parameter.getLabel() + " is mandatory");
					}
				}
				else if (!parameter.isMainField() && !parameters.isField(parameter.getName()))
				{
					// Only literal values are type-checked. The main field and field-flagged
					// parameters hold xpaths, so only their presence matters.
					checkType(parameter, value);
				}
			}
			catch (FunctionInvalidParameterException e)
			{
				errors.add(e);
			}
		}
		if (!errors.isEmpty())
		{
			throw new FunctionValidationException(errors);
		}
	}

	private static void checkType(FunctionParameterDescriptor parameter, String value) throws FunctionInvalidParameterException
	{
		// Any type other than these four is accepted without a check.
		switch (parameter.getType())
		{
		case INTEGER:
			toInteger(parameter.getLabel(), value);
			break;
		case DOUBLE:
			toNumber(parameter.getLabel(), value);
			break;
		case DATE:
			toDate(parameter.getLabel(), value);
			break;
		case BOOLEAN:
			toBoolean(parameter.getLabel(), value);
			break;
		default:
			break;
		}
	}

	protected static boolean isEmpty(String value)
	{
		return value == null || value.trim().length() == 0;
	}

	/**
	 * The value of a parameter other than the main field, which evaluation needs.
	 */
	protected static String require(FunctionParameters parameters, String name, String label) throws FunctionInvalidParameterException
	{
		String value = parameters.getValue(name);
		if (isEmpty(value))
		{
			throw new FunctionInvalidParameterException(label + " is mandatory");
		}
		return value;
	}

	protected static BigDecimal toNumber(String label, String value) throws FunctionInvalidParameterException
	{
		try
		{
			// Commas are removed anywhere in the text, not only between thousands. For example,
			// "1,234.50" becomes 1234.50, and "1,2" becomes 12.
			return new BigDecimal(value.trim().replace(",", ""));
		}
		catch (NumberFormatException e)
		{
			throw new FunctionInvalidParameterException(label + " is not a number: " + value);
		}
	}

	protected static int toInteger(String label, String value) throws FunctionInvalidParameterException
	{
		try
		{
			// Grouping commas are not stripped here, so "1,000" is rejected, and so is any value
			// outside the int range.
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new FunctionInvalidParameterException(label + " is not a whole number: " + value);
		}
	}

	protected static Date toDate(String label, String value) throws FunctionInvalidParameterException
	{
		String text = value.trim();
		// Text made only of digits, with an optional leading minus, is read as epoch milliseconds
		// before any pattern is tried. For example, "123" is 123 ms after the epoch.
		if (text.matches("-?\\d+"))
		{
			return new Date(Long.parseLong(text));
		}
		for (String pattern : DATE_PATTERNS)
		{
			// A new non-lenient formatter is built on each try, so out-of-range fields such as
			// month 13 are rejected rather than rolled over.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// This form of parse returns null instead of throwing. The index check rejects text
			// with anything left after the parsed part.
			if (date != null && position.getIndex() == text.length())
			{
				return date;
			}
		}
		throw new FunctionInvalidParameterException(label + " is not a date: " + value);
	}

	protected static boolean toBoolean(String label, String value) throws FunctionInvalidParameterException
	{
		String text = value.trim();
		// Only true or false are accepted, in any case. Values such as "yes" or "1" fail rather
		// than becoming false.
		if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text))
		{
			return Boolean.parseBoolean(text);
		}
		throw new FunctionInvalidParameterException(label + " is not true or false: " + value);
	}
}
