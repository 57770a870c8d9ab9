package com.renvetro.tms.document.template;

import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.renvetro.tms.bdl.server.PatternsMapping;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.FormatPattern;
import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.function.FunctionInvalidParameterException;
import com.renvetro.tms.function.FunctionParameters;
import com.renvetro.tms.function.conditional.ConditionalFunctionFactory;
import com.renvetro.tms.function.conditional.IConditionalFunction;
import com.renvetro.tms.function.enrichment.EnrichmentFunctionFactory;
import com.renvetro.tms.function.enrichment.IEnrichmentFunction;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.function.shared.FunctionParameterDescriptor;
import com.renvetro.tms.server.TmsHelper;
import com.renvetro.tms.server.condition.CriteriaElementParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.docx4j.Docx4J;
import org.docx4j.XmlUtils;
import org.docx4j.docProps.custom.Properties;
import org.docx4j.openpackaging.contenttype.ContentType;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.DocumentSettingsPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.openpackaging.parts.relationships.Namespaces;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.CTRel;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.SdtElement;
import org.docx4j.wml.SdtRun;
import org.docx4j.wml.Text;

/**
 * A Word document, a template body or a document generated from one, with its custom document
 * properties. generate fills a template body from a domain input.
 */
public class Template
{
	private static final ICustomLogger LOGGER = OTCLogManager.registerClass(Template.class);

	/** The root element of a content control's encoded tag: field, forLoop or criteria. */
	private static final Pattern ENCODING = Pattern.compile("^\\s*<(field|forLoop|criteria)[\\s/>]");

	private final WordprocessingMLPackage wordPackage;

	public Template(WordprocessingMLPackage wordPackage)
	{
		this.wordPackage = wordPackage;
	}

	/**
	 * Reads a Word document, zipped (.docx, .docm) or Flat OPC XML (what Word sends on save).
	 *
	 * @throws IllegalArgumentException when the content is not a Word document
	 */
	public static Template valueOf(byte[] content, WordFileFormatEnum format)
	{
		try
		{
			return new Template(WordprocessingMLPackage.load(new ByteArrayInputStream(content)));
		}
		catch (Docx4JException e)
		{
			throw new IllegalArgumentException("Not a Word document", e);
		}
	}

	public WordprocessingMLPackage getPackage()
	{
		return wordPackage;
	}

	/**
	 * The value of a custom document property, or null.
	 */
	public String getProperty(String name)
	{
		Properties.Property property = wordPackage.getDocPropsCustomPart() == null ? null
				: wordPackage.getDocPropsCustomPart().getProperty(name);
		return property == null ? null : property.getLpwstr();
	}

	/**
	 * Sets a custom document property (text); null is stored as an empty text.
	 */
	public void setProperty(String name, String value)
	{
		if (wordPackage.getDocPropsCustomPart() == null)
		{
			wordPackage.addDocPropsCustomPart();
		}
		wordPackage.getDocPropsCustomPart().setProperty(name, value == null ? "" : value);
	}

	/**
	 * Attaches the document to the Word template (in place of any attached before), so Word loads
	 * the template's macros with it.
	 */
	public void setDocumentTemplate(DocumentTemplate documentTemplate) throws Docx4JException
	{
		DocxUtils.removeDocumentTemplate(wordPackage);
		DocumentSettingsPart settings = wordPackage.getMainDocumentPart().getDocumentSettingsPart(true);
		RelationshipsPart relationships = settings.getRelationshipsPart(true);
		Relationship relationship = new org.docx4j.relationships.ObjectFactory().createRelationship();
		relationship.setId(relationships.getNextId());
		relationship.setType(Namespaces.ATTACHED_TEMPLATE);
		relationship.setTarget(documentTemplate.getTarget());
		relationship.setTargetMode("External");
		relationships.addRelationship(relationship);
		CTRel attachedTemplate = new CTRel();
		attachedTemplate.setId(relationship.getId());
		settings.getJaxbElement().setAttachedTemplate(attachedTemplate);
	}

	/**
	 * The document as a zipped package in the given format.
	 */
	public byte[] getByteArray(WordFileFormatEnum format) throws Docx4JException
	{
		MainDocumentPart main = wordPackage.getMainDocumentPart();
		main.setContentType(new ContentType(format.getMainPartContentType()));
		wordPackage.getContentTypeManager().addOverrideContentType(main.getPartName(), format.getMainPartContentType());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Docx4J.save(wordPackage, out);
		return out.toByteArray();
	}

	/**
	 * Supplies the body of a template that another template references.
	 */
	public interface TemplateBodyLookup
	{
		/**
		 * @param domainElementId the referenced template's domain element id
		 * @return its body, or null when there is no such template
		 */
		WordprocessingMLPackage getTemplateBody(int domainElementId) throws Exception;
	}

	/**
	 * Fills the content controls of a template body (main document, headers and footers) from the
	 * input, in place. Each content control whose tag holds an encoding is replaced by its filled
	 * content:
	 * <ul>
	 * <li>a field (TmsHelper field encoding): its text becomes the value at the field's xpath,
	 * formatted with the field's format by the enrichment function of its format pattern (found in
	 * PatternsMapping by field type and pattern name);</li>
	 * <li>a condition (Base64 of CriteriaElement.toXML()): its content stays when the criteria hold
	 * (AND/OR of conditional functions, each field parameter read at its xpath), else it goes;</li>
	 * <li>a for-loop (TmsHelper for-loop encoding): its content is repeated for each instance of the
	 * repetitive element, the fields inside read from that instance;</li>
	 * <li>a template reference (field encoding of type TEMPLATE): the referenced template's body,
	 * from the lookup, filled from the same input.</li>
	 * </ul>
	 * Other content controls (e.g. SIGNATURE) stay, with their content filled.
	 * <p>
	 * A domain input holds a repeated element as sibling copies of that element (same id and xpath),
	 * one per instance, each with its own children. The value at an xpath is the value (else the
	 * default value) of the element with that xpath in the innermost for-loop instance holding one,
	 * else in the whole input; several elements give their values joined with "," (a collection).
	 *
	 * @param templates may be null when the body references no template
	 */
	public static void generate(WordprocessingMLPackage body, DomainInput input, TemplateBodyLookup templates) throws Exception
	{
		List<DomainElement> scopes = new ArrayList<DomainElement>();
		if (input.getRoot() != null)
		{
			scopes.add(input.getRoot());
		}
		for (ContentAccessor part : DocxUtils.getContentParts(body))
		{
			fill(part.getContent(), scopes, templates);
		}
	}

	private static void fill(List<Object> content, List<DomainElement> scopes, TemplateBodyLookup templates) throws Exception
	{
		for (int i = 0; i < content.size(); i++)
		{
			Object item = XmlUtils.unwrap(content.get(i));
			if (item instanceof SdtElement)
			{
				SdtElement contentControl = (SdtElement) item;
				List<Object> filled = fillContentControl(contentControl, scopes, templates);
				if (filled == null)
				{
					if (contentControl.getSdtContent() != null)
					{
						fill(contentControl.getSdtContent().getContent(), scopes, templates);
					}
					continue;
				}
				content.remove(i);
				content.addAll(i, filled);
				i += filled.size() - 1;
			}
			else if (item instanceof ContentAccessor)
			{
				fill(((ContentAccessor) item).getContent(), scopes, templates);
			}
		}
	}

	/**
	 * @return what replaces the content control, or null when its tag holds no encoding
	 */
	private static List<Object> fillContentControl(SdtElement contentControl, List<DomainElement> scopes,
			TemplateBodyLookup templates) throws Exception
	{
		String tag = DocxUtils.getTag(contentControl);
		String kind = getEncodingKind(tag);
		if (kind == null)
		{
			return null;
		}
		List<Object> content = contentControl.getSdtContent() == null ? new ArrayList<Object>()
				: contentControl.getSdtContent().getContent();
		boolean inline = contentControl instanceof SdtRun;
		if ("criteria".equals(kind))
		{
			String xml = new String(Base64.decodeBase64(tag), StandardCharsets.UTF_8);
			if (!holds(new CriteriaElementParser().parseXML(xml), scopes))
			{
				return new ArrayList<Object>();
			}
			fill(content, scopes, templates);
			return content;
		}
		if ("forLoop".equals(kind))
		{
			List<Object> repeated = new ArrayList<Object>();
			for (DomainElement instance : find(scopes, null, TmsHelper.decodeForLoopBean(tag).getRepetitiveElement()))
			{
				List<DomainElement> instanceScopes = new ArrayList<DomainElement>();
				instanceScopes.add(instance);
				instanceScopes.addAll(scopes);
				List<Object> copy = copy(content);
				fill(copy, instanceScopes, templates);
				repeated.addAll(copy);
			}
			return repeated;
		}
		FieldBean field = TmsHelper.decodeDomainElementFormat(tag);
		if (field.getType() == FieldTypeEnumeration.TEMPLATE)
		{
			return reference(field.getDomainElementId(), inline, scopes, templates);
		}
		setText(content, format(field, getValue(scopes, field.getXpath())), inline);
		return content;
	}

	/**
	 * field, forLoop or criteria when the tag is Base64 of such an element, else null.
	 */
	public static String getEncodingKind(String tag)
	{
		if (tag == null || tag.length() == 0 || !Base64.isBase64(tag))
		{
			return null;
		}
		Matcher matcher = ENCODING.matcher(new String(Base64.decodeBase64(tag), StandardCharsets.UTF_8));
		return matcher.find() ? matcher.group(1) : null;
	}

	private static List<Object> copy(List<Object> content)
	{
		List<Object> copy = new ArrayList<Object>();
		for (Object item : content)
		{
			copy.add(XmlUtils.deepCopy(item));
		}
		return copy;
	}

	/**
	 * The referenced body's blocks, or for an inline reference the content of its paragraphs.
	 */
	private static List<Object> reference(int domainElementId, boolean inline, List<DomainElement> scopes,
			TemplateBodyLookup templates) throws Exception
	{
		WordprocessingMLPackage referenced = templates == null ? null : templates.getTemplateBody(domainElementId);
		if (referenced == null)
		{
			throw new IllegalArgumentException("No template with domain element id " + domainElementId);
		}
		List<Object> blocks = copy(referenced.getMainDocumentPart().getContent());
		fill(blocks, scopes, templates);
		if (!inline)
		{
			return blocks;
		}
		List<Object> runs = new ArrayList<Object>();
		for (Object block : blocks)
		{
			if (XmlUtils.unwrap(block) instanceof P)
			{
				runs.addAll(((P) XmlUtils.unwrap(block)).getContent());
			}
		}
		return runs;
	}

	/**
	 * Puts the text in the first w:t of the content and empties the others; without one, adds a run.
	 */
	private static void setText(List<Object> content, String value, boolean inline)
	{
		List<Text> texts = DocxUtils.getAll(content, Text.class);
		if (texts.isEmpty())
		{
			Text text = new Text();
			R run = new R();
			run.getContent().add(text);
			texts.add(text);
			List<P> paragraphs = DocxUtils.getAll(content, P.class);
			if (inline)
			{
				content.add(run);
			}
			else if (!paragraphs.isEmpty())
			{
				paragraphs.get(0).getContent().add(run);
			}
			else
			{
				P paragraph = new P();
				paragraph.getContent().add(run);
				content.add(paragraph);
			}
		}
		for (int i = 0; i < texts.size(); i++)
		{
			texts.get(i).setValue(i == 0 ? value : "");
			texts.get(i).setSpace("preserve");
		}
	}

	/**
	 * The value formatted with the field's format pattern; the value itself when the field has no
	 * format or the format does not apply to it.
	 */
	private static String format(FieldBean field, String value)
	{
		if (value == null)
		{
			return "";
		}
		FormatPattern pattern = null;
		for (FormatPattern candidate : PatternsMapping.instance().getPatterns())
		{
			if (field.getFormat() != null && candidate.getType() == field.getType()
					&& (pattern == null || candidate.getName().equals(field.getFormatName())))
			{
				pattern = candidate;
			}
		}
		IEnrichmentFunction function = pattern == null ? null : EnrichmentFunctionFactory.getEnrichmentFunction(pattern.getFunction());
		if (function == null)
		{
			return value;
		}
		FunctionParameters parameters = new FunctionParameters();
		parameters.addParameter("format", field.getFormat());
		parameters.addParameter("value", value);
		try
		{
			String formatted = function.format(parameters);
			return formatted == null ? value : formatted;
		}
		catch (FunctionInvalidParameterException e)
		{
			LOGGER.warn("Cannot format " + field.getXpath() + " value " + value, e);
			return value;
		}
	}

	private static boolean holds(CriteriaElement element, List<DomainElement> scopes)
	{
		if (element instanceof Criteria)
		{
			CriteriaElement criteria = ((Criteria) element).getCriteriaElement();
			return criteria == null || holds(criteria, scopes);
		}
		if (element instanceof ConnectorCriteriaElement)
		{
			ConnectorCriteriaElement connector = (ConnectorCriteriaElement) element;
			boolean or = "OR".equals(connector.getAsString());
			for (CriteriaElement child : connector.getChildren())
			{
				if (holds(child, scopes) == or)
				{
					return or;
				}
			}
			return !or || connector.getChildren().isEmpty();
		}
		FunctionCriteria criteria = (FunctionCriteria) element;
		String id = criteria.getFunctionDescriptor() == null ? criteria.getFunctionID() : criteria.getFunctionDescriptor().getId();
		IConditionalFunction function = ConditionalFunctionFactory.getConditionalFunction(id);
		if (function == null)
		{
			throw new IllegalArgumentException("Unknown conditional function " + id);
		}
		FunctionParameters parameters = new FunctionParameters();
		parameters.buildFunctionParameters(criteria.getFunctionParameters());
		FunctionParameterDescriptor main = function.getDescriptor().getMainParameterDescriptor();
		for (FunctionParameter parameter : criteria.getFunctionParameters().values())
		{
			if (parameter.isField() || (main != null && main.getName().equals(parameter.getName())))
			{
				parameters.addParameter(parameter.getName(), getValue(scopes, parameter.getValue()));
			}
		}
		try
		{
			return function.evaluate(parameters);
		}
		catch (FunctionInvalidParameterException e)
		{
			LOGGER.warn("Condition " + criteria.getLiteral() + " cannot be decided; it does not hold", e);
			return false;
		}
	}

	/**
	 * The value at the xpath (see generate), or null.
	 */
	private static String getValue(List<DomainElement> scopes, String xpath)
	{
		if (xpath == null)
		{
			return null;
		}
		StringBuilder values = null;
		for (DomainElement element : find(scopes, xpath, 0))
		{
			String value = element.getValue() != null ? element.getValue() : element.getDefaultValue();
			if (value != null)
			{
				values = values == null ? new StringBuilder(value) : values.append(',').append(value);
			}
		}
		return values == null ? null : values.toString();
	}

	/**
	 * The elements with that xpath (or without one, that id) in the innermost scope holding any, in
	 * document order; the search does not go below a match.
	 */
	private static List<DomainElement> find(List<DomainElement> scopes, String xpath, int elementId)
	{
		List<DomainElement> found = new ArrayList<DomainElement>();
		for (DomainElement scope : scopes)
		{
			find(scope, xpath, elementId, found);
			if (!found.isEmpty())
			{
				break;
			}
		}
		return found;
	}

	private static void find(DomainElement element, String xpath, int elementId, List<DomainElement> found)
	{
		if (xpath == null ? element.getElementID() == elementId : xpath.equals(element.getXpath()))
		{
			found.add(element);
			return;
		}
		if (element.getDomainElements() != null)
		{
			for (DomainElement child : element.getDomainElements())
			{
				find(child, xpath, elementId, found);
			}
		}
	}
}
