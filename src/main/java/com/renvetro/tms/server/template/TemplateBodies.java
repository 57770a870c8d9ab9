/*
 * Builds Word packages from WordprocessingML markup that is assembled as strings. create and seed
 * compose paragraph strings with p, and wrap fields, template references, for-loops and conditions
 * in content controls through f, reference, loop and condition. build then parses the whole string
 * and moves the body into a new package. An instance exists only to resolve xpaths against one
 * domain definition, so create, which looks nothing up, needs none.
 */
package com.renvetro.tms.server.template;

import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.renvetro.tms.server.TmsHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.Body;
import org.docx4j.wml.Document;

/**
 * Word bodies written by the server: the first body of a new template and the bodies of the seeded
 * templates. Fields, conditions, for-loops and template references are content controls whose tag
 * holds the add-in's encoding (TmsHelper, Base64 of CriteriaElement.toXML()).
 */
class TemplateBodies
{
	/**
	 * Namespace that build binds to the w prefix, so the assembled markup parses.
	 */
	private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

	private final DomainDefinition domain;

	private TemplateBodies(DomainDefinition domain)
	{
		this.domain = domain;
	}

	/**
	 * A body with the template's name as its only paragraph.
	 */
	static WordprocessingMLPackage create(String title) throws Exception
	{
		return build(p(title));
	}

	/**
	 * The seeded body of a template of the domain; version is the revision's version. The ids of
	 * the domain's templates by name resolve template references.
	 */
	static WordprocessingMLPackage seed(DomainDefinition domain, String name, String description, int version,
			Map<String, Integer> templateIds) throws Exception
	{
		TemplateBodies b = new TemplateBodies(domain);
		// This template holds only the counterparty lines, so it gets no description paragraph,
		// reference line or trade details.
		if ("RatesCounterpartyBlock".equals(name))
		{
			return build(p(b.f("/Root/Counterparty/Name", null)) + p(b.f("/Root/Counterparty/City", null))
					+ p("Attention: ", b.f("/Root/Counterparty/Contacts", null)));
		}
		// Every other template starts with these two paragraphs; RATES templates then finish
		// early, and the rest continue below.
		String body = p(description) + p("Our reference: ", b.f("/Root/Trade/TradeId", null), ", trade date: ",
				b.f("/Root/Trade/TradeDate", "dd MMM yyyy"));
		if ("RATES".equals(domain.getDomainName()))
		{
			// The counterparty block is embedded by its element id from templateIds, so that
			// template must exist in the domain for RATES templates to seed.
			body += p("To:") + b.reference(templateIds.get("RatesCounterpartyBlock"))
					+ p("Notional: ", b.f("/Root/Trade/Currency", null), " ", b.f("/Root/Trade/Notional", "#,##0.00"),
							", fixed rate: ", b.f("/Root/Trade/FixedRate", "0.######"), "%")
					+ b.loop("/Root/Trade/Legs/Leg", p("Leg ", b.f("/Root/Trade/Legs/Leg/LegNumber", null), ": ",
							b.f("/Root/Trade/Legs/Leg/PayReceive", null), " ", b.f("/Root/Trade/Legs/Leg/FloatingIndex", null),
							", payment date ", b.f("/Root/Trade/Legs/Leg/PaymentDate", "dd MMM yyyy")))
					+ b.condition("/Root/Trade/Cleared", "BOOLEAN_IS_TRUE", null, p("This trade is centrally cleared."));
			return build(body);
		}
		if ("FXSwapConfirmation".equals(name))
		{
			// The swap points at the spot confirmation for its near leg instead of writing its own
			// confirm line.
			body += p("Near leg, on the terms of our spot confirmation:") + b.reference(templateIds.get("FXSpotConfirmation"));
		}
		else
		{
			body += p("We confirm the following transaction: ", b.f("/Root/Trade/Currency", null), " ",
					b.f("/Root/Trade/Notional", "#,##0.00"), " at a rate of ", b.f("/Root/Trade/Rate", null));
		}
		body += b.loop("/Root/Trade/Legs/Leg", p("Leg ", b.f("/Root/Trade/Legs/Leg/LegNumber", null), ": ",
				b.f("/Root/Trade/Legs/Leg/BuySell", null), " ", b.f("/Root/Trade/Legs/Leg/Amount", "#,##0.00"), " value ",
				b.f("/Root/Trade/Legs/Leg/ValueDate", "dd MMM yyyy")));
		body += b.condition("/Root/Trade/Confirmed", "BOOLEAN_IS_TRUE", null, p("You have already confirmed this trade."));
		// Settlement is added for every template except the swap, and for the spot confirmation
		// only after its first version: FXSpotConfirmation at version 0 gets no settlement block,
		// at version 1 it does.
		if (!"FXSwapConfirmation".equals(name) && (!"FXSpotConfirmation".equals(name) || version > 0))
		{
			body += b.condition("/Root/Trade/Currency", "STRING_EQUALS", "USD",
					p("Settlement: ", b.f("/Root/Trade/SettlementText", null)));
		}
		return build(body);
	}

	private static WordprocessingMLPackage build(String paragraphs) throws Exception
	{
		WordprocessingMLPackage wordPackage = WordprocessingMLPackage.createPackage();
		// The wrapping document element declares the namespace so the w: prefixes resolve; only
		// the body's children are kept and moved into the fresh package's main part.
		Body body = ((Document) XmlUtils.unmarshalString("<w:document xmlns:w=\"" + W + "\"><w:body>" + paragraphs
				+ "</w:body></w:document>")).getBody();
		wordPackage.getMainDocumentPart().getContent().addAll(body.getContent());
		return wordPackage;
	}

	/**
	 * A paragraph of texts and inline content controls (the strings that start with "&lt;w:").
	 */
	private static String p(String... parts)
	{
		StringBuilder sb = new StringBuilder("<w:p>");
		for (String part : parts)
		{
			// Raw parts pass through untouched, while text is XML-escaped and keeps its spaces, so
			// p("Attention: ", control) keeps the space before the control.
			sb.append(part.startsWith("<w:") ? part : "<w:r><w:t xml:space=\"preserve\">" + StringEscapeUtils.escapeXml(part) + "</w:t></w:r>");
		}
		return sb.append("</w:p>").toString();
	}

	private static String contentControl(boolean block, String alias, String tag, String content)
	{
		return "<w:sdt><w:sdtPr><w:alias w:val=\"" + StringEscapeUtils.escapeXml(alias) + "\"/><w:tag w:val=\"" + tag
				+ "\"/></w:sdtPr><w:sdtContent>" + content + "</w:sdtContent></w:sdt>";
	}

	/**
	 * A field, formatted with the format pattern of that name (null: unformatted).
	 */
	private String f(String xpath, String format)
	{
		DomainElement field = domain.getDomainElement(xpath);
		FieldBean bean = new FieldBean();
		bean.setDomainElementId(field.getElementID());
		bean.setType(field.getType());
		bean.setXpath(xpath);
		// The same pattern string serves as both format and format name, so both are null for an
		// unformatted field.
		bean.setFormat(format);
		bean.setFormatName(format);
		return contentControl(false, field.getName(), TmsHelper.encodeBean(bean), "<w:r><w:t>[" + field.getName() + "]</w:t></w:r>");
	}

	private String reference(int templateId)
	{
		FieldBean bean = new FieldBean();
		bean.setDomainElementId(templateId);
		bean.setType(FieldTypeEnumeration.TEMPLATE);
		// The template's element id goes in the domain element id slot with type TEMPLATE; the
		// content is a whole placeholder paragraph, so the control must sit between paragraphs.
		return contentControl(true, "Template", TmsHelper.encodeBean(bean), p("[Template " + templateId + "]"));
	}

	private String loop(String repetitiveXpath, String paragraph)
	{
		DomainElement repetitive = domain.getDomainElement(repetitiveXpath);
		ForLoopBean bean = new ForLoopBean();
		bean.setRepetitiveElement(repetitive.getElementID());
		// Only the direct children of the repetitive element are listed as the loop's fields.
		for (DomainElement field : repetitive.getDomainElements())
		{
			bean.addField(field.getElementID());
		}
		return contentControl(true, "For each " + repetitive.getName(), TmsHelper.encodeBean(bean), paragraph);
	}

	private String condition(String xpath, String functionId, String value, String paragraph)
	{
		FunctionCriteria function = new FunctionCriteria();
		function.setFunctionID(functionId);
		function.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
		// The descriptor comes from the conditional function registered under the id, and the
		// field parameter carries the xpath and the element's name.
		function.setFunctionDescriptor(ConditionalFunctionFactory.getConditionalFunction(functionId).getDescriptor());
		function.setParameter("field", xpath, domain.getDomainElement(xpath).getName());
		// Functions such as BOOLEAN_IS_TRUE take no comparison value, so the value parameter is
		// set only for ones like STRING_EQUALS.
		if (value != null)
		{
			function.setParameter("value", value, value, false);
		}
		Criteria criteria = new Criteria();
		criteria.setCriteriaElement(function);
		// Base64 output is plain ASCII, so reading the encoded UTF-8 bytes of the criteria XML
		// back as US-ASCII loses nothing.
		String tag = new String(Base64.encodeBase64(criteria.toXML().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
		return contentControl(true, criteria.getLiteral(), tag, paragraph);
	}
}
