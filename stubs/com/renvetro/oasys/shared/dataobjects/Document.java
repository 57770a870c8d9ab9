// Stand-in for the document-management data object (Document): a stored file, its folder and its
// index values (index0/index40 name, index2/index7/index9 customer folder keys, index11 confirm id).
package com.renvetro.oasys.shared.dataobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Document implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String resourceId;
	public String parentResourceId;
	public String resourceName;
	public String extension;
	public String createdBy;
	public byte[] fileContent;
	public Map<String, String> docResourceIndices = new HashMap<String, String>();
}
