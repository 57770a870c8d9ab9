// Stand-in for the document-management folder data object (DocumentFolder).
package com.renvetro.oasys.shared.dataobjects;

import java.io.Serializable;

public class DocumentFolder implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String resourceId;
}
