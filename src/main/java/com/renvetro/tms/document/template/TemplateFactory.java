package com.renvetro.tms.document.template;

/**
 * Hands out the Word document templates documents are attached to, by file name (e.g. the
 * add-in's "SaveWord2007docx.dotm", whose macros save the document back to the server).
 */
public class TemplateFactory
{
	private static final TemplateFactory INSTANCE = new TemplateFactory();

	private TemplateFactory()
	{
	}

	public static TemplateFactory getInstance()
	{
		return INSTANCE;
	}

	public DocumentTemplate getDocumentTemplate(String name)
	{
		return new DocumentTemplate(name);
	}
}
