// Stand-in for the static-data rules framework's cache (Utility). The rules are read once from
// staticdata.txt beside this class: one row a line, "rule|key|value|value...", '#' starts a comment.
package com.citigroup.oasys.businessrules.staticdataframework.dataobjectmodel;

import com.citigroup.oasys.businessrules.staticdataframework.exceptions.IncorrectMethodUsageException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Utility
{
	private static Utility instance;

	/** Rows of each rule, in file order; a row is {key, value, value...}. */
	private final HashMap<String, ArrayList<String[]>> rules = new HashMap<String, ArrayList<String[]>>();

	private Utility() throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(Utility.class.getResourceAsStream("staticdata.txt"), "UTF-8"));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				String[] cols = line.split("\\|", -1);
				if (!rules.containsKey(cols[0]))
				{
					rules.put(cols[0], new ArrayList<String[]>());
				}
				rules.get(cols[0]).add(Arrays.copyOfRange(cols, 1, cols.length));
			}
		}
		finally
		{
			in.close();
		}
	}

	public static synchronized Utility getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new Utility();
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read the static data", e);
			}
		}
		return instance;
	}

	/**
	 * Returns the rows of a rule, each {key, value, value...}.
	 */
	public ArrayList<String[]> getRuleRows(String ruleName) throws IncorrectMethodUsageException
	{
		ArrayList<String[]> rows = rules.get(ruleName);
		if (rows == null)
		{
			throw new IncorrectMethodUsageException("Unknown static data rule " + ruleName);
		}
		return rows;
	}

	/**
	 * Returns the value columns of the rule's first row whose key equals keyData or, with partialKey,
	 * whose key (closed by the delimiter) starts with keyData; null when no row matches.
	 */
	public String[] getListColValuesByKeys(String ruleName, String keyData, String delimiter, boolean partialKey)
	{
		ArrayList<String[]> rows = rules.get(ruleName);
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			String key = rows.get(i)[0];
			if (key.equals(keyData) || (partialKey && (key + delimiter).startsWith(keyData)))
			{
				return Arrays.copyOfRange(rows.get(i), 1, rows.get(i).length);
			}
		}
		return null;
	}
}
