/*
 * Collects the domain field xpaths and referenced template ids that the tags of a Word package's
 * content controls encode. The constructor resolves the domain definition once, walks every
 * content part, and hands each content control's tag to add. add picks a route by encoding kind:
 * field beans give a template id or a field, for-loop beans give element ids that addField
 * resolves through the domain, and criteria tags are Base64 XML that addCriteria walks
 * recursively. Both result sets fill during construction, and the getters hand back the live sets.
 */
package com.renvetro.tms.server.template;

import com.renvetro.tms.bdl.server.DomainMapping;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldBean;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.condition.ConnectorCriteriaElement;
import com.renvetro.tms.bdl.shared.condition.Criteria;
import com.renvetro.tms.bdl.shared.condition.CriteriaElement;
import com.renvetro.tms.bdl.shared.condition.FunctionCriteria;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.function.shared.FunctionParameter;
import com.renvetro.tms.server.TmsHelper;
import com.renvetro.tms.server.condition.CriteriaElementParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

import org.apache.commons.codec.binary.Base64;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.SdtElement;

/**
 * What a template body uses, read from the tags of its content controls: the fields (xpaths) of its
 * fields, for-loops and conditions, and the templates it references (domain element ids).
 */
public class TemplateUsage
{
	/**
	 * Insertion-ordered sets keep first-use order and drop repeats, so a field used by both a
	 * field control and a condition is listed once.
	 */
	private final LinkedHashSet<String> fieldXPaths = new LinkedHashSet<String>();
	private final LinkedHashSet<Integer> templateIDs = new LinkedHashSet<Integer>();
	private final DomainDefinition domain;

	public TemplateUsage(WordprocessingMLPackage body, String domainName)
	{
		// May be null when the domain name is unknown; addField then drops every reference that
		// carries only an element id.
		domain = DomainMapping.getInstance().getDomainDefinition(domainName);
		for (ContentAccessor part : DocxUtils.getContentParts(body))
		{
			for (SdtElement contentControl : DocxUtils.getAll(part.getContent(), SdtElement.class))
			{
				add(DocxUtils.getTag(contentControl));
			}
		}
	}

	public LinkedHashSet<String> getFieldXPaths()
	{
		return fieldXPaths;
	}

	public LinkedHashSet<Integer> getTemplateIDs()
	{
		return templateIDs;
	}

	/**
	 * Tags that hold no encoding (e.g. SIGNATURE) are left out.
	 */
	private void add(String tag)
	{
		// Only the kinds "field", "forLoop" and "criteria" add anything; any other kind, such as a
		// plain tag, falls through.
		String kind = Template.getEncodingKind(tag);
		// Any exception from decoding or parsing is swallowed, so a tag that only looks like an
		// encoding adds nothing and the walk goes on with the next control.
		try
		{
			if ("field".equals(kind))
			{
				FieldBean field = TmsHelper.decodeDomainElementFormat(tag);
				// A template reference adds its domain element id to templateIDs rather than an
				// xpath to fieldXPaths.
				if (field.getType() == FieldTypeEnumeration.TEMPLATE)
				{
					templateIDs.add(field.getDomainElementId());
				}
				else
				{
					addField(field.getXpath(), field.getDomainElementId());
				}
			}
			else if ("forLoop".equals(kind))
			{
				for (Integer id : TmsHelper.decodeForLoopBean(tag).getFields())
				{
					// For-loop beans hold only element ids, so a null xpath makes addField look
					// each id up in the domain.
					addField(null, id);
				}
			}
			else if ("criteria".equals(kind))
			{
				// A criteria tag is Base64 of UTF-8 XML; it is decoded back to text before the
				// parser builds the criteria tree.
				addCriteria(new CriteriaElementParser().parseXML(new String(Base64.decodeBase64(tag), StandardCharsets.UTF_8)));
			}
		}
		catch (Exception e)
		{
			// not an encoding after all
		}
	}

	/**
	 * An explicit xpath wins and skips the lookup. The id is used only when xpath is null and the
	 * domain is loaded, and an id with no element adds nothing.
	 */
	private void addField(String xpath, int elementId)
	{
		DomainElement field = xpath != null || domain == null ? null : domain.getDomainElementById(elementId);
		if (field != null)
		{
			xpath = field.getXpath();
		}
		if (xpath != null)
		{
			fieldXPaths.add(xpath);
		}
	}

	/**
	 * Walks the criteria tree depth first: a Criteria wrapper goes to its single element, a
	 * connector goes to each child in order, and other element types add nothing.
	 */
	private void addCriteria(CriteriaElement element)
	{
		if (element instanceof Criteria)
		{
			addCriteria(((Criteria) element).getCriteriaElement());
		}
		else if (element instanceof ConnectorCriteriaElement)
		{
			for (CriteriaElement child : ((ConnectorCriteriaElement) element).getChildren())
			{
				addCriteria(child);
			}
		}
		else if (element instanceof FunctionCriteria)
		{
			FunctionCriteria function = (FunctionCriteria) element;
			// Function criteria carry xpaths rather than ids, so the id 0 only matters if the main
			// field is null.
			addField(function.getMainField(), 0);
			for (FunctionParameter parameter : function.getFunctionParameters().values())
			{
				// Only parameters flagged as fields name an xpath; literal comparison values are
				// skipped.
				if (parameter.isField())
				{
					addField(parameter.getValue(), 0);
				}
			}
		}
	}
}
