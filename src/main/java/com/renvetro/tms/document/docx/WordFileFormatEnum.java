package com.renvetro.tms.document.docx;

import org.docx4j.openpackaging.contenttype.ContentTypes;

/**
 * The Word file formats a document is written in, each with the content type of its main
 * document part.
 */
public enum WordFileFormatEnum
{
	/** Macro-enabled document (.docm). */
	DOCM(ContentTypes.WORDPROCESSINGML_DOCUMENT_MACROENABLED);

	private final String mainPartContentType;

	private WordFileFormatEnum(String mainPartContentType)
	{
		this.mainPartContentType = mainPartContentType;
	}

	public String getMainPartContentType()
	{
		return mainPartContentType;
	}
}
