/*
 * Loads the bundled list file once, as UTF-8 properties, on the first call to the synchronized
 * getInstance. A key ending in .description holds the text of the list named by the rest of the
 * key; every other key is a list. Each lookup method skips description keys, so a description is
 * never taken for a list.
 */
package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.shared.BusinessStaticRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The user-defined lists of resource config/static-lists.properties: "name=value,value,..." and
 * "name.description=text".
 */
public class StaticRuleMapping
{
	private static final String RESOURCE = "/config/static-lists.properties";
	private static final String DESCRIPTION = ".description";
	private static StaticRuleMapping instance;

	private Properties lists = new Properties();

	private StaticRuleMapping()
	{
		try
		{
			InputStream in = StaticRuleMapping.class.getResourceAsStream(RESOURCE);
			try
			{
				lists.load(new InputStreamReader(in, "UTF-8"));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read " + RESOURCE, e);
		}
	}

	public static synchronized StaticRuleMapping getInstance()
	{
		if (instance == null)
		{
			instance = new StaticRuleMapping();
		}
		return instance;
	}

	/**
	 * Every list, sorted by name.
	 */
	public ArrayList<BusinessStaticRule> getBusinessStaticRule()
	{
		ArrayList<BusinessStaticRule> result = new ArrayList<BusinessStaticRule>();
		for (String name : getMapIDList())
		{
			result.add(populateBusinessStaticRule(name));
		}
		return result;
	}

	/**
	 * @return the list of that name, or null when there is none
	 */
	public BusinessStaticRule populateBusinessStaticRule(String dataMapID)
	{
		// A name that is itself a description key, or that has no entry, gives null; the
		// description stays null when no matching .description key exists.
		if (dataMapID.endsWith(DESCRIPTION) || !lists.containsKey(dataMapID))
		{
			return null;
		}
		BusinessStaticRule rule = new BusinessStaticRule();
		rule.setName(dataMapID);
		rule.setDescription(lists.getProperty(dataMapID + DESCRIPTION));
		return rule;
	}

	/**
	 * The list names, sorted.
	 */
	public String[] getMapIDList()
	{
		List<String> names = new ArrayList<String>();
		for (String key : lists.stringPropertyNames())
		{
			if (!key.endsWith(DESCRIPTION))
			{
				names.add(key);
			}
		}
		// stringPropertyNames gives no order, so the names are sorted to keep the result stable.
		Collections.sort(names);
		return names.toArray(new String[0]);
	}

	/**
	 * The values of a list, in their order; empty for an unknown list.
	 */
	public List<String> getValues(String dataMapID)
	{
		List<String> values = new ArrayList<String>();
		String text = dataMapID == null || dataMapID.endsWith(DESCRIPTION) ? null : lists.getProperty(dataMapID);
		if (text != null && text.trim().length() > 0)
		{
			// Each value is trimmed, so "USD, EUR ,GBP" gives USD, EUR and GBP; a blank or missing
			// list gives an empty result.
			for (String value : text.split(","))
			{
				values.add(value.trim());
			}
		}
		return values;
	}
}
