package com.renvetro.tms.document.template;

/**
 * A Word document template (.dotm) that a document is attached to, named by the target Word
 * resolves: a file name is looked up in the Word templates folder of the user's machine, where the
 * add-in installs its macro templates.
 */
public class DocumentTemplate
{
	private final String target;

	DocumentTemplate(String target)
	{
		this.target = target;
	}

	public String getTarget()
	{
		return target;
	}
}
