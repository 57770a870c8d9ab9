/*
 * Exercises TemplateWordDocManager end to end on small Word packages built with the TemplateTest
 * helpers. It covers stamping incoming confirms with contact data and a DataMatrix barcode,
 * producing signed confirm and notice PDFs, attaching a macro template with session properties,
 * and stripping that template out again. Stored files go to a JUnit temporary folder named through
 * tms.docmgr.dir, while header/footer and signature images come from the project resources.
 * Results are checked by reloading stored files, extracting PDF text, decoding images or reading
 * document properties.
 */
package com.tms.ui.server;

import static com.renvetro.tms.document.template.TemplateTest.docx;
import static com.renvetro.tms.document.template.TemplateTest.paragraphs;
import static com.renvetro.tms.document.template.TemplateTest.sdt;
import static com.renvetro.tms.document.template.TemplateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.citigroup.oasys.security.SessionManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.renvetro.oasys.server.serviceproviders.DocManagementProviderException;
import com.renvetro.oasys.shared.dataobjects.Confirm;
import com.renvetro.oasys.shared.dataobjects.Contact;
import com.renvetro.oasys.shared.dataobjects.Document;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.document.template.TemplateFactory;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.docx4j.Docx4J;
import org.docx4j.openpackaging.contenttype.ContentType;
import org.docx4j.openpackaging.contenttype.ContentTypes;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.DefaultXmlPart;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPartAbstractImage;
import org.docx4j.openpackaging.parts.WordprocessingML.DocumentSettingsPart;
import org.docx4j.relationships.Relationship;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateWordDocManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit 4 creates a new test instance for each test method, so each test gets its own manager.
	 */
	private TemplateWordDocManager manager = new TemplateWordDocManager("contextFactory", "url", "user", "password");

	@Before
	public void setUp()
	{
		// Each test gets a fresh, empty temporary root, and paths such as incoming/... and
		// CUST1/FX/2024/... resolve against it. refusesConfirmWithoutSignatory depends on this to
		// assert that nothing was written.
		System.setProperty("tms.docmgr.dir", folder.getRoot().getPath());
		System.setProperty("headerfooterDir", "src/main/resources/docs/headerfooter");
		// This is reset before every test because missingSignatureFileStopsAConfirmExceptFromTokyo
		// points SignaturesDir at an empty folder.
		System.setProperty("SignaturesDir", "src/main/resources/docs/signatures");
	}

	/**
	 * Confirm ID 42, state 3 and state version 1 make up the names and barcode text the tests
	 * expect, for example 42_3-1 in file names and 42-3-1 in the barcode. opsCenter picks the
	 * signatory case: London works, while Paris has no signatory mapped.
	 */
	private static Confirm confirm(String opsCenter)
	{
		Confirm confirm = new Confirm();
		confirm.confirmID = 42L;
		confirm.deal = "D-1";
		confirm.opsFile = "OF-7";
		confirm.StateNumber = 3;
		confirm.StateVersionNumber = 1;
		confirm.opsCenter = opsCenter;
		confirm.businessLine = "Rates";
		confirm.partyLegal = "Bank A";
		return confirm;
	}

	/**
	 * Supplies the two values that the {CPTY_CONTACTNAME} and {CPTY_CITY} placeholders are
	 * expected to become.
	 */
	private static Contact contact()
	{
		Contact contact = new Contact();
		contact.name = "Jane Roe";
		contact.city = "Paris";
		return contact;
	}

	/**
	 * A confirm body with contact placeholders, one split over runs as Word does, and optionally a
	 * SIGNATURE content control.
	 */
	private static byte[] confirmDocx(boolean signature) throws Exception
	{
		// The city placeholder is split over two runs, so the expected single paragraph "Attn:
		// <name>, <city>" holds only if replacement matches across run boundaries.
		WordprocessingMLPackage confirm = docx("<w:p>" + text("Attn: {CPTY_CONTACTNAME}, ") + text("{CPTY_") + text("CITY}")
				+ "</w:p>" + (signature ? sdt("SIGNATURE", "<w:p/>") : ""));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Docx4J.save(confirm, out);
		return out.toByteArray();
	}

	/**
	 * Indices index2, index7 and index9 give the folder path CUST1/FX/2024 under which the created
	 * PDFs are stored.
	 */
	private static Document wordDocument() throws Exception
	{
		Document document = new Document();
		document.fileContent = confirmDocx(true);
		document.extension = "docx";
		document.resourceName = "Confirm.docx";
		document.docResourceIndices.put("index2", "CUST1");
		document.docResourceIndices.put("index7", "FX");
		document.docResourceIndices.put("index9", "2024");
		return document;
	}

	private static String pdfText(byte[] pdf) throws Exception
	{
		// Only page 1 is extracted, so every text assertion covers the first page alone.
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	/**
	 * The DataMatrix text of each image, "image" for one that holds none; read through the samples,
	 * as a 1-bit TIFF does not convert to RGB.
	 */
	private static List<String> decodedImages(WordprocessingMLPackage wordPackage) throws Exception
	{
		List<String> decoded = new ArrayList<String>();
		// Every package part is visited and only image parts are kept. The result's order follows
		// the parts map, so callers check size and membership, never position.
		for (Part part : wordPackage.getParts().getParts().values())
		{
			if (part instanceof BinaryPartAbstractImage)
			{
				// Only band 0 of each sample is used: zero stays black (0) and any other value
				// becomes white (255), which maps a 1-bit image's 0/1 samples onto a grayscale
				// image.
				Raster raster = ImageIO.read(new ByteArrayInputStream(((BinaryPartAbstractImage) part).getBytes())).getRaster();
				BufferedImage gray = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
				for (int y = 0; y < raster.getHeight(); y++)
				{
					for (int x = 0; x < raster.getWidth(); x++)
					{
						gray.getRaster().setSample(x, y, 0, raster.getSample(x, y, 0) == 0 ? 0 : 255);
					}
				}
				// An image with no readable DataMatrix throws ReaderException and is recorded as
				// "image", so it still counts toward the total.
				try
				{
					decoded.add(new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(gray))))
							.getText());
				}
				catch (ReaderException e)
				{
					decoded.add("image");
				}
			}
		}
		return decoded;
	}

	@Test
	public void stampsIncomingConfirmWithBarcodeAndContactAndStoresIt() throws Exception
	{
		// With a contact the call returns true, and the file lands under incoming/ as
		// GDCMS_Incoming_ followed by ID 42 and state 3-1.
		assertTrue(manager.resetBarcodeSignatureAndSaveDoc("in.docx", confirmDocx(true), contact(), confirm("London")));

		WordprocessingMLPackage stored = WordprocessingMLPackage.load(new File(folder.getRoot(), "incoming/GDCMS_Incoming_42_3-1.docx"));
		assertEquals("Attn: Jane Roe, Paris", paragraphs(stored).get(0));
		List<String> images = decodedImages(stored);
		// Two images are expected: the barcode, whose text joins ID, state and version with
		// hyphens, and one that decodes as nothing.
		assertEquals(2, images.size());
		assertTrue(images.contains("42-3-1"));
	}

	@Test
	public void storesIncomingNoticeUnderItsNameWithoutContact() throws Exception
	{
		// Without a contact the call returns false, yet the document is still stored under the
		// given name, and the next check shows its placeholders left untouched.
		assertFalse(manager.resetBarcodeSignatureAndSaveDocWithDocName("in.docx", confirmDocx(false), null, confirm("London"),
				"Notice-42"));

		WordprocessingMLPackage stored = WordprocessingMLPackage.load(new File(folder.getRoot(), "incoming/Notice-42.docx"));
		assertEquals("Attn: {CPTY_CONTACTNAME}, {CPTY_CITY}", paragraphs(stored).get(0));
	}

	@Test
	public void createsSignedConfirmPdfInCustomerFolder() throws Exception
	{
		// The resourceId joins the three document indices with the resource name's base, Confirm,
		// followed by _42_3-1 and the pdf extension.
		Document pdf = manager.createDocumentWithSignatureBarcodeCpty(wordDocument(), confirm("London"), contact(), null);

		assertEquals("CUST1/FX/2024/Confirm_42_3-1.pdf", pdf.resourceId);
		// The confirm ID, 42, is also returned as index11.
		assertEquals("42", pdf.docResourceIndices.get("index11"));
		byte[] stored = FileUtils.readFileToByteArray(new File(folder.getRoot(), pdf.resourceId));
		String text = pdfText(stored);
		assertTrue(text, text.contains("Attn: Jane Roe, Paris"));
		// This footer line is built from deal D-1, ops file OF-7 and 42(3-1); the notice test
		// asserts that it is absent.
		assertTrue(text, text.contains("Deal No: D-1, Deal Alias: OF-7, ID: 42(3-1)"));
		// logo, barcode and signature
		assertEquals(3, StringUtils.countMatches(new String(stored, "ISO-8859-1"), "/Subtype /Image"));
	}

	@Test
	public void createsNoticePdfUnderItsNameWithoutFooter() throws Exception
	{
		// The notice takes its file name, Notice-42, from the last argument instead of the
		// Confirm_42_3-1 pattern.
		Document pdf = manager.generateNoticeWithSignatureBarcodeCpty(wordDocument(), confirm("London"), contact(), "Notice-42");

		assertEquals("CUST1/FX/2024/Notice-42.pdf", pdf.resourceId);
		String text = pdfText(FileUtils.readFileToByteArray(new File(folder.getRoot(), pdf.resourceId)));
		assertTrue(text, text.contains("Attn: Jane Roe, Paris"));
		assertFalse(text, text.contains("Deal No"));
	}

	@Test
	public void refusesConfirmWithoutSignatory() throws Exception
	{
		try
		{
			// Paris has no mapped signatory, so the call must throw. The check after the catch
			// then requires the temporary root to hold nothing at all, not even an incoming
			// folder.
			manager.createDocumentWithSignatureBarcodeCpty(wordDocument(), confirm("Paris"), contact(), null);
			fail();
		}
		catch (DocManagementProviderException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("No signatory mapped"));
		}
		assertEquals(0, folder.getRoot().list().length);
	}

	@Test
	public void missingSignatureFileStopsAConfirmExceptFromTokyo() throws Exception
	{
		// SignaturesDir now points at an empty folder, so the London signatory's image cannot be
		// found. The error message is expected to end with the missing file's path.
		System.setProperty("SignaturesDir", folder.newFolder("nosignatures").getPath());
		try
		{
			manager.createDocumentWithSignatureBarcodeCpty(wordDocument(), confirm("London"), contact(), null);
			fail();
		}
		catch (DocManagementProviderException e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith("nosignatures/signature.png"));
		}
		// Tokyo's signatory is the signed-in user.
		Map<String, Object> answers = new HashMap<String, Object>();
		// Keys follow stand's scheme of method name plus argument list, so getParameter("user")
		// answers checker.
		answers.put("getParameter[user]", "checker");
		answers.put("getId", "tokyo-session");
		// getSession(true) returns an HttpSession proxy that reads the same map, so its getId
		// answers tokyo-session.
		answers.put("getSession[true]", stand(HttpSession.class, answers, new ArrayList<Object>()));
		// The sign-in registers a session for checker and sets this thread's current user, which
		// the Tokyo call reads. That call succeeds even though SignaturesDir still points at the
		// empty folder.
		SessionManager.getSessionID(stand(HttpServletRequest.class, answers, new ArrayList<Object>()), "TMS", "localhost");
		assertEquals("pdf", manager.createDocumentWithSignatureBarcodeCpty(wordDocument(), confirm("Tokyo"), contact(), null).extension);
	}

	@Test
	public void passesAuthorizedPdfThrough() throws Exception
	{
		Document authorized = new Document();
		// One byte cannot parse as a PDF. With extension pdf and an Authorized resource name,
		// assertSame requires the very same object back.
		authorized.fileContent = new byte[] {1};
		authorized.extension = "pdf";
		authorized.resourceName = "Confirm Authorized";
		assertSame(authorized, manager.createDocumentWithSignatureBarcodeCpty(authorized, confirm("London"), contact(), null));
	}

	@Test
	public void namesIncomingDocumentForThisApplication() throws Exception
	{
		// The name joins the CTMS_Incoming_ prefix, confirm ID 42 and state 3-1, with no
		// extension.
		assertEquals("CTMS_Incoming_42_3-1", manager.getDocumentNameForIncoming(confirm("London")));
	}

	@Test
	public void generatesPdfFromDocx() throws Exception
	{
		// No contact or confirm is given, so the placeholders reach the PDF text unchanged.
		byte[] pdf = manager.generatePdf(confirmDocx(false));
		assertTrue(pdfText(pdf).contains("Attn: {CPTY_CONTACTNAME}, {CPTY_CITY}"));
	}

	/**
	 * Proxies an interface: each call adds its method name to calls and looks up its answer by
	 * name followed by the argument list's text. For example, a getParameter call with "resource"
	 * looks up getParameter[resource], and getCookies takes no arguments so its key is just
	 * getCookies. A key that is not in the map answers null.
	 */
	private static <T> T stand(Class<T> type, final Map<String, Object> answers, final List<Object> calls)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				calls.add(method.getName());
				return answers.get(method.getName() + (args == null ? "" : Arrays.asList(args)));
			}
		}));
	}

	@Test
	public void attachesMacroTemplateAndSessionProperties() throws Exception
	{
		// At 260 characters this exceeds the 250 that SMSESSION_CWM1 takes, so the value must
		// continue in SMSESSION_CWM2.
		String siteMinder = StringUtils.repeat("s", 260);
		// A 450-character cookie is expected to span three properties, SMSESSION_1 to SMSESSION_3,
		// and SMSESSION records that count, 3.
		String longCookie = StringUtils.repeat("c", 450);
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getParameter[resource]", "res-9");
		// The request proxy answers with these two cookies and with res-9 for the resource
		// parameter. The response proxy shares this map but logs its own calls into responseCalls.
		answers.put("getCookies", new Cookie[] {new Cookie("JSESSIONID", "abc"), new Cookie("SMSESSION", longCookie)});
		List<Object> responseCalls = new ArrayList<Object>();
		ByteArrayOutputStream docx = new ByteArrayOutputStream();
		Docx4J.save(docx("<w:p>" + text("Body") + "</w:p>"), docx);

		// The expected serverURL is this servlet URL cut after /tms/.
		byte[] docm = manager.attachTemplateMacro(docx.toByteArray(), "http://localhost:8080/tms/servlet/tmsTemplateServlet",
				"TemplateSave.html", "sid-1", siteMinder, stand(HttpServletRequest.class, answers, new ArrayList<Object>()),
				stand(HttpServletResponse.class, answers, responseCalls));

		Template template = Template.valueOf(docm, WordFileFormatEnum.DOCM);
		assertEquals("sid-1", template.getProperty("sessionID"));
		assertEquals("http://localhost:8080/tms/", template.getProperty("serverURL"));
		assertEquals(siteMinder, template.getProperty("SMSESSION_CWM1") + template.getProperty("SMSESSION_CWM2"));
		assertEquals(250, template.getProperty("SMSESSION_CWM1").length());
		assertEquals("TemplateSave.html", template.getProperty("templateNavigateURL"));
		assertEquals("res-9", template.getProperty("resourceId"));
		assertEquals("abc", template.getProperty("JSESSIONID_1"));
		assertEquals("3", template.getProperty("SMSESSION"));
		assertEquals(longCookie, template.getProperty("SMSESSION_1") + template.getProperty("SMSESSION_2") + template.getProperty("SMSESSION_3"));
		assertTrue(Arrays.asList(template.getProperty("templatescookie").split(",")).containsAll(Arrays.asList("JSESSIONID", "SMSESSION")));
		// Exactly two calls reach the response, both addCookie.
		assertEquals(Arrays.asList("addCookie", "addCookie"), responseCalls);
		DocumentSettingsPart settings = template.getPackage().getMainDocumentPart().getDocumentSettingsPart();
		// The attached template is found through the settings part's relationship whose ID the
		// attachedTemplate element holds.
		Relationship attached = settings.getRelationshipsPart().getRelationshipByID(settings.getJaxbElement().getAttachedTemplate().getId());
		assertEquals("SaveWord2007docx.dotm", attached.getTarget());
		// Attaching the macro template is expected to switch the main part to the macro-enabled
		// content type.
		assertEquals(ContentTypes.WORDPROCESSINGML_DOCUMENT_MACROENABLED, template.getPackage().getMainDocumentPart().getContentType());
	}

	/**
	 * Builds an XML part from a name, a content type, a relationship type and an XML string
	 * encoded as UTF-8.
	 */
	private static DefaultXmlPart part(String name, String contentType, String relationshipType, String xml) throws Exception
	{
		DefaultXmlPart part = new DefaultXmlPart(new PartName(name));
		part.setContentType(new ContentType(contentType));
		part.setRelationshipType(relationshipType);
		part.setDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return part;
	}

	@Test
	public void stripsFlatOpcDocumentToPlainDocx() throws Exception
	{
		// A plain docx gets the SaveWord2007docx.dotm template and is reloaded as DOCM. It then
		// gets a customUI part and a VBA project with its data part, so the input carries every
		// macro piece that removeTemplate must drop.
		Template template = new Template(docx("<w:p>" + text("Body") + "</w:p>"));
		template.setDocumentTemplate(TemplateFactory.getInstance().getDocumentTemplate("SaveWord2007docx.dotm"));
		WordprocessingMLPackage docm = Template.valueOf(template.getByteArray(WordFileFormatEnum.DOCM), WordFileFormatEnum.DOCM).getPackage();
		docm.addTargetPart(part("/customUI/customUI.xml", "application/xml",
				"http://schemas.microsoft.com/office/2006/relationships/ui/extensibility",
				"<customUI xmlns=\"http://schemas.microsoft.com/office/2006/01/customui\"/>"), "customUIRelID");
		// The VBA project is a binary part, and its vbaData part hangs off the project, not off
		// the main part.
		BinaryPart vbaProject = new BinaryPart(new PartName("/word/vbaProject.bin"));
		vbaProject.setContentType(new ContentType("application/vnd.ms-office.vbaProject"));
		vbaProject.setRelationshipType("http://schemas.microsoft.com/office/2006/relationships/vbaProject");
		vbaProject.setBinaryData(new byte[] {1, 2, 3});
		docm.getMainDocumentPart().addTargetPart(vbaProject);
		vbaProject.addTargetPart(part("/word/vbaData.xml", "application/vnd.ms-word.vbaData+xml",
				"http://schemas.microsoft.com/office/2006/relationships/wordVbaData",
				"<wne:vbaSuppData xmlns:wne=\"http://schemas.microsoft.com/office/word/2006/wordml\"/>"));
		ByteArrayOutputStream flatOpc = new ByteArrayOutputStream();
		// FLAG_SAVE_FLAT_XML writes the whole package as one Flat OPC XML document, which is the
		// form removeTemplate reads here.
		Docx4J.save(docm, flatOpc, Docx4J.FLAG_SAVE_FLAT_XML);

		ByteArrayOutputStream plain = manager.removeTemplate(new ByteArrayInputStream(flatOpc.toByteArray()));

		WordprocessingMLPackage docx = WordprocessingMLPackage.load(new ByteArrayInputStream(plain.toByteArray()));
		assertEquals(Arrays.asList("Body"), paragraphs(docx));
		assertEquals(ContentTypes.WORDPROCESSINGML_DOCUMENT, docx.getMainDocumentPart().getContentType());
		// Besides the content type, the settings must lose the attachedTemplate reference and the
		// package must lose the customUIRelID relationship.
		assertNull(docx.getMainDocumentPart().getDocumentSettingsPart().getJaxbElement().getAttachedTemplate());
		assertNull(docx.getRelationshipsPart().getRelationshipByID("customUIRelID"));
		// Every remaining part name is checked, so no customUI or word/vba part may survive.
		for (PartName name : docx.getParts().getParts().keySet())
		{
			assertFalse(name.getName(), name.getName().startsWith("/customUI/") || name.getName().startsWith("/word/vba"));
		}
	}
}
