/*
 * Loads the format patterns once, on the first call to the synchronized instance(), by reading the
 * bundled file line by line into a list that all later calls share. A read error becomes an
 * IllegalStateException.
 */
package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.FormatPattern;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The format patterns of resource config/patterns.txt: one per line,
 * "type|name|pattern|enrichment function id|editable"; "#" starts a comment line.
 */
public class PatternsMapping
{
	private static final String RESOURCE = "/config/patterns.txt";
	private static PatternsMapping instance;

	private ArrayList<FormatPattern> patterns = new ArrayList<FormatPattern>();

	private PatternsMapping()
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(PatternsMapping.class.getResourceAsStream(RESOURCE), "UTF-8"));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Only a "#" in the very first column marks a comment; blank lines are
					// skipped.
					if (line.trim().length() == 0 || line.startsWith("#"))
					{
						continue;
					}
					// The -1 limit keeps trailing empty columns, so a line with an empty last
					// field still has five; fewer than five columns, or an unknown type in the
					// first, throws.
					String[] columns = line.split("\\|", -1);
					FormatPattern pattern = new FormatPattern();
					pattern.setType(FieldTypeEnumeration.valueOf(columns[0].trim()));
					// Name and pattern are kept untrimmed.
					pattern.setName(columns[1]);
					pattern.setPattern(columns[2]);
					pattern.setFunction(columns[3].trim());
					pattern.setEditable(Boolean.parseBoolean(columns[4].trim()));
					patterns.add(pattern);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read " + RESOURCE, e);
		}
	}

	public static synchronized PatternsMapping instance()
	{
		if (instance == null)
		{
			instance = new PatternsMapping();
		}
		return instance;
	}

	/**
	 * All patterns, in file order.
	 */
	public ArrayList<FormatPattern> getPatterns()
	{
		return patterns;
	}
}
