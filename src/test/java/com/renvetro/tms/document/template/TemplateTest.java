/*
 * Builds a small Word document in memory whose content controls carry a date field, two currency
 * conditions, a for-loop over legs, a template reference and a plain SIGNATURE tag. It then runs
 * Template.generate over it and checks the text of each paragraph. The public helpers build body
 * XML as strings (docx, text, sdt) and read text back (paragraphs). The private helpers encode
 * tags in the forms generation reads: TmsHelper bean encoding for fields, loops and references,
 * and Base64 of UTF-8 criteria XML for conditions.
 */
package com.renvetro.tms.document.template;

import static org.junit.Assert.assertEquals;

import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.ForLoopBean;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.shared.FunctionTypeEnumeration;
import com.renvetro.tms.server.TmsHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.Body;
import org.docx4j.wml.P;
import org.docx4j.wml.Text;
import org.junit.Test;

public class TemplateTest
{
	/**
	 * The namespace declaration lets the unmarshalled w: elements resolve to WordprocessingML.
	 */
	private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";

	/**
	 * A package whose body is the given w:body content, then the section properties (page size).
	 */
	public static WordprocessingMLPackage docx(String body) throws Exception
	{
		WordprocessingMLPackage wordPackage = WordprocessingMLPackage.createPackage();
		// The default package's body is kept before it is replaced so that its section properties
		// can be moved onto the new body.
		Body sections = wordPackage.getMainDocumentPart().getJaxbElement().getBody();
		wordPackage.getMainDocumentPart().setJaxbElement(
				(org.docx4j.wml.Document) XmlUtils.unmarshalString("<w:document " + W + "><w:body>" + body + "</w:body></w:document>"));
		wordPackage.getMainDocumentPart().getJaxbElement().getBody().setSectPr(sections.getSectPr());
		return wordPackage;
	}

	public static String text(String value)
	{
		// xml:space="preserve" keeps leading and trailing spaces, such as the one after "Trade
		// date:".
		return "<w:r><w:t xml:space=\"preserve\">" + value + "</w:t></w:r>";
	}

	/**
	 * A content control: inline when its content is runs, a block when it is paragraphs.
	 */
	public static String sdt(String tag, String content)
	{
		return "<w:sdt><w:sdtPr><w:tag w:val=\"" + tag + "\"/></w:sdtPr><w:sdtContent>" + content + "</w:sdtContent></w:sdt>";
	}

	/**
	 * The text of each paragraph, in document order.
	 */
	public static List<String> paragraphs(WordprocessingMLPackage wordPackage)
	{
		List<String> result = new ArrayList<String>();
		for (P paragraph : DocxUtils.getAll(wordPackage.getMainDocumentPart().getContent(), P.class))
		{
			StringBuilder sb = new StringBuilder();
			for (Text text : DocxUtils.getAll(paragraph.getContent(), Text.class))
			{
				sb.append(text.getValue());
			}
			result.add(sb.toString());
		}
		return result;
	}

	/**
	 * The bean holds only the xpath, type and format; a format like "#,##0.00" turns 1000 into
	 * 1,000.00 and 2500.5 into 2,500.50.
	 */
	private static String field(String xpath, FieldTypeEnumeration type, String format, String formatName)
	{
		FieldBean field = new FieldBean();
		field.setXpath(xpath);
		field.setType(type);
		field.setFormat(format);
		field.setFormatName(formatName);
		return TmsHelper.encodeBean(field);
	}

	/**
	 * Builds a STRING_EQUALS condition comparing the Currency field, flagged as a field, with a
	 * literal currency, encoded as a tag would carry it.
	 */
	private static String currencyIs(String currency)
	{
		FunctionCriteria function = new FunctionCriteria();
		function.setFunctionID("STRING_EQUALS");
		function.setFunctionType(FunctionTypeEnumeration.CONDITIONAL);
		function.setFunctionDescriptor(ConditionalFunctionFactory.getConditionalFunction("STRING_EQUALS").getDescriptor());
		function.setParameter("field", "/Root/Trade/Currency", "Currency", true);
		function.setParameter("value", currency, currency, false);
		Criteria criteria = new Criteria();
		criteria.setCriteriaElement(function);
		// Base64 output is ASCII, so decoding it as US-ASCII gives the tag text unchanged.
		return new String(Base64.encodeBase64(criteria.toXML().getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
	}

	/**
	 * Unlike the parent-linked helper in other tests, no parent id is set; only the xpath, value
	 * and child list link the tree.
	 */
	private static DomainElement element(DomainElement parent, int id, String name, String value)
	{
		DomainElement element = new DomainElement();
		element.setElementID(id);
		element.setName(name);
		element.setXpath(parent == null ? "/" + name : parent.getXpath() + "/" + name);
		element.setValue(value);
		if (parent != null)
		{
			parent.getDomainElements().add(element);
		}
		return element;
	}

	@Test
	public void generateFillsFieldConditionForLoopAndTemplateReference() throws Exception
	{
		DomainElement root = element(null, 100, "Root", null);
		DomainElement trade = element(root, 101, "Trade", null);
		element(trade, 102, "TradeDate", "2024-03-05");
		element(trade, 103, "Currency", "USD");
		// Both legs share element id 110 and Notional id 111, since they are repeated instances of
		// one element; the loop over 110 repeats its content once per instance.
		element(element(trade, 110, "Leg", null), 111, "Notional", "1000");
		element(element(trade, 110, "Leg", null), 111, "Notional", "2500.5");
		DomainInput input = new DomainInput();
		input.setRoot(root);

		ForLoopBean loop = new ForLoopBean();
		loop.setRepetitiveElement(110);
		loop.addField(111);
		// The reference carries only id 500, which the lookup passed to generate resolves.
		FieldBean reference = new FieldBean();
		reference.setDomainElementId(500);
		reference.setType(FieldTypeEnumeration.TEMPLATE);
		String notional = field("/Root/Trade/Leg/Notional", FieldTypeEnumeration.NUMBER, "#,##0.00", "#,##0.00");
		WordprocessingMLPackage body = docx(
				"<w:p>" + text("Trade date: ") + sdt(field("/Root/Trade/TradeDate", FieldTypeEnumeration.DATE, "dd MMM yyyy", "dd MMM yyyy"), text("[date]")) + "</w:p>"
				+ sdt(currencyIs("USD"), "<w:p>" + text("Paid in USD") + "</w:p>")
				+ sdt(currencyIs("EUR"), "<w:p>" + text("Paid in EUR") + "</w:p>")
				+ sdt(TmsHelper.encodeBean(loop), "<w:p>" + text("Leg: ") + sdt(notional, text("[notional]")) + "</w:p>")
				+ sdt(TmsHelper.encodeBean(reference), "<w:p>" + text("[template]") + "</w:p>")
				+ sdt("SIGNATURE", "<w:p>" + text("Signature") + "</w:p>"));
		final WordprocessingMLPackage referenced = docx("<w:p>" + text("Referenced ")
				+ sdt(field("/Root/Trade/Currency", FieldTypeEnumeration.STRING, null, null), text("[currency]")) + "</w:p>");

		// The lookup returns the referenced body for id 500 and null for any other id.
		Template.generate(body, input, new Template.TemplateBodyLookup()
		{
			public WordprocessingMLPackage getTemplateBody(int domainElementId)
			{
				return domainElementId == 500 ? referenced : null;
			}
		});

		List<String> expected = new ArrayList<String>();
		expected.add("Trade date: 05 Mar 2024");
		// The input currency is USD, so only the USD condition keeps its paragraph and the EUR one
		// disappears.
		expected.add("Paid in USD");
		expected.add("Leg: 1,000.00");
		expected.add("Leg: 2,500.50");
		// The referenced template's currency field is filled from the same input as the body.
		expected.add("Referenced USD");
		expected.add("Signature");
		assertEquals(expected, paragraphs(body));
		// The test expects exactly one content control to remain in the body after generation.
		assertEquals(1, DocxUtils.getAll(body.getMainDocumentPart().getContent(), org.docx4j.wml.SdtElement.class).size());
	}
}
