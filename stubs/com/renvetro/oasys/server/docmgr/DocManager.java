// Stand-in for the confirmation platform's document-management client (DocManager). Instead of the
// remote document server named by the connection settings it stores documents as files under one
// folder: the system property "tms.docmgr.dir", by default "tms-docmgr" in java.io.tmpdir. A
// document's resource id is its path relative to that folder.
package com.renvetro.oasys.server.docmgr;

import com.renvetro.oasys.server.serviceproviders.DocManagementProviderException;
import com.renvetro.oasys.shared.dataobjects.Confirm;
import com.renvetro.oasys.shared.dataobjects.Document;
import com.renvetro.oasys.shared.dataobjects.DocumentFolder;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;

import org.apache.commons.io.FileUtils;

public class DocManager
{
	private static final String INCOMING = "incoming";

	public DocManager(String contextFactory, String providerUrl, String user, String password)
	{
	}

	public static File getRoot()
	{
		return new File(System.getProperty("tms.docmgr.dir", new File(System.getProperty("java.io.tmpdir"), "tms-docmgr").getPath()));
	}

	/**
	 * Stores an incoming (counterparty) document of a confirm under its incoming document name.
	 */
	public String saveIncomingDoc(byte[] content, Confirm confirm, String extension)
			throws RemoteException, DocManagementProviderException
	{
		return store(INCOMING, DocUtil.getDocumentNameForIncoming(confirm) + "." + extension, content);
	}

	/**
	 * Stores an incoming notice of a confirm under the given name.
	 */
	public String saveIncomingNoticedoc(byte[] content, Confirm confirm, String docName, String extension)
			throws RemoteException, DocManagementProviderException
	{
		return store(INCOMING, docName + "." + extension, content);
	}

	/**
	 * Stores the document in the last (deepest) folder of the path, or at the top without one.
	 */
	public String createDocument(Document document, DocumentFolder[] path) throws DocManagementProviderException
	{
		String folder = path == null || path.length == 0 ? "" : path[path.length - 1].resourceId;
		return store(folder, document.resourceName + "." + document.extension, document.fileContent);
	}

	private String store(String folder, String name, byte[] content) throws DocManagementProviderException
	{
		String resourceId = folder.length() == 0 ? name : folder + "/" + name;
		try
		{
			FileUtils.writeByteArrayToFile(new File(getRoot(), resourceId), content);
		}
		catch (IOException e)
		{
			throw new DocManagementProviderException("Cannot store " + resourceId + ": " + e.getMessage());
		}
		return resourceId;
	}
}
