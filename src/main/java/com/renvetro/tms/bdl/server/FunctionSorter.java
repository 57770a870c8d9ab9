package com.renvetro.tms.bdl.server;

import com.renvetro.tms.function.shared.FunctionDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Display order of the functions, from setting function.order (function ids, comma-separated).
 * Listed functions come first in that order, the others follow sorted by display name.
 */
public class FunctionSorter
{
	private static final String FUNCTION_ORDER = "function.order";

	private List<String> order;

	private FunctionSorter(List<String> order)
	{
		this.order = order;
	}

	/**
	 * @return null when no order is set, so callers keep the display-name order
	 */
	public static FunctionSorter getInstance()
	{
		String setting = ResourceManager.getInstance().getPropertyValue("", FUNCTION_ORDER);
		if (setting == null || setting.trim().length() == 0)
		{
			return null;
		}
		return new FunctionSorter(Arrays.asList(setting.trim().split("\\s*,\\s*")));
	}

	public ArrayList<FunctionDescriptor> sortConditionalFunctionDescriptors(ArrayList<FunctionDescriptor> descriptors)
	{
		return sort(descriptors);
	}

	public ArrayList<FunctionDescriptor> sortEnrichmentFunctionDescriptors(ArrayList<FunctionDescriptor> descriptors)
	{
		return sort(descriptors);
	}

	private ArrayList<FunctionDescriptor> sort(ArrayList<FunctionDescriptor> descriptors)
	{
		ArrayList<FunctionDescriptor> rest = new ArrayList<FunctionDescriptor>(descriptors);
		ArrayList<FunctionDescriptor> result = new ArrayList<FunctionDescriptor>();
		for (String id : order)
		{
			for (FunctionDescriptor descriptor : descriptors)
			{
				if (id.equals(descriptor.getId()) && rest.remove(descriptor))
				{
					result.add(descriptor);
				}
			}
		}
		Collections.sort(rest);
		result.addAll(rest);
		return result;
	}
}
