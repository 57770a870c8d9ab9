package com.tms.ui.server;

import com.renvetro.oasys.server.docmgr.BarcodeDataMatrix;
import com.renvetro.oasys.server.docmgr.DocManager;
import com.renvetro.oasys.server.docmgr.DocUtil;
import com.renvetro.oasys.server.serviceproviders.DocManagementProviderException;
import com.renvetro.oasys.server.utils.CustomProperties;
import com.renvetro.oasys.shared.dataobjects.Confirm;
import com.renvetro.oasys.shared.dataobjects.Contact;
import com.renvetro.oasys.shared.dataobjects.Document;
import com.renvetro.oasys.shared.dataobjects.DocumentFolder;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.document.services.DocxHelperServices;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.document.template.TemplateFactory;
import com.citigroup.oasys.businessrules.staticdataframework.dataobjectmodel.Utility;
import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.docx4j.convert.in.FlatOpcXmlImporter;
import org.docx4j.jaxb.Context;
import org.docx4j.jaxb.JaxbValidationEventHandler;
import org.docx4j.openpackaging.io.SaveToZipFile;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.Parts;
import org.docx4j.relationships.Relationship;

/**
 * File Operations
 */
public class TemplateWordDocManager extends DocManager {

	private static final ICustomLogger logger = OTCLogManager.registerClass(TemplateWordDocManager.class);

	public static final String DELIMITER = ",";

	/**
	 * @param contextFactory url user password
	 */
	public TemplateWordDocManager(String contextFactory, String url, String user, String password) {
		super(contextFactory, url, user, password);
	}

	/**
	 * This method applies the barcode and contact details to an incoming document and saves it
	 * 
	 * @param inDoc - filename for the incoming docx
	 * @param confDoc - Generated CCML Confirm document byte array
	 * @param contact - contact of the customer getting confirmation from the deal
	 * @param confirm - The Confirm for which barcoder has to be generated.
	 * @return Boolean true / false
	 */
	public Boolean resetBarcodeSignatureAndSaveDoc(String inDoc, byte[] confDoc, Contact contact, Confirm confirm)
			throws RemoteException, DocManagementProviderException {
		String barcodeStr = DocUtil.getBarCodeString(confirm);

		int dotSize = 3;
		byte[] barcodeBytes = null;

		BarcodeDataMatrix bar = new BarcodeDataMatrix(barcodeStr, dotSize);
		barcodeBytes = bar.writeImageToByteArray("tiff");

		Map<String, String> htm = new HashMap<String, String>(12);
		if (contact != null) {
			htm.put("{CPTY_CONTACTNAME}", DocUtil.getValueNotNull(contact.name));
			htm.put("{CPTY_FAXNUMBER}", DocUtil.getValueNotNull(contact.fax));
			htm.put("{CPTY_PHONE}", DocUtil.getValueNotNull(contact.phone));
			htm.put("{CPTY_EMAILADDR}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_EMAIL}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_CITY}", DocUtil.getValueNotNull(contact.city));
			htm.put("{CPTY_STATE}", DocUtil.getValueNotNull(contact.state));
			htm.put("{CPTY_ZIP}", DocUtil.getValueNotNull(contact.zip));
			htm.put("{CPTY_COUNTRY}", DocUtil.getValueNotNull(contact.country));
			htm.put("{CPTY_ADDRESS1}", DocUtil.getValueNotNull(contact.address1));
			htm.put("{CPTY_ADDRESS2}", DocUtil.getValueNotNull(contact.address2));
			htm.put("{CPTY_ADDRESS3}", DocUtil.getValueNotNull(contact.address3));
		}

		String headerFooterDir = System.getProperty("headerfooterDir"); // Get the Header Footer folder from JVM
		String logoImage = headerFooterDir + "/CitiLogo.tiff";
		byte[] logoImageBytes = new byte[0];
		try {
			logoImageBytes = FileUtils.readFileToByteArray(new File(logoImage));
		} catch (IOException e) {
			logger.error("Unable to load Citi logo", e);
		}
		// Pass Contact user info and Logo
		byte[] tempByteArray = DocxHelperServices.applyBarcodeAndSignature(confDoc, barcodeBytes, null, null, htm,
				logoImageBytes);

		saveIncomingDoc(tempByteArray, confirm, "docx");
		// return true - Content Control Found so we will set to True
		// false - Content Control Not Found, in this case return false
		return DocxHelperServices.checkContentControlExists(confDoc, "SIGNATURE");
	}

	/**
	 * This method applies the barcode and contact details to an incoming document and saves it under the given name
	 * 
	 * @param inDoc - filename for the incoming docx
	 * @param confDoc - Generated CCML Confirm document byte array
	 * @param contact - contact of the customer getting confirmation from the deal
	 * @param confirm - The Confirm for which barcoder has to be generated.
	 * @param docName - doc name for storing to Doc Mgr
	 * @return Boolean true / false
	 */
	public Boolean resetBarcodeSignatureAndSaveDocWithDocName(String inDoc, byte[] confDoc, Contact contact,
			Confirm confirm, String docName) throws RemoteException, DocManagementProviderException {
		String barcodeStr = DocUtil.getBarCodeString(confirm);

		int dotSize = 3;
		byte[] barcodeBytes = null;

		BarcodeDataMatrix bar = new BarcodeDataMatrix(barcodeStr, dotSize);
		barcodeBytes = bar.writeImageToByteArray("tiff");

		Map<String, String> htm = new HashMap<String, String>(12);
		if (contact != null) {
			htm.put("{CPTY_CONTACTNAME}", DocUtil.getValueNotNull(contact.name));
			htm.put("{CPTY_FAXNUMBER}", DocUtil.getValueNotNull(contact.fax));
			htm.put("{CPTY_PHONE}", DocUtil.getValueNotNull(contact.phone));
			htm.put("{CPTY_EMAILADDR}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_EMAIL}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_CITY}", DocUtil.getValueNotNull(contact.city));
			htm.put("{CPTY_STATE}", DocUtil.getValueNotNull(contact.state));
			htm.put("{CPTY_ZIP}", DocUtil.getValueNotNull(contact.zip));
			htm.put("{CPTY_COUNTRY}", DocUtil.getValueNotNull(contact.country));
			htm.put("{CPTY_ADDRESS1}", DocUtil.getValueNotNull(contact.address1));
			htm.put("{CPTY_ADDRESS2}", DocUtil.getValueNotNull(contact.address2));
			htm.put("{CPTY_ADDRESS3}", DocUtil.getValueNotNull(contact.address3));
		}

		String headerFooterDir = System.getProperty("headerfooterDir"); // Get the Header Footer folder from JVM
		String logoImage = headerFooterDir + "/CitiLogo.tiff";
		byte[] logoImageBytes = new byte[0];
		try {
			logoImageBytes = FileUtils.readFileToByteArray(new File(logoImage));
		} catch (IOException e) {
			logger.error("Unable to load Citi logo", e);
		}
		// Pass Contact user info and Logo
		byte[] tempByteArray = DocxHelperServices.applyBarcodeAndSignature(confDoc, barcodeBytes, null, null, htm,
				logoImageBytes);

		saveIncomingNoticedoc(tempByteArray, confirm, docName, "docx");
		// return true - Content Control Found so we will set to True
		// false - Content Control Not Found, in this case return false
		return DocxHelperServices.checkContentControlExists(confDoc, "SIGNATURE");
	}

	/**
	 * This methods behaves the same as the createDocumentWithSignatureBarcode, however it also adds contact information to the doc
	 * 
	 * @param doc Confirm document
	 * @param confirm Confirm
	 * @param contact Contact
	 * @param novation previous counterparty contact
	 * @return document
	 * @throws DocManagementProviderException
	 */
	public Document createDocumentWithSignatureBarcodeCpty(Document doc, Confirm confirm, Contact contact,
			Contact novation) throws DocManagementProviderException {
		logger.info("In DocMgrAccessBean:createDocumentWithSignatureBarcodeCpty");
		Document pdfDoc = null;
		// Default Document Retrieved?
		if (doc.fileContent == null || doc.fileContent.length == 0) {
			logger.info("Document content missing");
			throw new DocManagementProviderException("Error in retrieving default document");
		}
		if (doc.extension.endsWith("pdf") && doc.resourceName.contains("Authorized")) {
			return doc;
		}
		if (!doc.extension.endsWith("docx")) {
			logger.error("Default document is not a word template document");
			throw new DocManagementProviderException("Default document is not a word template document");
		}
		String barcodeStr = DocUtil.getBarCodeString(confirm);

		int dotSize = 3;
		byte[] barcodeBytes = null;

		BarcodeDataMatrix bar = new BarcodeDataMatrix(barcodeStr, dotSize);
		barcodeBytes = bar.writeImageToByteArray("tiff");

		// Get Signature
		byte[] signatureBytes = getSignature(confirm);

		StringBuilder footerText = new StringBuilder();
		footerText.append("Deal No: ");
		footerText.append(confirm.deal);
		footerText.append(", Deal Alias: ");
		footerText.append(confirm.opsFile);
		footerText.append(", ID: ");
		footerText.append(confirm.confirmID);
		footerText.append("(");
		footerText.append(confirm.StateNumber);
		footerText.append("-");
		footerText.append(confirm.StateVersionNumber);
		footerText.append(")");

		// Counterparty contact placeholders
		Map<String, String> htm = new HashMap<String, String>(24);
		if (contact != null) {
			htm.put("{CPTY_CONTACTNAME}", DocUtil.getValueNotNull(contact.name));
			htm.put("{CPTY_FAXNUMBER}", DocUtil.getValueNotNull(contact.fax));
			htm.put("{CPTY_PHONE}", DocUtil.getValueNotNull(contact.phone));
			htm.put("{CPTY_EMAILADDR}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_EMAIL}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_CITY}", DocUtil.getValueNotNull(contact.city));
			htm.put("{CPTY_STATE}", DocUtil.getValueNotNull(contact.state));
			htm.put("{CPTY_ZIP}", DocUtil.getValueNotNull(contact.zip));
			htm.put("{CPTY_COUNTRY}", DocUtil.getValueNotNull(contact.country));
			htm.put("{CPTY_ADDRESS1}", DocUtil.getValueNotNull(contact.address1));
			htm.put("{CPTY_ADDRESS2}", DocUtil.getValueNotNull(contact.address2));
			htm.put("{CPTY_ADDRESS3}", DocUtil.getValueNotNull(contact.address3));
		}

		if (novation != null) {
			htm.put("{OLD_CPTY_CONTACTNAME}", DocUtil.getValueNotNull(novation.name));
			htm.put("{OLD_CPTY_FAXNUMBER}", DocUtil.getValueNotNull(novation.fax));
			htm.put("{OLD_CPTY_PHONE}", DocUtil.getValueNotNull(novation.phone));
			htm.put("{OLD_CPTY_EMAILADDR}", DocUtil.getValueNotNull(novation.email));
			htm.put("{OLD_CPTY_EMAIL}", DocUtil.getValueNotNull(novation.email));
			htm.put("{OLD_CPTY_CITY}", DocUtil.getValueNotNull(novation.city));
			htm.put("{OLD_CPTY_STATE}", DocUtil.getValueNotNull(novation.state));
			htm.put("{OLD_CPTY_ZIP}", DocUtil.getValueNotNull(novation.zip));
			htm.put("{OLD_CPTY_COUNTRY}", DocUtil.getValueNotNull(novation.country));
			htm.put("{OLD_CPTY_ADDRESS1}", DocUtil.getValueNotNull(novation.address1));
			htm.put("{OLD_CPTY_ADDRESS2}", DocUtil.getValueNotNull(novation.address2));
			htm.put("{OLD_CPTY_ADDRESS3}", DocUtil.getValueNotNull(novation.address3));
		}

		String headerFooterDir = System.getProperty("headerfooterDir"); // Get the Header Footer folder from JVM
		String logoImage = headerFooterDir + "/CitiLogo.tiff";
		byte[] logoImageBytes = new byte[0];
		try {
			logoImageBytes = FileUtils.readFileToByteArray(new File(logoImage));
		} catch (IOException e) {
			logger.error("Unable to load Citi logo", e);
		}
		// Pass Contact user info and Logo
		byte[] tempByteArray = DocxHelperServices.applyBarcodeAndSignature(doc.fileContent, barcodeBytes, signatureBytes,
				footerText.toString(), htm, logoImageBytes);
		byte[] pdfByteArray = DocxHelperServices.convertToPDF(tempByteArray);
		logger.info("PDF document generated");
		String destName = DocUtil.getDocumentNameForOutgoing(doc.resourceName, confirm);
		// Create Document Folder
		DocumentFolder saveFolder = new DocumentFolder();
		saveFolder.resourceId = doc.parentResourceId;
		pdfDoc = new Document();
		pdfDoc.resourceName = destName;
		pdfDoc.createdBy = doc.createdBy;
		pdfDoc.fileContent = pdfByteArray;
		pdfDoc.extension = "pdf";
		pdfDoc.docResourceIndices = doc.docResourceIndices; // include same indices
		pdfDoc.docResourceIndices.put("index0", destName);

		pdfDoc.docResourceIndices.put("index40", destName);
		if (StringUtils.isBlank(pdfDoc.docResourceIndices.get("index11")) && confirm.confirmID != null) {
			pdfDoc.docResourceIndices.put("index11", confirm.confirmID.toString());
		}
		HashMap context = new HashMap();
		context.put("index2", doc.docResourceIndices.get("index2"));
		context.put("index7", doc.docResourceIndices.get("index7"));
		context.put("index9", doc.docResourceIndices.get("index9"));
		try {
			DocumentFolder[] destFolder = DocUtil.getFolderHierarchyForCustomer(context);

			if (confirm.opsCenter != null && confirm.opsCenter.trim().length() > 0
					&& CustomProperties.isASPACRegion(confirm.opsCenter)) {
				PdfReader reader = new PdfReader(pdfDoc.fileContent);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				int permiss = PdfWriter.ALLOW_PRINTING;

				PdfEncryptor.encrypt(reader, baos, null, "".getBytes(), permiss, false);
				byte[] strBytes = baos.toByteArray();
				baos.close();
				// Set the in-memory file contents with encrypted bytearray
				pdfDoc.fileContent = strBytes;

			}
			pdfDoc.resourceId = createDocument(pdfDoc, destFolder);
			logger.debug("PDF Document Created :" + pdfDoc.resourceName);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw new DocManagementProviderException(ex.getMessage());
		}
		logger.info("Out DocMgrAccessBean:createDocumentWithSignatureBarcodeCpty");
		return pdfDoc;
	}

	/**
	 * This methods behaves the same as the createDocumentWithSignatureBarcode, however it also adds contact information to the doc
	 * 
	 * @param doc Confirm document
	 * @param confirm Confirm
	 * @param contact Contact
	 * @param docName DocName
	 * @return document
	 * @throws DocManagementProviderException
	 */
	public Document generateNoticeWithSignatureBarcodeCpty(Document doc, Confirm confirm, Contact contact, String docName)
			throws DocManagementProviderException {
		logger.info("In DocMgrAccessBean:createDocumentWithSignatureBarcodeCpty");
		Document pdfDoc = null;
		// Default Document Retrieved?
		if (doc.fileContent == null || doc.fileContent.length == 0) {
			logger.info("Document content missing");
			throw new DocManagementProviderException("Error in retrieving default document");
		}
		if (doc.extension.endsWith("pdf") && doc.resourceName.contains("Authorized")) {
			return doc;
		}
		if (!doc.extension.endsWith("docx")) {
			logger.error("Default document is not a template word document");
			throw new DocManagementProviderException("Default document is not a wordML document");
		}
		String barcodeStr = DocUtil.getBarCodeString(confirm);

		int dotSize = 3;
		byte[] barcodeBytes = null;

		BarcodeDataMatrix bar = new BarcodeDataMatrix(barcodeStr, dotSize);
		barcodeBytes = bar.writeImageToByteArray("tiff");

		// Get Signature
		byte[] signatureBytes = getSignature(confirm);

		// Counterparty contact placeholders
		Map<String, String> htm = new HashMap<String, String>(12);
		if (contact != null) {
			htm.put("{CPTY_CONTACTNAME}", DocUtil.getValueNotNull(contact.name));
			htm.put("{CPTY_FAXNUMBER}", DocUtil.getValueNotNull(contact.fax));
			htm.put("{CPTY_PHONE}", DocUtil.getValueNotNull(contact.phone));
			htm.put("{CPTY_EMAILADDR}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_EMAIL}", DocUtil.getValueNotNull(contact.email));
			htm.put("{CPTY_CITY}", DocUtil.getValueNotNull(contact.city));
			htm.put("{CPTY_STATE}", DocUtil.getValueNotNull(contact.state));
			htm.put("{CPTY_ZIP}", DocUtil.getValueNotNull(contact.zip));
			htm.put("{CPTY_COUNTRY}", DocUtil.getValueNotNull(contact.country));
			htm.put("{CPTY_ADDRESS1}", DocUtil.getValueNotNull(contact.address1));
			htm.put("{CPTY_ADDRESS2}", DocUtil.getValueNotNull(contact.address2));
			htm.put("{CPTY_ADDRESS3}", DocUtil.getValueNotNull(contact.address3));
		}

		String headerFooterDir = System.getProperty("headerfooterDir"); // Get the Header Footer folder from JVM
		String logoImage = headerFooterDir + "/CitiLogo.tiff";
		byte[] logoImageBytes = new byte[0];
		try {
			logoImageBytes = FileUtils.readFileToByteArray(new File(logoImage));
		} catch (IOException e) {
			logger.error("Unable to load Citi logo", e);
		}
		// Pass Contact user info and Logo
		byte[] tempByteArray = DocxHelperServices.applyBarcodeAndSignature(doc.fileContent, barcodeBytes, signatureBytes, null,
				htm, logoImageBytes);
		byte[] pdfByteArray = DocxHelperServices.convertToPDF(tempByteArray);
		logger.info("PDF document generated");
		String destName = docName;
		// Create Document Folder
		DocumentFolder saveFolder = new DocumentFolder();
		saveFolder.resourceId = doc.parentResourceId;
		pdfDoc = new Document();
		pdfDoc.resourceName = destName;
		pdfDoc.createdBy = doc.createdBy;
		pdfDoc.fileContent = pdfByteArray;
		pdfDoc.extension = "pdf";
		pdfDoc.docResourceIndices = doc.docResourceIndices; // include same indices
		pdfDoc.docResourceIndices.put("index0", destName);

		pdfDoc.docResourceIndices.put("index40", destName);
		if (StringUtils.isBlank(pdfDoc.docResourceIndices.get("index11")) && confirm.confirmID != null) {
			pdfDoc.docResourceIndices.put("index11", confirm.confirmID.toString());
		}
		HashMap context = new HashMap();
		context.put("index2", doc.docResourceIndices.get("index2"));
		context.put("index7", doc.docResourceIndices.get("index7"));
		context.put("index9", doc.docResourceIndices.get("index9"));
		try {
			DocumentFolder[] destFolder = DocUtil.getFolderHierarchyForCustomer(context);

			if (confirm.opsCenter != null && confirm.opsCenter.trim().length() > 0
					&& CustomProperties.isASPACRegion(confirm.opsCenter)) {
				PdfReader reader = new PdfReader(pdfDoc.fileContent);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				int permiss = PdfWriter.ALLOW_PRINTING;

				PdfEncryptor.encrypt(reader, baos, null, "".getBytes(), permiss, false);
				byte[] strBytes = baos.toByteArray();
				baos.close();
				// Set the in-memory file contents with encrypted bytearray
				pdfDoc.fileContent = strBytes;

			}
			pdfDoc.resourceId = createDocument(pdfDoc, destFolder);
			logger.debug("PDF Document Created :" + pdfDoc.resourceName);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			throw new DocManagementProviderException(ex.getMessage());
		}
		logger.info("Out DocMgrAccessBean:createDocumentWithSignatureBarcodeCpty");
		return pdfDoc;
	}

	/**
	 * This helper method is used to get signature based on default logic
	 * 
	 * @param confirm Confirm
	 * @return signature bytes
	 * @throws DocManagementProviderException
	 */
	private byte[] getSignature(Confirm confirm) throws DocManagementProviderException {
		// Lets determine the signature to be used
		String partyLegalEntity = confirm.partyLegal;
		String operationsCenter = confirm.opsCenter;
		String businessLine = confirm.businessLine;
		String product = confirm.product;
		byte[] tempByteArray = null;

		// No signature for previews
		if ("PREVIEW".equals(businessLine))
			return new byte[] {};

		try {
			Utility cacheUtility = Utility.getInstance();
			String signatureImage = null;
			String signatureName = null;
			String signatureTitle = null;

			if (businessLine == null && "CREDIT DEFAULT".equalsIgnoreCase(product))
				businessLine = "Credit Derivatives";

			if (partyLegalEntity == null)
				partyLegalEntity = "ALL";

			if ((operationsCenter == null) || (businessLine == null)) {
				String msg = "Failed to assign signatory; reason:null key. operationsCenter=" + operationsCenter
						+ " businessLine=" + businessLine;
				logger.error(msg);
				throw new DocManagementProviderException(msg);
			}

			String keyDataStr = operationsCenter + DELIMITER + businessLine + DELIMITER + partyLegalEntity; // PK=operationsCenter,businessLine,partyLegalEntity
			String[] info = null;
			// ASPAC signatures are mapped by the signed-in user
			if (CustomProperties.isASPACRegion(operationsCenter)) {
				String signedInUser = SessionManager.getCurrentUserID();
				if (signedInUser == null) {
					String msg = "Last Forward User (Signatory) is not set";
					logger.error(msg);
					throw new DocManagementProviderException(msg);
				} else {
					logger.debug(operationsCenter + "Authorised Signatory is >> " + signedInUser);
					info = cacheUtility.getListColValuesByKeys("SignatureInfoASPAC",
							signedInUser.toUpperCase() + DELIMITER, DELIMITER, true);
					if (info == null || info.length < 3) {
						String msg = "Failed to assign signatory; reason: Signature not found for user " + signedInUser;
						logger.error(msg);
						throw new DocManagementProviderException(msg);
					}
				}
			} else {
				info = cacheUtility.getListColValuesByKeys("SignatureInfo", keyDataStr, DELIMITER,
						false); // Info is expected in the format from left to right : first = ImageName; second =
								// Name; third= Title
				if (info == null && !partyLegalEntity.equals("ALL")) {
					partyLegalEntity = "ALL"; // Try again with ALL for legal entity
					keyDataStr = operationsCenter + DELIMITER + businessLine + DELIMITER + partyLegalEntity; // PK=operationsCenter,businessLine,partyLegalEntity
					info = cacheUtility.getListColValuesByKeys("SignatureInfo", keyDataStr, DELIMITER,
							false);
				}
				if (info == null || info.length < 3) {
					String msg = "Failed to assign signatory; reason: No signatory mapped for the combination of operationsCenter="
							+ operationsCenter + " businessLine=" + businessLine + " partyLegalEntity=" + partyLegalEntity;
					logger.error(msg);
					throw new DocManagementProviderException(msg);
				}
			}
			signatureImage = info[0];
			signatureName = info[1];
			signatureTitle = info[2];
			logger.debug("signatureImage " + signatureImage + " signatureName " + signatureName + " signatureTitle "
					+ signatureTitle);

			// now try to find the image (signatureImage)
			String signatureFileLoc = System.getProperty("SignaturesDir");
			File signatureFile = new File(signatureFileLoc + "/" + signatureImage);
			tempByteArray = signatureFile.isFile() ? FileUtils.readFileToByteArray(signatureFile) : null;

			if (tempByteArray == null) {
				String msg = "Authorized Signature file could not be found:" + signatureFileLoc + "/" + signatureImage;
				logger.error(msg);
				if (!operationsCenter.equalsIgnoreCase("Tokyo")) // Tokyo continues without a signature file
					throw new DocManagementProviderException(msg);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new DocManagementProviderException(e.getMessage());
		}
		return tempByteArray;
	}

	/**
	 * This method will return document name
	 * 
	 * @param confirm
	 * @return
	 * @throws DocManagementProviderException
	 */
	public String getDocumentNameForIncoming(Confirm confirm) throws DocManagementProviderException {
		String docName = DocUtil.getDocumentNameForIncoming(confirm);

		docName = docName.replaceAll("GDCMS", "CTMS");
		return docName;
	}

	/**
	 * To generate pdf from docx
	 * 
	 * @param fileContent docx file contents
	 * @return PDF file contents as byte array
	 */
	public byte[] generatePdf(byte[] fileContent) {

		return DocxHelperServices.convertToPDF(fileContent);
	}

	/**
	 * This metod will attach the DOTM template to the docx
	 * 
	 * @param fileContent
	 * @param crtUrl
	 * @param callbackUrl
	 * @param sessionID
	 * @param siteMinderSession
	 * @param req
	 * @param resp
	 * @return
	 */
	public byte[] attachTemplateMacro(byte[] fileContent, String crtUrl, String callbackUrl, String sessionID,
			String siteMinderSession, HttpServletRequest req, HttpServletResponse resp) {

		logger.debug("Running attach template macro");
		Template template = null;
		try {

			String[] urlComp = crtUrl.split("/");

			StringBuilder url = new StringBuilder(urlComp[0]);
			url.append("//");
			url.append(urlComp[2]);
			url.append("/").append(urlComp[3]).append("/");

			// Attach the template
			template = Template.valueOf(fileContent, WordFileFormatEnum.DOCM);
			template.setProperty("sessionID", sessionID);
			template.setProperty("serverURL", url.toString());
			setSession(template, "SMSESSION_CWM", siteMinderSession);
			template.setDocumentTemplate(TemplateFactory.getInstance().getDocumentTemplate("SaveWord2007docx.dotm"));
			template.setProperty("templateNavigateURL", callbackUrl);
			template.setProperty("resourceId", req.getParameter("resource"));

			// Set cookies in template
			StringBuilder sbCookie = new StringBuilder();
			Cookie[] ck = req.getCookies(); // get cookie

			HashMap<String, Cookie> hmCookie = new HashMap<String, Cookie>();
			if (ck != null && ck.length > 0) {
				for (Cookie c : ck) {
					hmCookie.put(c.getName(), c); // Lets not get duplicate Cookies
				}

				for (Cookie c : hmCookie.values()) {
					if (sbCookie.length() > 0) {
						sbCookie.append(",");
					}
					sbCookie.append(c.getName());
					String sVal = c.getValue();

					resp.addCookie(c);

					String[] cBlocks = splitValue(sVal); // split big data strings into block of 200 chars
					template.setProperty(c.getName(), cBlocks.length + "");
					for (int i = 1; i <= cBlocks.length; i++) {
						template.setProperty(c.getName() + "_" + i, cBlocks[i - 1]);
					}
				}
				template.setProperty("templatescookie", sbCookie.toString());

			}
			return template.getByteArray(WordFileFormatEnum.DOCM);
		} catch (Exception ex) {
			logger.error("Error attaching template", ex);
			return null;
		}
	}

	/**
	 * Splits a value into blocks of 200 characters.
	 * 
	 * @param in
	 * @return
	 */
	private static String[] splitValue(String in) {
		String[] result = null;
		int size = 200;
		int length = in.length();
		if (length <= size) {
			result = new String[1];
			result[0] = in;
			return result;
		}

		int blocks = (in.length() / size);
		result = new String[blocks + 1];
		for (int i = 0; i < blocks; i++) {
			result[i] = in.substring(i * size, i * size + size);
		}
		// add the remaining one
		result[blocks] = in.substring(((blocks - 1) * size) + size);

		return result;
	}

	/**
	 * Stores the session value in template properties, in parts of 250 characters.
	 * 
	 * @param template
	 * @param sessionKey
	 * @param sessionValue
	 */
	public void setSession(Template template, String sessionKey, String sessionValue) {
		int i = 0;
		String sessionValuePart = null;
		while (sessionValue.length() > 250) {
			i++;
			sessionValuePart = sessionValue.substring(0, 250);
			sessionValue = sessionValue.substring(250);
			template.setProperty(sessionKey + i, sessionValuePart);
		}
		// get last part
		i++;
		template.setProperty(sessionKey + i, sessionValue);
	}

	/**
	 * To remove macro related to Generate Contract from generated Confirm
	 * 
	 * @param - input stream for flat opc xml
	 * @return ByteArrayOuputStream - for converted DOCX
	 */
	@SuppressWarnings("rawtypes")
	public ByteArrayOutputStream removeTemplate(InputStream in) {
		// Save to docx
		ByteArrayOutputStream output = null;
		WordprocessingMLPackage wmlPkgFromXML = null;
		try {
			// Change the FlatOPC into zip file
			// get the package from input stream
			Unmarshaller u = Context.jcXmlPackage.createUnmarshaller();
			u.setEventHandler(new JaxbValidationEventHandler());

			/** unmarshaller JAXBElement of a package */
			org.docx4j.xmlPackage.Package wmlPackageEl = (org.docx4j.xmlPackage.Package) ((JAXBElement) u.unmarshal(
					new StreamSource(in))).getValue();

			FlatOpcXmlImporter xmlPackage = new FlatOpcXmlImporter(wmlPackageEl);
			wmlPkgFromXML = (WordprocessingMLPackage) xmlPackage.get();

			// Remove documentTemplate
			DocxUtils.removeDocumentTemplate(wmlPkgFromXML);

			// Remove unnecessary elements from the package
			// Remove relations
			List<Relationship> removedRels = new ArrayList<Relationship>();
			List<Relationship> rels = wmlPkgFromXML.getRelationshipsPart().getRelationships().getRelationship();
			for (Relationship relationship : rels) {
				if (relationship.getTarget().startsWith("customUI/images/")) {
					removedRels.add(relationship);
				} else if (relationship.getTarget().equals("word/vbaProjectSignature.bin")) {
					removedRels.add(relationship);
				} else if (relationship.getTarget().equals("word/vbaData.xml")) {
					removedRels.add(relationship);
				}
			}
			for (Relationship relationship : removedRels) {
				rels.remove(relationship);
			}

			Relationship rel = wmlPkgFromXML.getRelationshipsPart().getRelationshipByID("customUIRelID");
			if (rel != null) {
				wmlPkgFromXML.getRelationshipsPart().removeRelationship(rel);
			}

			rel = wmlPkgFromXML.getMainDocumentPart().getRelationshipsPart().getRelationshipByType("http://schemas.microsoft.com/office/2006/relationships/vbaProject");
			if (rel != null) {
				wmlPkgFromXML.getMainDocumentPart().getRelationshipsPart().removeRelationship(rel);
			}

			rel = wmlPkgFromXML.getMainDocumentPart().getRelationshipsPart().getRelationshipByType("http://schemas.microsoft.com/office/2007/relationships/stylesWithEffects");
			if (rel != null) {
				wmlPkgFromXML.getMainDocumentPart().getRelationshipsPart().removeRelationship(rel);
			}

			// Remove Parts
			List<Part> removeParts = new ArrayList<Part>();
			Parts parts = wmlPkgFromXML.getParts();
			Map<PartName, Part> mapParts = parts.getParts();
			for (PartName partName : mapParts.keySet()) {
				if (partName.getName().startsWith("/customUI/")) {
					Part part = mapParts.get(partName);
					removeParts.add(part);
				} else if (partName.getName().equals("/word/vbaData.xml")) {
					Part part = mapParts.get(partName);
					removeParts.add(part);
				} else if (partName.getName().equals("/word/vbaProjectSignature.bin")) {
					Part part = mapParts.get(partName);
					removeParts.add(part);
				} else if (partName.getName().equals("/word/stylesWithEffects.xml")) {
					Part part = mapParts.get(partName);
					removeParts.add(part);
				}
			}

			for (Part part : removeParts) {
				parts.remove(part.getPartName());
			}

			// Set the content-type
			wmlPkgFromXML.getContentTypeManager().addOverrideContentType(new URI("/word/document.xml"),
					"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml");
		} catch (Exception e) {
			logger.warn("Error removing the template from word doc,proceeding to save without removing template", e);
		}

		try {

			if (wmlPkgFromXML != null) {
				// Convert to simple zipped doc
				output = new ByteArrayOutputStream();
				SaveToZipFile saver = new SaveToZipFile(wmlPkgFromXML);
				saver.save(output);
			}
		} catch (Exception e) {
			logger.warn("Unable to zip the document contents", e);
			output = null;
		}

		return output;
	}

}
