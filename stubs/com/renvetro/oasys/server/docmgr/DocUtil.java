// Stand-in for the confirmation platform's document helpers (DocUtil): document names, the barcode
// text of a confirm and the customer folder path.
package com.renvetro.oasys.server.docmgr;

import com.renvetro.oasys.server.serviceproviders.DocManagementProviderException;
import com.renvetro.oasys.shared.dataobjects.Confirm;
import com.renvetro.oasys.shared.dataobjects.DocumentFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocUtil
{
	private static final String APPLICATION = "GDCMS";

	/**
	 * "confirmID-state-version", the text a confirm's barcode carries.
	 */
	public static String getBarCodeString(Confirm confirm) throws DocManagementProviderException
	{
		if (confirm == null || confirm.confirmID == null)
		{
			throw new DocManagementProviderException("No confirm id for the barcode");
		}
		return confirm.confirmID + "-" + confirm.StateNumber + "-" + confirm.StateVersionNumber;
	}

	public static String getValueNotNull(String value)
	{
		return value == null ? "" : value;
	}

	/**
	 * The resource name without its extension, then the confirm id, state and version.
	 */
	public static String getDocumentNameForOutgoing(String resourceName, Confirm confirm)
	{
		String name = getValueNotNull(resourceName);
		int dot = name.lastIndexOf('.');
		return (dot > 0 ? name.substring(0, dot) : name) + "_" + confirm.confirmID + "_" + confirm.StateNumber + "-"
				+ confirm.StateVersionNumber;
	}

	public static String getDocumentNameForIncoming(Confirm confirm)
	{
		return APPLICATION + "_Incoming_" + confirm.confirmID + "_" + confirm.StateNumber + "-" + confirm.StateVersionNumber;
	}

	/**
	 * The folders index2 / index7 / index9 of the context (those with a value), each below the one
	 * before.
	 */
	@SuppressWarnings("rawtypes")
	public static DocumentFolder[] getFolderHierarchyForCustomer(Map context) throws DocManagementProviderException
	{
		List<DocumentFolder> folders = new ArrayList<DocumentFolder>();
		String path = "";
		for (String key : new String[] {"index2", "index7", "index9"})
		{
			Object value = context.get(key);
			if (value != null && value.toString().trim().length() > 0)
			{
				path = path.length() == 0 ? value.toString().trim() : path + "/" + value.toString().trim();
				DocumentFolder folder = new DocumentFolder();
				folder.resourceId = path;
				folders.add(folder);
			}
		}
		if (folders.isEmpty())
		{
			throw new DocManagementProviderException("No customer folder keys (index2, index7, index9)");
		}
		return folders.toArray(new DocumentFolder[folders.size()]);
	}
}
