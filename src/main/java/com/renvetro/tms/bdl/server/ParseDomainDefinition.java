/*
 * Writes a domain definition to an XML file. saveToXML builds a DOM document whose
 * domainDefinition root carries the domain name, then adds the tree from toElement. toElement
 * writes one element per domain element with its attributes and recurses into the children the
 * definition gives for it. The document is then written indented through a JAXP transformer, and
 * setAttribute drops every null or empty value along the way.
 */
package com.renvetro.tms.bdl.server;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a domain definition as XML:
 * <pre>
 * &lt;domainDefinition name=".."&gt;
 *   &lt;element id name type xpath description format defaultValue value userDefinedList bdr
 *            mandatory repetitive enrichedNode&gt; [child elements] &lt;/element&gt;
 * &lt;/domainDefinition&gt;
 * </pre>
 * Attributes without a value are left out.
 */
public class ParseDomainDefinition
{
	private DomainDefinition definition;

	public ParseDomainDefinition(DomainDefinition definition)
	{
		this.definition = definition;
	}

	public void saveToXML(String filePath) throws ParserConfigurationException, TransformerException
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement("domainDefinition");
		setAttribute(root, "name", definition.getDomainName());
		document.appendChild(root);
		// A definition without a root yields a domainDefinition element with no children.
		if (definition.getRoot() != null)
		{
			root.appendChild(toElement(document, definition.getRoot()));
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
	}

	private Element toElement(Document document, DomainElement domainElement)
	{
		Element element = document.createElement("element");
		// id, mandatory, repetitive and enrichedNode are always written, since an int or a boolean
		// never becomes an empty string; every other attribute may be missing.
		setAttribute(element, "id", String.valueOf(domainElement.getElementID()));
		setAttribute(element, "name", domainElement.getName());
		// The type is written by its enum constant name; a null type, like a null bdr below,
		// leaves the attribute out.
		setAttribute(element, "type", domainElement.getType() == null ? null : domainElement.getType().name());
		setAttribute(element, "xpath", domainElement.getXpath());
		setAttribute(element, "description", domainElement.getDescription());
		setAttribute(element, "format", domainElement.getFormat());
		setAttribute(element, "defaultValue", domainElement.getDefaultValue());
		setAttribute(element, "value", domainElement.getValue());
		setAttribute(element, "userDefinedList", domainElement.getUserDefinedListID());
		setAttribute(element, "bdr", domainElement.getBdr() == null ? null : domainElement.getBdr().getName());
		setAttribute(element, "mandatory", String.valueOf(domainElement.isMandatory()));
		setAttribute(element, "repetitive", String.valueOf(domainElement.isRepetitive()));
		setAttribute(element, "enrichedNode", String.valueOf(domainElement.isEnrichedNode()));
		// Children are asked of the definition for this element, and the recursion nests one XML
		// element per tree level.
		for (DomainElement child : definition.getChildren(domainElement))
		{
			element.appendChild(toElement(document, child));
		}
		return element;
	}

	private static void setAttribute(Element element, String name, String value)
	{
		// An empty string counts as absent, so in the output it cannot be told apart from null.
		if (value != null && value.length() > 0)
		{
			element.setAttribute(name, value);
		}
	}
}
