package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.shared.TLTestingItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings of tms.properties (class path root) and the template-library test inputs.
 * <p>
 * A setting is overridden by the system property "tms." plus its key, and ${name} in a value is
 * replaced by the system property name. A scope other than "" is looked up first as
 * "scope.key", then as the key alone.
 */
public class ResourceManager
{
	/**
	 * Directory holding one folder per domain with that domain's test inputs (*.xml).
	 */
	public static final String TEST_INPUT_DIR = "test.input.dir";

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");
	private static ResourceManager instance;

	private Properties properties = new Properties();

	private ResourceManager()
	{
		InputStream in = ResourceManager.class.getResourceAsStream("/tms.properties");
		try
		{
			if (in != null)
			{
				properties.load(in);
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read tms.properties", e);
		}
	}

	public static synchronized ResourceManager getInstance()
	{
		if (instance == null)
		{
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * @return the setting, or null when absent
	 */
	public String getPropertyValue(String scope, String key)
	{
		String value = null;
		if (scope != null && scope.length() > 0)
		{
			value = lookup(scope + "." + key);
		}
		return value != null ? value : lookup(key);
	}

	private String lookup(String key)
	{
		String value = System.getProperty("tms." + key, properties.getProperty(key));
		if (value == null)
		{
			return null;
		}
		Matcher matcher = VARIABLE.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			String replacement = System.getProperty(matcher.group(1), "");
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * The domain's test inputs: each *.xml file in its folder, sorted by name. The item id and
	 * name are the file name, the maker time its last change. Empty when there are none.
	 */
	public TLTestingItem[] getTestItems(String domainName)
	{
		List<TLTestingItem> items = new ArrayList<TLTestingItem>();
		String dir = getPropertyValue(domainName, TEST_INPUT_DIR);
		File[] files = dir == null || domainName == null ? null : new File(dir, domainName).listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File file : files)
			{
				if (file.isFile() && file.getName().toLowerCase().endsWith(".xml"))
				{
					TLTestingItem item = new TLTestingItem();
					item.setItemID(file.getName());
					item.setName(file.getName());
					item.setMakerTS(new Date(file.lastModified()));
					items.add(item);
				}
			}
		}
		return items.toArray(new TLTestingItem[0]);
	}
}
