/*
 * Runs TemplateHome and TLDataAccess against the seeded data. Searching, creating, saving and
 * library loading are each checked through the names, revision ids, states and makers that come
 * back. The tests share one database, so the saves change what later searches find, and creating
 * SwaptionConfirmation needs that name to be still free.
 */
package com.renvetro.tms.server.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;
import com.renvetro.tms.document.template.Template;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.docx4j.Docx4J;
import org.junit.Test;

/**
 * Template search, new templates, saving from Word and the template library, on the seeded
 * database. Changes are made in domain RATES only, away from the revisions other tests read.
 */
public class TemplateHomeTest
{
	/**
	 * The servlet URL from which the other URLs are derived. Its prefix up to "/servlet/" becomes
	 * serverURL, and its last segment is replaced by "templateView;jsessionid=S1?..." for the body
	 * URL.
	 */
	private static final String URL = "http://host:8080/tms/servlet/tmsTemplateServlet";

	/**
	 * One shared TemplateHome instance is used by every test.
	 */
	private final TemplateHome home = TemplateHome.instance();

	/**
	 * Keeps the order of the search results, so the list comparisons also check sorting by name.
	 */
	private static List<String> names(List<TemplateInformation> templates)
	{
		List<String> names = new ArrayList<String>();
		for (TemplateInformation ti : templates)
		{
			names.add(ti.getName());
		}
		return names;
	}

	@Test
	public void searchesTheNewestRevisionsByTextAndDay() throws Exception
	{
		// The pattern includes the hour and minute, so a search can be given a time within a day.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The one-argument search returns all five FX templates. The eight-argument form takes the
		// domain, then filters, where null leaves a filter out and the last is a list of field
		// paths.
		assertEquals(5, home.search("FX").size());
		List<TemplateInformation> spot = home.search("FX", "SPOT", null, null, null, null, null, null);
		assertEquals(Arrays.asList("FXSpotConfirmation"), names(spot));
		// The result carries the newest revision id (2) and whether that revision is checked out.
		assertEquals(2, spot.get(0).getDomainElementRevisionID());
		assertTrue(spot.get(0).isCheckout());
		assertEquals(Arrays.asList("FXForwardConfirmation", "FXSwapConfirmation"),
				names(home.search("FX", null, null, null, null, "maker2", null, null)));
		assertEquals(Arrays.asList("FXNdfConfirmation"), names(home.search("FX", null, "non-deliverable", null, null, null, null, null)));
		assertEquals(Arrays.asList("FXOptionConfirmation"),
				names(home.search("FX", null, null, "checker", day.parse("2024-04-05 00:00"), null, null, null)));
		assertEquals(Arrays.asList("FXSpotConfirmation"),
				names(home.search("FX", null, null, null, null, "maker", day.parse("2024-04-02 18:00"), null)));
		// The approved revision 1 was made on 2024-03-01, but the newest revision is searched.
		assertEquals(0, home.search("FX", null, null, null, null, null, day.parse("2024-03-01 00:00"), null).size());
	}

	@Test
	public void searchesByEveryFieldTheBodyUses()
	{
		// Every field path in the list must appear in the template body for a match; four of the
		// five FX templates use SettlementText.
		assertEquals(Arrays.asList("FXForwardConfirmation", "FXNdfConfirmation", "FXOptionConfirmation", "FXSpotConfirmation"),
				names(home.search("FX", null, null, null, null, null, null, new ArrayList<String>(Arrays.asList("/Root/Trade/SettlementText")))));
		// In a for-loop (Amount) and a condition (Confirmed), but the swap has no Rate.
		assertEquals(Arrays.asList("FXForwardConfirmation", "FXNdfConfirmation", "FXOptionConfirmation", "FXSpotConfirmation"),
				names(home.search("FX", null, null, null, null, null, null, new ArrayList<String>(Arrays.asList(
						"/Root/Trade/Legs/Leg/Amount", "/Root/Trade/Confirmed", "/Root/Trade/Rate")))));
		// A RATES block is found by a field that only it uses.
		assertEquals(Arrays.asList("RatesCounterpartyBlock"),
				names(home.search("RATES", null, null, null, null, null, null, new ArrayList<String>(Arrays.asList("/Root/Counterparty/City")))));
	}

	@Test
	public void newTemplateGetsAFirstRevisionUnlessTheNameIsTaken() throws Exception
	{
		TLElement taken = new TLElement();
		taken.setName("IRSConfirmation");
		taken.setDomain("RATES");
		// A name already used in the domain makes saveElement return null without creating
		// anything.
		assertNull(home.saveElement(taken, URL, "maker"));

		TLElement element = new TLElement();
		element.setName("SwaptionConfirmation");
		element.setDomain("RATES");
		// The returned element's id is the id of the first revision that was created.
		element = home.saveElement(element, URL, "maker3");
		List<TemplateInformation> history = home.getRevisionHistory("RATES", "SwaptionConfirmation");
		assertEquals(1, history.size());
		assertEquals(element.getId(), history.get(0).getDomainElementRevisionID());
		assertEquals(WorkflowStateTypes.NEW_MODIFY, history.get(0).getStatus());
		assertEquals("maker3", history.get(0).getLastMaker());
		// Worked case: the last segment of URL is replaced by templateView, then the session id
		// and the domain and revision id as query parameters.
		assertEquals("http://host:8080/tms/servlet/templateView;jsessionid=S1?domain=RATES&domainElementRevisionID=" + element.getId(),
				home.getTemplateBodyURL(URL, "S1", "RATES", element.getId()));
		// The template can also be opened by name, and the name appears as the "templateName"
		// property.
		assertEquals("SwaptionConfirmation", home.retrieveTemplateContent("RATES", "SwaptionConfirmation", URL, "TemplateSave.html",
				"S1", false).getProperty("templateName"));
	}

	@Test
	public void wordmlFromWordBecomesTheNewestRevisionOfItsTemplate() throws Exception
	{
		// Opens revision 11 by its id; the properties tell Word where the server and the navigate
		// page are.
		Template opened = home.retrieveTemplateContent("RATES", 11, URL, "TemplateSave.html", "S1", false);
		assertEquals("http://host:8080/tms/", opened.getProperty("serverURL"));
		assertEquals("TemplateSave.html", opened.getProperty("templateNavigateURL"));
		ByteArrayOutputStream flatOpc = new ByteArrayOutputStream();
		// Saved as flat OPC, a single XML text, which is the form saveTemplate takes.
		Docx4J.save(opened.getPackage(), flatOpc, Docx4J.FLAG_SAVE_FLAT_XML);
		String wordml = flatOpc.toString("UTF-8");
		// Before the save, revision 11 is its own latest revision.
		assertEquals(11, TLDataAccess.getInstance().getTemplateLatestRevisionID("RATES", 11));

		// Neither the domain nor the template name is passed; saveTemplate takes them from the
		// WordML.
		TLDataAccess.getInstance().saveTemplate(wordml, "Reworded", "maker3");

		// History is newest first: the new revision is at index 0 and revision 11 is at index 1.
		List<TemplateInformation> history = home.getRevisionHistory("RATES", "FRAConfirmation");
		TemplateInformation saved = history.get(0);
		assertEquals(11, history.get(1).getDomainElementRevisionID());
		assertEquals(WorkflowStateTypes.NEW_MODIFY, saved.getStatus());
		assertEquals("maker3", saved.getLastMaker());
		assertEquals("2", saved.getVersion());
		// The latest-revision lookup from revision 11 now returns the new revision, but only
		// within RATES; in FX it gives 0.
		assertEquals(saved.getDomainElementRevisionID(), TLDataAccess.getInstance().getTemplateLatestRevisionID("RATES", 11));
		assertEquals(0, TLDataAccess.getInstance().getTemplateLatestRevisionID("FX", 11));
		assertEquals(Arrays.asList("FRAConfirmation"), names(home.search("RATES", "FRA", null, null, null, null, null,
				new ArrayList<String>(Arrays.asList("/Root/Trade/Cleared")))));
	}

	@Test
	public void libraryTemplatesHoldTheTemplatesAndFieldsTheyUse() throws Exception
	{
		DomainElement swap = null;
		// The domain definition's root holds the library's templates. The loop keeps the one named
		// FXSwapConfirmation and leaves swap null if no template has that name.
		for (DomainElement template : new TemplateLibrary("FX").getDomainDefinition().getRoot().getDomainElements())
		{
			swap = "FXSwapConfirmation".equals(template.getName()) ? template : swap;
		}
		// A template's children list the templates it uses first; here the spot template comes
		// first, and its own children are the fields it uses.
		DomainElement spot = swap.getDomainElements().get(0);
		assertEquals("FXSpotConfirmation", spot.getName());
		List<String> spotFields = new ArrayList<String>();
		for (DomainElement field : spot.getDomainElements())
		{
			spotFields.add(field.getXpath());
		}
		// containsAll allows further fields beyond the three listed.
		assertTrue(spotFields.containsAll(Arrays.asList("/Root/Trade/Rate", "/Root/Trade/SettlementText", "/Root/Trade/Legs/Leg/ValueDate")));
	}
}
