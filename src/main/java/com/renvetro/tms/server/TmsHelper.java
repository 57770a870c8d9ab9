/*
 * Converts field beans and for-loop beans to and from the Base64 text kept in a content control's
 * tag. encodeBean builds a one-element DOM document, serializes it without an XML declaration and
 * Base64-encodes its UTF-8 bytes. The two decode methods reverse these steps through the shared
 * decode helper, which also checks the root element's name. Optional attributes go through
 * setAttribute and getAttribute, so a null value round-trips as a missing attribute, while the ids
 * are always written and are parsed back as integers.
 */
package com.renvetro.tms.server;

import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Encodings the add-in stores in the tag of a Word content control. Each is Base64 (standard
 * alphabet, no line breaks) of the UTF-8 bytes of one XML element, like the criteria encoding
 * (Base64 of CriteriaElement.toXML(), root element criteria):
 * <pre>
 * field or template reference: &lt;field id="104" type="DATE" xpath="/Root/Trade/TradeDate"
 *                                     format="dd MMM yyyy" formatName="dd MMM yyyy"/&gt;
 * for-loop:                    &lt;forLoop repetitiveElement="110"&gt;&lt;field id="111"/&gt;&lt;field id="113"/&gt;&lt;/forLoop&gt;
 * </pre>
 * id is the domain element id (for type TEMPLATE the template's); an attribute without a value is
 * left out. The for-loop's fields are in order and may repeat.
 */
public class TmsHelper
{
	private static final String FIELD = "field";
	private static final String FOR_LOOP = "forLoop";
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String XPATH = "xpath";
	private static final String FORMAT = "format";
	private static final String FORMAT_NAME = "formatName";
	private static final String REPETITIVE_ELEMENT = "repetitiveElement";

	/**
	 * Encodes a FieldBean or a ForLoopBean.
	 */
	public static String encodeBean(Object bean)
	{
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			if (bean instanceof FieldBean)
			{
				FieldBean field = (FieldBean) bean;
				Element element = document.createElement(FIELD);
				// The id is always written. type, xpath, format and formatName are left out when
				// null, so decodeDomainElementFormat reads them back as null.
				element.setAttribute(ID, String.valueOf(field.getDomainElementId()));
				setAttribute(element, TYPE, field.getType() == null ? null : field.getType().name());
				setAttribute(element, XPATH, field.getXpath());
				setAttribute(element, FORMAT, field.getFormat());
				setAttribute(element, FORMAT_NAME, field.getFormatName());
				document.appendChild(element);
			}
			else if (bean instanceof ForLoopBean)
			{
				ForLoopBean forLoop = (ForLoopBean) bean;
				Element element = document.createElement(FOR_LOOP);
				element.setAttribute(REPETITIVE_ELEMENT, String.valueOf(forLoop.getRepetitiveElement()));
				// Fields are appended in list order, duplicates included, so the decoded list
				// matches the bean's.
				for (Integer id : forLoop.getFields())
				{
					Element field = document.createElement(FIELD);
					field.setAttribute(ID, String.valueOf(id));
					element.appendChild(field);
				}
				document.appendChild(element);
			}
			else
			{
				throw new IllegalArgumentException("Cannot encode " + bean);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The serialized text then holds the bare element only, and that is all that gets
			// Base64-encoded below.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter xml = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(xml));
			// encodeBase64 without chunking adds no line breaks. Base64 output is pure ASCII, so
			// reading its bytes as US-ASCII loses nothing.
			return new String(Base64.encodeBase64(xml.toString().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
		}
		catch (IllegalArgumentException e)
		{
			// Rethrown unchanged so an unsupported bean reaches the caller as
			// IllegalArgumentException. The broader catch below wraps every other failure, such as
			// parser or transformer configuration errors, in IllegalStateException.
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static ForLoopBean decodeForLoopBean(String encoded) throws Exception
	{
		Element element = decode(encoded, FOR_LOOP);
		ForLoopBean forLoop = new ForLoopBean();
		// DOM getAttribute returns an empty string for a missing attribute, so a missing
		// repetitiveElement makes parseInt throw NumberFormatException.
		forLoop.setRepetitiveElement(Integer.parseInt(element.getAttribute(REPETITIVE_ELEMENT)));
		// getElementsByTagName returns the descendant field elements in document order.
		// repetitiveElement 110 with fields 111 and 113 therefore yields 111, then 113.
		NodeList fields = element.getElementsByTagName(FIELD);
		for (int i = 0; i < fields.getLength(); i++)
		{
			forLoop.addField(Integer.parseInt(((Element) fields.item(i)).getAttribute(ID)));
		}
		return forLoop;
	}

	public static FieldBean decodeDomainElementFormat(String encoded) throws Exception
	{
		Element element = decode(encoded, FIELD);
		FieldBean field = new FieldBean();
		field.setDomainElementId(Integer.parseInt(element.getAttribute(ID)));
		String type = getAttribute(element, TYPE);
		// valueOf throws IllegalArgumentException for a name that is not a FieldTypeEnumeration
		// constant. A missing type attribute leaves the type null.
		field.setType(type == null ? null : FieldTypeEnumeration.valueOf(type));
		field.setXpath(getAttribute(element, XPATH));
		field.setFormat(getAttribute(element, FORMAT));
		field.setFormatName(getAttribute(element, FORMAT_NAME));
		return field;
	}

	private static Element decode(String encoded, String rootName) throws Exception
	{
		byte[] xml = Base64.decodeBase64(encoded.getBytes(StandardCharsets.US_ASCII));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		// The root check makes a for-loop encoding passed to decodeDomainElementFormat, or the
		// reverse, fail with IllegalArgumentException instead of producing a half-filled bean.
		if (!rootName.equals(root.getTagName()))
		{
			throw new IllegalArgumentException("Not a " + rootName + " encoding: " + root.getTagName());
		}
		return root;
	}

	private static void setAttribute(Element element, String name, String value)
	{
		if (value != null)
		{
			element.setAttribute(name, value);
		}
	}

	private static String getAttribute(Element element, String name)
	{
		// getAttribute alone gives an empty string for a missing attribute. The hasAttribute test
		// keeps a missing attribute (null) apart from an empty one ("").
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
