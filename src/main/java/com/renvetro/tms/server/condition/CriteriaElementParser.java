/*
 * Rebuilds a criteria tree from its XML by recursive descent. parse dispatches on the tag and
 * recurses through criteria and connector elements. parseFunction fills a FunctionCriteria and
 * looks up its descriptor through FunctionFactory. parseXML is the entry point and ends every
 * failure as IllegalArgumentException.
 */
package com.renvetro.tms.server.condition;

import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.FunctionFactory;
import com.renvetro.tms.function.IFunction;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads back the XML of CriteriaElement.toXML() (criteria, connector, function and parameter
 * elements), reattaching each function's descriptor from the function factories.
 */
public class CriteriaElementParser
{
	/**
	 * @throws IllegalArgumentException when the text is not a criteria XML
	 */
	public CriteriaElement parseXML(String xml)
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return parse(root);
		}
		catch (IllegalArgumentException e)
		{
			// An IllegalArgumentException from the tree walk, such as an unknown tag or function
			// type, is rethrown with its own message. Other failures, such as malformed XML, are
			// wrapped with "Not a criteria XML".
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not a criteria XML", e);
		}
	}

	private CriteriaElement parse(Element element)
	{
		String tag = element.getTagName();
		if ("criteria".equals(tag))
		{
			Criteria criteria = new Criteria();
			// Only the first element child counts, and text or whitespace nodes are skipped.
			// Further elements are ignored, and a criteria element with no element child gets a
			// null criteria element.
			Element child = firstChild(element);
			criteria.setCriteriaElement(child == null ? null : parse(child));
			return criteria;
		}
		if ("connector".equals(tag))
		{
			ConnectorCriteriaElement connector = new ConnectorCriteriaElement();
			// Only the exact value OR changes the connector. A missing or different type leaves
			// ConnectorCriteriaElement's default.
			if ("OR".equals(element.getAttribute("type")))
			{
				connector.setAsOR();
			}
			NodeList children = element.getChildNodes();
			// Each element child becomes a sub-criterion in document order. The recursion lets
			// connectors nest inside connectors.
			for (int i = 0; i < children.getLength(); i++)
			{
				if (children.item(i) instanceof Element)
				{
					connector.addCriteriaElement(parse((Element) children.item(i)));
				}
			}
			return connector;
		}
		if ("function".equals(tag))
		{
			return parseFunction(element);
		}
		throw new IllegalArgumentException("Unknown criteria element " + tag);
	}

	private FunctionCriteria parseFunction(Element element)
	{
		FunctionCriteria function = new FunctionCriteria();
		function.setFunctionID(attribute(element, "id"));
		String type = attribute(element, "type");
		function.setFunctionType(type == null ? null : FunctionTypeEnumeration.valueOf(type));
		String descriptorId = attribute(element, "descriptor");
		// When a descriptor attribute is present, it is used for the lookup instead of id. When no
		// function is found, the descriptor stays null rather than the parse failing.
		IFunction implementation = FunctionFactory.getFunction(descriptorId != null ? descriptorId : function.getFunctionID(),
															   function.getFunctionType());
		function.setFunctionDescriptor(implementation == null ? null : implementation.getDescriptor());
		// getElementsByTagName collects parameter elements at any depth below the function, in
		// document order.
		NodeList parameters = element.getElementsByTagName("parameter");
		for (int i = 0; i < parameters.getLength(); i++)
		{
			Element parameter = (Element) parameters.item(i);
			// Missing name, value or displayValue attributes become null. field is true only for
			// the exact text "true", so a missing field attribute gives false.
			function.setParameter(attribute(parameter, "name"), attribute(parameter, "value"),
								  attribute(parameter, "displayValue"), "true".equals(parameter.getAttribute("field")));
		}
		return function;
	}

	private static Element firstChild(Element element)
	{
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				return (Element) node;
			}
		}
		return null;
	}

	private static String attribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
