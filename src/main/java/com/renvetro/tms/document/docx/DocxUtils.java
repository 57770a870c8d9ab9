package com.renvetro.tms.document.docx;

import java.util.ArrayList;
import java.util.List;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.WordprocessingML.DocumentSettingsPart;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.relationships.Namespaces;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.SdtElement;

/**
 * Word package helpers.
 */
public class DocxUtils
{
	/**
	 * Detaches the document template (w:attachedTemplate in the settings and its relationship), so
	 * the document no longer loads the template's macros.
	 */
	public static void removeDocumentTemplate(WordprocessingMLPackage wordPackage)
	{
		DocumentSettingsPart settings = wordPackage.getMainDocumentPart().getDocumentSettingsPart();
		if (settings == null)
		{
			return;
		}
		settings.getJaxbElement().setAttachedTemplate(null);
		RelationshipsPart relationships = settings.getRelationshipsPart();
		if (relationships != null)
		{
			relationships.removeRelationshipsByType(Namespaces.ATTACHED_TEMPLATE);
		}
	}

	/**
	 * The parts that hold document text: the main document, then its headers and footers.
	 */
	public static List<ContentAccessor> getContentParts(WordprocessingMLPackage wordPackage)
	{
		List<ContentAccessor> parts = new ArrayList<ContentAccessor>();
		parts.add(wordPackage.getMainDocumentPart());
		RelationshipsPart relationships = wordPackage.getMainDocumentPart().getRelationshipsPart();
		if (relationships != null)
		{
			for (Relationship relationship : relationships.getRelationships().getRelationship())
			{
				Part part = relationships.getPart(relationship);
				if (part instanceof HeaderPart || part instanceof FooterPart)
				{
					parts.add((ContentAccessor) part);
				}
			}
		}
		return parts;
	}

	/**
	 * The objects of that type in the content, at any depth (inside content controls too), in
	 * document order.
	 */
	public static <T> List<T> getAll(List<Object> content, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		collect(content, type, found);
		return found;
	}

	private static <T> void collect(List<Object> content, Class<T> type, List<T> found)
	{
		for (Object item : content)
		{
			Object value = XmlUtils.unwrap(item);
			if (type.isInstance(value))
			{
				found.add(type.cast(value));
			}
			if (value instanceof SdtElement && ((SdtElement) value).getSdtContent() != null)
			{
				collect(((SdtElement) value).getSdtContent().getContent(), type, found);
			}
			else if (value instanceof ContentAccessor)
			{
				collect(((ContentAccessor) value).getContent(), type, found);
			}
		}
	}

	/**
	 * The tag of a content control, or null.
	 */
	public static String getTag(SdtElement contentControl)
	{
		return contentControl.getSdtPr() == null || contentControl.getSdtPr().getTag() == null ? null
				: contentControl.getSdtPr().getTag().getVal();
	}
}
