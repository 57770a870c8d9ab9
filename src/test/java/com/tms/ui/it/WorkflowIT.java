/*
 * Drives the Workflow grid of the main page as the reader, maker and checker users. filter() picks
 * a state and waits for a row in that state. row() and cells() find an item's row by name and read
 * its columns, where column 7 is the state, and action() clicks an icon on the row. The
 * maker/checker test must run its three parts in order, since each user acts on the state the
 * previous one left.
 */
package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The Workflow view of the main application: items by state, Refresh, the maker/checker actions,
 * an item's history and the domain switch. Only FXSwapConfirmation changes state here.
 */
public class WorkflowIT extends BrowserTestBase
{
	@Test
	public void listsItemsByStateAndRefreshes()
	{
		open("Tms.html", "reader");
		filter("PENDING");
		WebElement row = row("FXForwardConfirmation");
		// Under PENDING the spot template is not listed, and all() does not wait, so this reads
		// the grid as it stands.
		assertTrue(all(By.xpath("//td[text()='FXSpotConfirmation']")).isEmpty());
		clickText("Refresh");
		// Waiting for the old row element to go stale proves that Refresh rebuilt the grid before
		// the state is read again.
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.stalenessOf(row));
		assertEquals("PENDING", state("FXForwardConfirmation"));
		// Its details show its state.
		action("FXForwardConfirmation", "Details");
		assertEquals("PENDING", waitFor(By.xpath("//*[text()='Status']/following::input[1]")).getAttribute("value"));
	}

	@Test
	public void saysWhenTheListCannotBeLoaded()
	{
		open("Tms.html", "reader");
		row("FXSpotConfirmation");
		// Without cookies the session is gone, so Refresh must fail with an alert and leave no
		// wait box.
		driver.manage().deleteAllCookies();
		clickText("Refresh");
		shown(By.cssSelector(".oasys-Dialog-alert"));
		assertNoWaitBox();
	}

	@Test
	public void actionsFollowTheMakerCheckerRules()
	{
		open("Tms.html", "reader");
		action("FXSwapConfirmation", "Submit");
		waitForText("You have read-only access.");

		openAs("Tms.html", "maker");
		action("FXSwapConfirmation", "Submit");
		// After Submit the item leaves the list shown, and filtering on PENDING finds it again.
		gone("FXSwapConfirmation");
		filter("PENDING");
		assertEquals("PENDING", state("FXSwapConfirmation"));
		action("FXSwapConfirmation", "Approve");
		// Approve by the maker is refused with this message, and the item stays pending for the
		// checker.
		waitForText("You do not have the authorizer privilege.");

		openAs("Tms.html", "checker");
		filter("PENDING");
		action("FXSwapConfirmation", "Approve");
		gone("FXSwapConfirmation");
		filter("APPROVED");
		// Columns 5, 6 and 11 of the approved row are joined by spaces, so "1", "0" and "checker"
		// give "1 0 checker".
		assertEquals("1 0 checker", cells("FXSwapConfirmation", 5, 6, 11));
	}

	@Test
	public void showsTheHistoryOfAnItem()
	{
		open("Tms.html", "reader");
		filter("CANCELED");
		row("FXNdfConfirmation").findElement(By.xpath(".//img[@title='History']")).click();
		waitForText("Item Details");
		String steps = "//*[contains(@class,'gwt-DialogBox')]//tr[td[text()='FXNdfConfirmation'] and td[text()='maker']]";
		// The dialog must list the item's NEW_MODIFY step by the maker, with a CANCELED row
		// somewhere after it.
		waitFor(By.xpath(steps + "[td[text()='NEW_MODIFY']]/following-sibling::tr[td[text()='CANCELED']]"));
	}

	@Test
	public void switchesDomain()
	{
		open("Tms.html", "maker");
		waitFor(By.xpath("//td[starts-with(text(), 'FX')]"));
		new Select(waitFor(By.xpath("//select[option[@value='RATES']]"))).selectByValue("RATES");
		row("CapFloorConfirmation");
		// After the switch no row starting with FX may remain.
		assertTrue(all(By.xpath("//td[starts-with(text(), 'FX')]")).isEmpty());
	}

	private void filter(String state)
	{
		new Select(waitFor(By.cssSelector("select.oasys-grid-filter"))).selectByValue(state);
		// Column 7 holds the state; waiting for a row showing it confirms the filter is applied,
		// and it times out when no item is in that state.
		waitFor(By.xpath("//tr[contains(@class,'oasys-grid-row')]/td[7][text()=" + quote(state) + "]"));
	}

	private WebElement row(String name)
	{
		return waitFor(By.xpath("//tr[contains(@class,'oasys-grid-row')][td[text()=" + quote(name) + "]]"));
	}

	private void gone(String name)
	{
		waitGone(By.xpath("//td[text()=" + quote(name) + "]"));
	}

	private String state(String name)
	{
		return cells(name, 7);
	}

	/** The texts of the given cells (1 is the icon cell) of the item's row, joined by spaces. */
	private String cells(String name, int... columns)
	{
		WebElement row = row(name);
		StringBuilder texts = new StringBuilder();
		for (int column : columns)
		{
			// The separator goes before every text but the first, so a single column gives just
			// its own text.
			texts.append(texts.length() == 0 ? "" : " ").append(row.findElement(By.xpath("td[" + column + "]")).getText());
		}
		return texts.toString();
	}

	private void action(String name, String title)
	{
		row(name).findElement(By.xpath(".//img[@title=" + quote(title) + "]")).click();
	}
}
