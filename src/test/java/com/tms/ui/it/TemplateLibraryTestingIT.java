/*
 * Exercises the Template Library Testing view as the maker. generate() clicks an icon on a
 * test-input row and waits for the named file in a fresh download folder, and word() or pdf() from
 * the base class read the result. editTradeId() changes the TradeId node through its prompt and
 * waits until the new text shows. The last test removes the cookies while a view is open to check
 * that failed calls show an info dialog.
 */
package com.tms.ui.it;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Template-library testing: the domain's test inputs, generated with the domain's root template.
 * Only gbp-forward.xml is changed here.
 */
public class TemplateLibraryTestingIT extends BrowserTestBase
{
	@Test
	public void generatesWordAndPdfFromATestInput() throws Exception
	{
		openTesting();
		// The first argument of assertTrue is its message, so a failure prints the whole document
		// text.
		String word = word(generate("usd-spot.xml", "Generate Word document", "usd-spot.docm")).get("text");
		assertTrue(word, word.contains("Our reference: TEST-FX-1"));
		// pdf() returns the inflated content streams, where shown text appears in parentheses.
		assertTrue(pdf(generate("usd-spot.xml", "Generate PDF", "usd-spot.pdf")).contains("(TEST-FX-1)"));
	}

	@Test
	public void editsSavesAndTestsATestInput() throws Exception
	{
		// The timestamp makes each saved value new, so the checks cannot pass on a value left by
		// an earlier run.
		String saved = "SAVED-" + System.currentTimeMillis();
		openTesting();
		row("gbp-forward.xml").findElement(By.xpath(".//img[@title='Details']")).click();
		editTradeId(saved);
		clickText("Save");
		waitForText("Test XML is successfully saved!");
		clickText("OK");
		// Clicking the tab returns from the input's details to the list of inputs.
		shown(By.xpath("//*[contains(@class,'gwt-TabBarItem')]//*[text()='Template Library Testing']")).click();
		assertTrue(word(generate("gbp-forward.xml", "Generate Word document", "gbp-forward.docm")).get("text").contains(saved));

		// The open tab is selected again (with no "Loading" box left over the page).
		row("gbp-forward.xml").findElement(By.xpath(".//img[@title='Details']")).click();
		String tested = saved + "-TESTED";
		editTradeId(tested);
		File folder = downloads();
		clickText("Save and Test");
		// Save and Test downloads the document by itself, which is why the folder is created
		// before that click.
		assertTrue(word(downloaded(folder, "gbp-forward.docm")).get("text").contains(tested));
	}

	@Test
	public void saysWhenACallFails()
	{
		openTesting();
		row("gbp-forward.xml").findElement(By.xpath(".//img[@title='Details']")).click();
		shown(By.xpath("//*[starts-with(text(), 'TradeId: ')]"));
		// Deleting the cookies ends the session, so the next call to the server fails.
		driver.manage().deleteAllCookies();
		clickText("Save");
		shown(By.cssSelector(".oasys-Dialog-info"));
		clickText("OK");

		// The items of a view opened after the session ended.
		open("Tms.html", "maker");
		waitFor(By.xpath("//td[text()='FXSpotConfirmation']"));
		driver.manage().deleteAllCookies();
		clickText("Template Library Testing");
		shown(By.cssSelector(".oasys-Dialog-info"));
		assertNoWaitBox();
	}

	/** Opens the Template Library Testing view from the menu. */
	private void openTesting()
	{
		open("Tms.html", "maker");
		// Waiting for a seeded workflow row makes sure the page has loaded before the menu item is
		// clicked.
		waitFor(By.xpath("//td[text()='FXSpotConfirmation']"));
		clickText("Template Library Testing");
	}

	private void editTradeId(String value)
	{
		new Actions(driver).doubleClick(shown(By.xpath("//*[starts-with(text(), 'TradeId: ')]"))).perform();
		WebElement input = waitFor(By.cssSelector(".oasys-Dialog-prompt input"));
		input.clear();
		input.sendKeys(value);
		clickText("OK");
		// Waits until the tree node shows the new value, so the edit is in place before anything
		// is saved.
		shown(By.xpath("//*[text()=" + quote("TradeId: " + value) + "]"));
	}

	private File generate(String input, String icon, String file) throws Exception
	{
		File folder = downloads();
		row(input).findElement(By.xpath(".//img[@title=" + quote(icon) + "]")).click();
		return downloaded(folder, file);
	}

	private WebElement row(String cell)
	{
		return shown(By.xpath("//tr[contains(@class,'oasys-grid-row')][td[text()=" + quote(cell) + "]]"));
	}
}
