/*
 * Tests a revision of FXSpotConfirmation against trades. testRevision() opens the template's
 * details only when they are not already open, then clicks Test on the chosen history row.
 * searchTrades() submits the quick search, and trade() clicks an icon on a trade row. generate()
 * does the same but waits for a download named after the confirm ID. The downloaded Word and PDF
 * files are read with the helpers of the base class.
 */
package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;

/**
 * Testing a template revision against trades: the trade search of a revision of
 * FXSpotConfirmation, its test confirmation as Word and as PDF, and a trade's data edited before
 * generating.
 */
public class TemplateTestingIT extends BrowserTestBase
{
	@Test
	public void eachRevisionGeneratesWordAndPdfWithTheTradeValues() throws Exception
	{
		testRevision("Last Approved");
		searchTrades("Operations File", "FXLDN01");
		// Trade 900002 must be listed too, so the search by operations file returns more than one
		// trade.
		shown(By.xpath("//tr[contains(@class,'oasys-grid-row')][td[text()='900002']]"));
		// The saved file takes the confirm ID plus the extension as its name, here 900001.docm.
		Map<String, String> word = word(generate("900001", "Generate Word document", ".docm"));
		assertEquals("1", word.get("domainElementRevisionID"));
		assertTrue(word.get("text"), word.get("text").contains("Our reference: FX-7001, trade date: 02 May 2024"));
		assertTrue(pdf(generate("900001", "Generate PDF", ".pdf")).contains("(FX-7001)"));

		// Back on the details the Revision History text is present, so testRevision() skips
		// reopening and tests the other revision's row, which must generate revision 2.
		shown(By.xpath("//*[text()='Revision History']")).click();
		testRevision("02/04/2024 11:30");
		searchTrades("Operations File", "FXLDN01");
		assertEquals("2", word(generate("900001", "Generate Word document", ".docm")).get("domainElementRevisionID"));
	}

	@Test
	public void editedTradeDataFillsTheNextDocument() throws Exception
	{
		String reference = "EDITED-" + System.currentTimeMillis();
		testRevision("Last Approved");
		searchTrades("Confirm ID", "900003");
		trade("900003", "Details");
		new Actions(driver).doubleClick(shown(By.xpath("//*[text()='TradeId: FX-7003']"))).perform();
		WebElement value = waitFor(By.cssSelector(".oasys-Dialog-prompt input"));
		value.clear();
		value.sendKeys(reference);
		clickText("OK");
		File folder = downloads();
		clickText("Save and Test");
		String pdf = pdf(downloaded(folder, "900003.pdf"));
		// The PDF must carry the new reference and no longer the old one.
		assertTrue(pdf.contains("(" + reference + ")") && !pdf.contains("FX-7003"));

		// Reopening the trade after going back to Trades shows that the edited value was kept.
		shown(By.xpath("//*[text()='Trades']")).click();
		trade("900003", "Details");
		shown(By.xpath("//*[text()='TradeId: " + reference + "']"));
	}

	@Test
	public void saysWhenNoTradeIsFound()
	{
		testRevision("Last Approved");
		searchTrades("Deal", "999999");
		// A quick search for an unknown deal must show an info dialog with exactly this message.
		assertEquals("No Results found.", shown(By.cssSelector(".oasys-Dialog-info .oasys-DialogMessage")).getText());
		clickText("OK");
		assertNoWaitBox();
	}

	@Test
	public void saysWhenACallFails()
	{
		testRevision("Last Approved");
		searchTrades("Operations File", "FXLDN01");
		trade("900001", "Details");
		shown(By.xpath("//*[text()='TradeId: FX-7001']"));
		// With the cookies gone each following call fails, and failed() checks four of them in
		// turn: Save and Test, Generate PDF, Details and a new search.
		driver.manage().deleteAllCookies();
		clickText("Save and Test");
		failed();
		shown(By.xpath("//*[text()='Trades']")).click();
		trade("900001", "Generate PDF");
		failed();
		trade("900002", "Details");
		failed();
		shown(By.xpath("//*[text()='Trades']")).click();
		searchTrades("Confirm ID", "900003");
		failed();
	}

	/** A failed call is reported, and no wait box is left over the page. */
	private void failed()
	{
		// Either an info dialog or an alert dialog counts as the report.
		shown(By.cssSelector(".oasys-Dialog-info, .oasys-Dialog-alert"));
		clickText("OK");
		assertNoWaitBox();
	}

	/** Opens the trade search of the FXSpotConfirmation revision whose history row holds the text. */
	private void testRevision(String rowText)
	{
		// The Revision History text shows only while the details are open, so the first call
		// reaches them through the Template Browser and later calls reuse them.
		if (all(By.xpath("//*[text()='Revision History']")).isEmpty())
		{
			open("Tms.html", "maker");
			clickText("Template Browser");
			waitFor(By.xpath("//*[text()='Template Name']/following::input[1]")).sendKeys("FXSpot");
			waitFor(By.xpath("//button[text()='Search']")).click();
			row("FXSpotConfirmation").findElement(By.xpath(".//img[@title='Details']")).click();
		}
		row(rowText).findElement(By.xpath(".//img[@title='Test']")).click();
	}

	private void searchTrades(String field, String value)
	{
		// The quick search holds a field select and a text box; the field is picked by its visible
		// text, so the label must match exactly.
		new Select(shown(By.cssSelector(".oweb-QuickSearch select"))).selectByVisibleText(field);
		shown(By.cssSelector(".oweb-QuickSearch input")).sendKeys(value);
		shown(By.xpath("//button[text()='Submit']")).click();
	}

	private void trade(String confirmID, String icon)
	{
		row(confirmID).findElement(By.xpath(".//img[@title=" + quote(icon) + "]")).click();
	}

	private File generate(String confirmID, String icon, String extension) throws Exception
	{
		File folder = downloads();
		trade(confirmID, icon);
		return downloaded(folder, confirmID + extension);
	}

	private WebElement row(String cell)
	{
		return shown(By.xpath("//tr[contains(@class,'oasys-grid-row')][td[text()=" + quote(cell) + "]]"));
	}
}
