package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns field values keyed by indexed xpath into a DomainInput of a domain, and back. An instance
 * of a repetitive element is numbered from 1 in the key: "/Root/Trade/Legs/Leg[2]/Amount". In the
 * DomainInput each instance is a copy of the repetitive element (same id and xpath) beside the
 * others, and each field holds its value.
 */
public class DomainInputBuilder
{
	/**
	 * @return the domain's tree with the values; null for an unknown domain
	 */
	public static DomainInput toDomainInput(String domainName, Map<String, String> values)
	{
		DomainDefinition definition = DomainMapping.getInstance().getDomainDefinition(domainName);
		if (definition == null)
		{
			return null;
		}
		DomainInput input = new DomainInput();
		input.setDomainName(domainName);
		DomainElement root = definition.getRoot();
		input.setRoot(copy(root, "/" + root.getName(), values));
		return input;
	}

	private static DomainElement copy(DomainElement field, String path, Map<String, String> values)
	{
		DomainElement e = new DomainElement();
		e.setElementID(field.getElementID());
		e.setParentID(field.getParentID());
		e.setName(field.getName());
		e.setXpath(field.getXpath());
		e.setDescription(field.getDescription());
		e.setType(field.getType());
		e.setFormat(field.getFormat());
		e.setDefaultValue(field.getDefaultValue());
		e.setUserDefinedListID(field.getUserDefinedListID());
		e.setMandatory(field.isMandatory());
		e.setRepetitive(field.isRepetitive());
		e.setEnrichedNode(field.isEnrichedNode());
		e.setBdr(field.getBdr());
		e.setValue(values.get(path));
		for (DomainElement child : field.getDomainElements())
		{
			String childPath = path + "/" + child.getName();
			if (!child.isRepetitive())
			{
				e.getDomainElements().add(copy(child, childPath, values));
				continue;
			}
			for (int i = 1; hasValuesBelow(values, childPath + "[" + i + "]"); i++)
			{
				e.getDomainElements().add(copy(child, childPath + "[" + i + "]", values));
			}
		}
		return e;
	}

	private static boolean hasValuesBelow(Map<String, String> values, String path)
	{
		for (String key : values.keySet())
		{
			if (key.equals(path) || key.startsWith(path + "/"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the non-null values of the input's elements, keyed by indexed xpath, in tree order
	 */
	public static LinkedHashMap<String, String> toValues(DomainInput input)
	{
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		if (input.getRoot() != null)
		{
			collect(input.getRoot(), "/" + input.getRoot().getName(), values);
		}
		return values;
	}

	private static void collect(DomainElement e, String path, Map<String, String> values)
	{
		if (e.getValue() != null)
		{
			values.put(path, e.getValue());
		}
		HashMap<String, Integer> instances = new HashMap<String, Integer>();
		for (DomainElement child : e.getDomainElements())
		{
			String childPath = path + "/" + child.getName();
			if (child.isRepetitive())
			{
				Integer n = instances.get(child.getName());
				n = n == null ? 1 : n + 1;
				instances.put(child.getName(), n);
				childPath += "[" + n + "]";
			}
			collect(child, childPath, values);
		}
	}
}
