package com.renvetro.tms.document.services;

import com.renvetro.tms.document.docx.DocxUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.docx4j.Docx4J;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.JaxbXmlPart;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.relationships.RelationshipsPart.AddPartBehaviour;
import org.docx4j.wml.CTRel;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.Drawing;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.SdtElement;
import org.docx4j.wml.SdtRun;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Text;

/**
 * Services on generated Word documents (zipped .docx bytes): stamping a confirm, looking for a
 * content control, PDF output. A document that cannot be read or written gives an
 * IllegalArgumentException.
 */
public class DocxHelperServices
{
	/** Tag of the content controls the signature goes into. */
	public static final String SIGNATURE = "SIGNATURE";

	/**
	 * Stamps a document: each placeholder key in the text (e.g. "{CPTY_CITY}", also when Word split
	 * it over several runs) is replaced by its value; the logo and then the barcode go into a new
	 * paragraph at the top of each default header, the signature into each content control tagged
	 * SIGNATURE, and the footer text into a new paragraph at the end of each default footer.
	 * Headers and footers are added where a section has none. A null or empty image or footer text
	 * is left out.
	 */
	public static byte[] applyBarcodeAndSignature(byte[] docx, byte[] barcode, byte[] signature, String footerText,
			Map<String, String> placeholders, byte[] logo)
	{
		try
		{
			WordprocessingMLPackage wordPackage = load(docx);
			if (placeholders != null)
			{
				replacePlaceholders(wordPackage, placeholders);
			}
			int imageId = 9000;
			if (!isEmpty(signature))
			{
				for (ContentAccessor part : DocxUtils.getContentParts(wordPackage))
				{
					for (SdtElement contentControl : DocxUtils.getAll(part.getContent(), SdtElement.class))
					{
						if (SIGNATURE.equals(DocxUtils.getTag(contentControl)))
						{
							List<Object> content = contentControl.getSdtContent().getContent();
							content.clear();
							R run = imageRun(wordPackage, (Part) part, signature, imageId++);
							content.add(contentControl instanceof SdtRun ? run : paragraph(run));
						}
					}
				}
			}
			List<Object> stamped = new ArrayList<Object>();
			for (SectionWrapper section : wordPackage.getDocumentModel().getSections())
			{
				if (!isEmpty(logo) || !isEmpty(barcode))
				{
					HeaderPart header = section.getHeaderFooterPolicy().getDefaultHeader();
					if (header == null)
					{
						header = (HeaderPart) addDefault(wordPackage, section.getSectPr(), new HeaderPart(), new HeaderReference());
						header.setJaxbElement(new Hdr());
					}
					if (!stamped.contains(header))
					{
						P images = paragraph();
						for (byte[] image : new byte[][] {logo, barcode})
						{
							if (!isEmpty(image))
							{
								images.getContent().add(imageRun(wordPackage, header, image, imageId++));
							}
						}
						header.getContent().add(0, images);
						stamped.add(header);
					}
				}
				if (footerText != null && footerText.length() > 0)
				{
					FooterPart footer = section.getHeaderFooterPolicy().getDefaultFooter();
					if (footer == null)
					{
						footer = (FooterPart) addDefault(wordPackage, section.getSectPr(), new FooterPart(), new FooterReference());
						footer.setJaxbElement(new Ftr());
					}
					if (!stamped.contains(footer))
					{
						footer.getContent().add(paragraph(textRun(footerText)));
						stamped.add(footer);
					}
				}
			}
			return save(wordPackage);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot stamp the document", e);
		}
	}

	/**
	 * True when the document (main text, headers or footers) has a content control with that tag.
	 */
	public static Boolean checkContentControlExists(byte[] docx, String tag)
	{
		for (ContentAccessor part : DocxUtils.getContentParts(load(docx)))
		{
			for (SdtElement contentControl : DocxUtils.getAll(part.getContent(), SdtElement.class))
			{
				if (tag.equals(DocxUtils.getTag(contentControl)))
				{
					return Boolean.TRUE;
				}
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * The document as PDF (XSL-FO through FOP).
	 */
	public static byte[] convertToPDF(byte[] docx)
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Docx4J.toPDF(load(docx), out);
			return out.toByteArray();
		}
		catch (Docx4JException e)
		{
			throw new IllegalArgumentException("Cannot convert the document to PDF", e);
		}
	}

	private static WordprocessingMLPackage load(byte[] docx)
	{
		try
		{
			return WordprocessingMLPackage.load(new ByteArrayInputStream(docx));
		}
		catch (Docx4JException e)
		{
			throw new IllegalArgumentException("Not a Word document", e);
		}
	}

	private static byte[] save(WordprocessingMLPackage wordPackage) throws Docx4JException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Docx4J.save(wordPackage, out);
		return out.toByteArray();
	}

	private static void replacePlaceholders(WordprocessingMLPackage wordPackage, Map<String, String> placeholders)
	{
		for (ContentAccessor part : DocxUtils.getContentParts(wordPackage))
		{
			for (P paragraph : DocxUtils.getAll(part.getContent(), P.class))
			{
				List<Text> texts = DocxUtils.getAll(paragraph.getContent(), Text.class);
				StringBuilder joined = new StringBuilder();
				for (Text text : texts)
				{
					text.setValue(replace(text.getValue(), placeholders));
					joined.append(text.getValue());
				}
				String replaced = replace(joined.toString(), placeholders);
				if (!replaced.equals(joined.toString()))
				{
					// a placeholder split over runs: the paragraph's text goes into its first run
					for (int i = 0; i < texts.size(); i++)
					{
						texts.get(i).setValue(i == 0 ? replaced : "");
						texts.get(i).setSpace("preserve");
					}
				}
			}
		}
	}

	private static String replace(String text, Map<String, String> placeholders)
	{
		String result = text == null ? "" : text;
		for (Map.Entry<String, String> placeholder : placeholders.entrySet())
		{
			result = result.replace(placeholder.getKey(), placeholder.getValue() == null ? "" : placeholder.getValue());
		}
		return result;
	}

	/**
	 * Adds the header or footer part and makes it the default of the section.
	 */
	private static JaxbXmlPart<?> addDefault(WordprocessingMLPackage wordPackage, SectPr section, JaxbXmlPart<?> part,
			CTRel reference) throws Exception
	{
		reference.setId(wordPackage.getMainDocumentPart().addTargetPart(part, AddPartBehaviour.RENAME_IF_NAME_EXISTS).getId());
		if (reference instanceof HeaderReference)
		{
			((HeaderReference) reference).setType(HdrFtrRef.DEFAULT);
		}
		else
		{
			((FooterReference) reference).setType(HdrFtrRef.DEFAULT);
		}
		section.getEGHdrFtrReferences().add(reference);
		return part;
	}

	private static R imageRun(WordprocessingMLPackage wordPackage, Part source, byte[] image, int id) throws Exception
	{
		BinaryPartAbstractImage imagePart = BinaryPartAbstractImage.createImagePart(wordPackage, source, image);
		Drawing drawing = new Drawing();
		drawing.getAnchorOrInline().add(imagePart.createImageInline(null, null, id, id, false));
		R run = new R();
		run.getContent().add(drawing);
		return run;
	}

	private static R textRun(String value)
	{
		Text text = new Text();
		text.setValue(value);
		text.setSpace("preserve");
		R run = new R();
		run.getContent().add(text);
		return run;
	}

	private static P paragraph(R... runs)
	{
		P paragraph = new P();
		for (R run : runs)
		{
			paragraph.getContent().add(run);
		}
		return paragraph;
	}

	private static boolean isEmpty(byte[] image)
	{
		return image == null || image.length == 0;
	}
}
