/*
 * Integration tests of trade search, domain input loading, test-document generation as Word and
 * PDF, document URLs that carry edited input, and generation from saved test inputs. The class
 * setup points tms.test.input.dir at a new temporary directory and copies the shipped inputs into
 * it, so the input saved by the last test lands there. Helpers collect confirm ids from a search,
 * flatten a Word document to one text line per paragraph, and build a template information holding
 * only a revision id. The URL test also registers session S9 in the session map before asking for
 * a URL.
 */
package com.renvetro.tms.document.generation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.citigroup.oasys.security.SessionManager;
import com.citigroup.oasys.security.SessionObject;
import com.renvetro.tms.bdl.server.TLTestingManager;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.TradeInformation;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.server.template.TemplateHome;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.P;
import org.docx4j.wml.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Trade search and test documents generated from trades and template-library test inputs.
 */
public class ConfirmationGenerationTest
{
	/**
	 * Base servlet address handed to getDocumentURL, whose result is expected to point at the
	 * templateView servlet with the session id and query parameters.
	 */
	private static final String URL = "http://host:8080/tms/servlet/tmsTemplateServlet";

	private final ConfirmationGenerationService service = ConfirmationGenerationService.getInstance();

	@BeforeClass
	public static void useTemporaryTestInputs() throws Exception
	{
		System.setProperty("tms.test.input.dir", Files.createTempDirectory("testinputs").toString());
		TLTestingManager.copyShippedInputs();
	}

	/**
	 * Keeps confirm ids in the order the search returns them, so the list comparisons also check
	 * order.
	 */
	private static List<Long> confirmIDs(String field, String value)
	{
		List<Long> ids = new ArrayList<Long>();
		for (TradeInformation trade : ConfirmationGenerationInputService.getInstance().search(field, value))
		{
			ids.add(trade.getConfirmID());
		}
		return ids;
	}

	/**
	 * Joins the text runs of each paragraph and ends each with a newline, so expectations spanning
	 * paragraphs use \n between lines.
	 */
	private static String text(byte[] docx) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		WordprocessingMLPackage document = WordprocessingMLPackage.load(new ByteArrayInputStream(docx));
		for (P p : DocxUtils.getAll(document.getMainDocumentPart().getContent(), P.class))
		{
			for (Text t : DocxUtils.getAll(p.getContent(), Text.class))
			{
				sb.append(t.getValue());
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Only the revision id is set; tests that pass null here generate with the root template
	 * instead.
	 */
	private static TemplateInformation revision(int id)
	{
		TemplateInformation ti = new TemplateInformation();
		ti.setDomainElementRevisionID(id);
		return ti;
	}

	@Test
	public void tradesAreFoundByOperationsFileConfirmIdOrDeal()
	{
		// The leading space in the search value still finds both trades.
		assertEquals(Arrays.asList(900001L, 900002L), confirmIDs("Operations File", " fxldn01"));
		assertEquals(Arrays.asList(910002L), confirmIDs("Confirm ID", "910002"));
		assertEquals(Arrays.asList(910001L, 910003L), confirmIDs("Deal", "7101"));
		// A Deal search with this reference text finds nothing, while the numeric deal 7101 finds
		// two confirms.
		assertEquals(0, confirmIDs("Deal", "FX-7001").size());
		assertEquals(0, confirmIDs("Product", "FX Spot").size());
		TradeInformation trade = ConfirmationGenerationInputService.getInstance().search("Confirm ID", "900002").get(0);
		assertEquals("FX Swap", trade.getProduct());
		assertEquals(2, trade.getStateVersionNumber());
	}

	@Test
	public void tradeInputHoldsEachLegAndDocxHasTheTradeValues() throws Exception
	{
		DomainElement legs = service.getDomainInput("FX", "900002").getDomainElement("/Root/Trade/Legs");
		// The Legs element of trade 900002 holds three leg children; the value checked is the
		// third child of the third leg.
		assertEquals(3, legs.getDomainElements().size());
		assertEquals("4285500", legs.getDomainElements().get(2).getDomainElements().get(2).getValue());

		String text = text(service.getGeneratedTestDocument("900001", "FX", revision(2), "900001.docm"));
		assertTrue(text, text.contains("Our reference: FX-7001, trade date: 02 May 2024"));
		// Amounts are rendered with grouping and two decimals, so 1000000 shows as 1,000,000.00.
		assertTrue(text, text.contains("USD 1,000,000.00 at a rate of 1.0825"));
		assertTrue(text, text.contains("Leg 1: Buy 1,000,000.00 value 06 May 2024\nLeg 2: Sell 1,082,500.00 value 06 May 2024\n"));
		assertTrue(text, text.contains("Settlement: Settlement through CLS"));
		// Text inside a condition that does not hold is left out of the document.
		assertFalse(text, text.contains("already confirmed"));
	}

	@Test
	public void pdfOfTheRootTemplateTakesInTheReferencedTemplate() throws Exception
	{
		byte[] pdf = service.getGeneratedTestDocument("900002", "FX", null, "900002.pdf");
		PdfReader reader = new PdfReader(pdf);
		StringBuilder text = new StringBuilder();
		// PDF pages are numbered from 1, so the loop runs up to and including the page count.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
		{
			text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
		}
		assertTrue(text.toString(), text.toString().contains("FX-7002"));
		assertTrue(text.toString(), text.toString().contains("EUR 5,000,000.00"));
		// The amount from the third leg appears in the root template's PDF together with the
		// referenced template's content.
		assertTrue(text.toString(), text.toString().contains("4,285,500.00"));
	}

	@Test
	public void inputSentWithTheRequestReplacesTheTradeData() throws Exception
	{
		SessionManager.getSessionObjectMap().put("S9", new SessionObject("S9", "tester", "Test User", null));
		DomainInput edited = service.getDomainInput("FX", "900001");
		edited.getDomainElement("/Root/Trade/Currency").setValue("CHF");
		// The edited input, with currency set to CHF, is sent along with the URL request, and the
		// trade's data is then replaced by it.
		String url = service.getDocumentURL(URL, "S9", "FX", "900001", edited, revision(2), ".docm");
		assertTrue(url, url.startsWith("http://host:8080/tms/servlet/templateView;jsessionid=S9?type=TEST&name=900001.docm&domain=FX&confirmID=900001"));

		// The session look-up of SessionFilter makes the session's user the current one.
		SessionManager.getSessionObjectMap().get("S9");
		String text = text(service.getGeneratedTestDocument("900001", "FX", revision(2), "900001.docm"));
		assertTrue(text, text.contains("CHF 1,000,000.00"));
		// With CHF in place of USD, the settlement text is absent as well.
		assertFalse(text, text.contains("Settlement:"));

		// A null input sent with the next URL request makes generation use the trade's own USD
		// data again.
		service.getDocumentURL(URL, "S9", "FX", "900001", null, revision(2), ".docm");
		assertTrue(text(service.getGeneratedTestDocument("900001", "FX", revision(2), "900001.docm")).contains("USD 1,000,000.00"));
	}

	@Test
	public void savedTestInputIsGeneratedWithTheRootTemplate() throws Exception
	{
		TLTestingManager manager = new TLTestingManager();
		DomainInput input = manager.getDomainInput("RATES", "usd-swap.xml");
		input.getDomainElement("/Root/Counterparty/Name").setValue("Edited Bank");
		// Saving under case.xml makes the generated document available as case.docm, which carries
		// the edited counterparty name.
		assertTrue(manager.saveTestDomainInput(input, "case.xml"));

		String text = text(TemplateHome.instance().retrieveGeneratedDocument("case.docm", "RATES"));
		assertTrue(text, text.contains("Our reference: TEST-IRS-1"));
		assertTrue(text, text.contains("Edited Bank\nFrankfurt\nAttention: Max Muster"));
		assertTrue(text, text.contains("Leg 2: Receive SOFR, payment date 05 Sep 2024"));
		assertTrue(text, text.contains("centrally cleared"));
	}
}
