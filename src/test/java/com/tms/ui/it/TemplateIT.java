/*
 * Drives the template screens of the main page as the maker and reads each .docm the browser saves
 * with downloads() and word() from the base class. search() opens the Template Browser only when
 * its Clear button is absent, so later calls keep any criteria already set; it then returns the
 * second-column texts of the grid rows. row() and cell() find a row by one cell's exact text and
 * read a column of it. Seeded templates are only read, and a new template gets a name built from
 * the current time, so runs do not collide.
 */
package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Templates in the main application: a new template, opening one in Word (the browser receives its
 * .docm), the search, the details with the revision history and the dependencies. Only templates
 * made here are changed; FXSpotConfirmation (revisions 1 and 2) is read.
 */
public class TemplateIT extends BrowserTestBase
{
	@Test
	public void newTemplateOpensInWordAndReopensFromTheWorkflow() throws Exception
	{
		// The millisecond timestamp makes the name new on each run, so the first OK can never meet
		// a name already in use.
		String name = "ItTemplate" + System.currentTimeMillis();
		open("Tms.html", "maker");
		File folder = downloads();
		clickText("New Template");
		waitFor(By.cssSelector(".oasys-Dialog-prompt input")).sendKeys(name);
		clickText("OK");
		// Creating the template downloads it under its own name; its custom properties carry that
		// name and readOnly "false" for the maker.
		Map<String, String> created = word(downloaded(folder, name + ".docm"));
		assertEquals(name, created.get("templateName"));
		assertEquals("false", created.get("readOnly"));

		// A name the database cannot hold is an error, not a name in use.
		clickText("New Template");
		// new char[100] starts as 100 NUL characters, and replace turns each into 'x', so the name
		// grows by exactly 100 characters.
		waitFor(By.cssSelector(".oasys-Dialog-prompt input")).sendKeys(name + new String(new char[100]).replace('\0', 'x'));
		clickText("OK");
		shown(By.cssSelector(".oasys-Dialog-alert"));
		// The prompt must be closed, not left open for another name.
		assertTrue(all(By.cssSelector(".oasys-Dialog-prompt")).stream().noneMatch(WebElement::isDisplayed));
		clickText("OK");

		// Refresh brings the new template into the grid before its row is looked up.
		clickText("Refresh");
		for (String icon : new String[] { "Open", "Edit" })
		{
			// Each icon gets a fresh download folder, so downloaded() cannot find the file saved
			// by the earlier click.
			folder = downloads();
			row(name).findElement(By.xpath(".//img[@title=" + quote(icon) + "]")).click();
			// Both Open and Edit must serve the revision created above.
			assertEquals(created.get("domainElementRevisionID"), word(downloaded(folder, name + ".docm")).get("domainElementRevisionID"));
		}
	}

	@Test
	public void searchResultAndRevisionHistoryOpenTheirRevision() throws Exception
	{
		open("Tms.html", "maker");
		assertTrue(search("Template Name", "FXSpot").contains("FXSpotConfirmation"));
		File folder = downloads();
		row("FXSpotConfirmation").findElement(By.xpath(".//img[@title='Open']")).click();
		Map<String, String> latest = word(downloaded(folder, "FXSpotConfirmation.docm"));
		// Open on the search row gives the latest revision, 2, and the document also records BASE
		// as serverURL and a non-empty sessionID.
		assertEquals("2", latest.get("domainElementRevisionID"));
		assertEquals(BASE, latest.get("serverURL"));
		assertFalse(latest.get("sessionID").isEmpty());

		row("FXSpotConfirmation").findElement(By.xpath(".//img[@title='Details']")).click();
		// The folder is made after Details opens but before the click, so only the approved
		// revision's file can land in it.
		folder = downloads();
		row("Last Approved").findElement(By.xpath(".//img[@title='Open']")).click();
		Map<String, String> approved = word(downloaded(folder, "FXSpotConfirmation.docm"));
		assertEquals("1", approved.get("domainElementRevisionID"));
		assertEquals("FX", approved.get("domain"));
	}

	@Test
	public void searchesByEachCriterionAndClears()
	{
		open("Tms.html", "maker");
		List<String> found = search("Template Name", "spot");
		assertTrue(found.contains("FXSpotConfirmation") && !found.contains("FXSwapConfirmation"));
		// The spot template is expected to be checked out, so the image in column 5 carries that
		// title.
		assertEquals("Checked out", row("FXSpotConfirmation").findElement(By.xpath("td[5]/img")).getAttribute("title"));
		clickText("Clear");

		// toString of a one-element list gives "[name]", so this asserts that exactly one template
		// matches; both "spot" and "OPTION" are expected to match names and descriptions written
		// in another case.
		assertEquals("[FXOptionConfirmation]", search("Description", "OPTION").toString());
		assertEquals("checker", row("FXOptionConfirmation").findElement(By.xpath("td[6]")).getText());
		// An item that is not checked out has no image in column 5.
		assertTrue(row("FXOptionConfirmation").findElements(By.xpath("td[5]/img")).isEmpty());
		clickText("Clear");

		// The date stays in its box when search() adds the maker, so the search uses both criteria
		// until Clear.
		waitFor(By.name("lastMakeDate")).sendKeys("03/04/2024", Keys.ENTER);
		assertEquals("[FXForwardConfirmation]", search("Maker", "maker2").toString());
		clickText("Clear");
		waitFor(By.name("lastCheckDate")).sendKeys("05/04/2024", Keys.ENTER);
		assertEquals("[FXOptionConfirmation]", search("Checker", "checker").toString());
		clickText("Clear");

		// The "..." button opens a picker; the checkbox just before the Rate label is ticked and
		// confirmed, and search(null, null) then submits without typing anything.
		clickText("...");
		waitFor(By.xpath("//*[contains(@class,'oasys-PickerPopup')]//*[text()='Rate']/preceding::input[@type='checkbox'][1]")).click();
		clickText("OK");
		found = search(null, null);
		assertTrue(found.contains("FXSpotConfirmation") && !found.contains("FXSwapConfirmation"));

		clickText("Clear");
		// After Clear every text box must be empty, and a search with no criteria finds the swap
		// template again.
		for (WebElement input : all(By.cssSelector(".oasys-TextBox")))
		{
			assertEquals("", input.getAttribute("value"));
		}
		assertTrue(search(null, null).contains("FXSwapConfirmation"));
	}

	@Test
	public void detailsShowTheRevisionHistoryAndDependencies()
	{
		open("Tms.html", "maker");
		assertTrue(search("Template Name", "FXSpot").contains("FXSpotConfirmation"));
		row("FXSpotConfirmation").findElement(By.xpath(".//img[@title='Details']")).click();
		// shown() is used because the page can hold several elements matching these paths, and
		// only a visible one is wanted.
		assertEquals("FXSpotConfirmation", shown(By.xpath("//*[text()='Template Name']/following::input[1]")).getAttribute("value"));
		assertEquals("NEW_MODIFY", shown(By.xpath("//*[text()='Status']/following::input[1]")).getAttribute("value"));
		WebElement approved = row("Last Approved");
		// Columns 2, 3 and 6 of the Last Approved row, joined by spaces, must read "1 0 checker".
		assertEquals("1 0 checker", cell(approved, 2) + " " + cell(approved, 3) + " " + cell(approved, 6));
		// The row just above the approved one must also hold 1 in column 3.
		assertEquals("1", approved.findElement(By.xpath("preceding-sibling::tr[1]/td[3]")).getText());
		waitFor(By.xpath("//*[text()='Current release: 1']"));

		approved.findElement(By.xpath(".//img[@title='Dependencies']")).click();
		// FXSwapConfirmation takes in FXSpotConfirmation, so it shows as a template that depends on
		// it; FXSpotConfirmation shows its fields, in a box tall enough to read them.
		WebElement field = shown(By.xpath("//*[contains(@class,'gwt-TreeItem')][.='FXSwapConfirmation']/following::*[.='FXSpotConfirmation']"
				+ "/following::*[contains(@class,'gwt-TreeItem')][.='SettlementText']"));
		assertTrue(field.findElement(By.xpath("ancestor::div[contains(@class,'oweb-legendContent-Style')]")).getSize().getHeight() > 200);
	}

	/** Goes to the Template Browser (when given, fills the labelled criterion) and returns the names found. */
	private List<String> search(String label, String value)
	{
		// The Clear button exists only while the Template Browser is open, so its absence alone
		// decides whether to open it.
		if (all(By.xpath("//button[text()='Clear']")).isEmpty())
		{
			clickText("Template Browser");
		}
		if (label != null)
		{
			waitFor(By.xpath("//*[text()=" + quote(label) + "]/following::input[1]")).sendKeys(value);
		}
		waitFor(By.xpath("//button[text()='Search']")).click();
		// Waiting for the message box to go ensures the grid holds the new results before they are
		// read.
		waitGone(By.cssSelector(".oasys-MessageBox"));
		List<String> names = new ArrayList<String>();
		// all() does not wait, so an empty result gives an empty list, not a timeout.
		for (WebElement name : all(By.xpath("//tr[contains(@class,'oasys-grid-row')]/td[2]")))
		{
			names.add(name.getText());
		}
		return names;
	}

	private static String cell(WebElement row, int column)
	{
		return row.findElement(By.xpath("td[" + column + "]")).getText();
	}

	private WebElement row(String cell)
	{
		// Matches a row with any cell whose text equals the given one exactly, and shown() returns
		// the first visible match.
		return shown(By.xpath("//tr[contains(@class,'oasys-grid-row')][td[text()=" + quote(cell) + "]]"));
	}
}
