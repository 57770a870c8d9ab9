package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;

/**
 * The Business Definition Language view, opened from a BDL workflow item: the field tree, its
 * search, and the element dialog. Only the default value of FX Counterparty/City is changed here.
 */
public class BdlViewIT extends BrowserTestBase
{
	@Test
	public void searchesTheTreeAndShowsAnElement()
	{
		openElement("reader", "Notional", "Trade", "Counterparty");
		assertEquals("Dealt amount", field("Description").getAttribute("value"));
		// A read-only user cannot save the element.
		assertFalse(waitFor(By.xpath("//*[contains(@class,'gwt-DialogBox')]//button[text()='Save']")).isEnabled());
	}

	@Test
	public void savesAnEditedElement()
	{
		openElement("maker", "City", "Counterparty", "Trade");
		field("Default Value").clear();
		field("Default Value").sendKeys("London");
		clickText("Save");
		waitGone(By.xpath("//*[contains(@class,'gwt-DialogBox')]"));
		openElement("maker", "City", "Counterparty", "Trade");
		assertEquals("London", field("Default Value").getAttribute("value"));
	}

	/**
	 * Opens the BDL view from the pending BDL item, searches the tree for the element (which hides
	 * the node "other"), and opens the element from its parent's children.
	 */
	private void openElement(String user, String name, String parent, String other)
	{
		openAs("Tms.html", user);
		new Select(waitFor(By.cssSelector("select.oasys-grid-filter"))).selectByValue("PENDING");
		waitFor(By.xpath("//tr[td[text()='Currency' and following-sibling::td[text()='BDL']]]//img[@title='Open']")).click();
		waitFor(By.xpath("//div[text()='Search']/following::input[@type='text'][1]")).sendKeys(name);
		waitGone(By.xpath("//*[text()=" + quote(other) + "]"));
		clickText(parent);
		new Actions(driver).doubleClick(waitFor(By.xpath("//td[text()=" + quote(name) + "]"))).perform();
	}

	private WebElement field(String label)
	{
		return waitFor(By.xpath("//*[contains(@class,'gwt-DialogBox')]//*[text()=" + quote(label) + "]/following::input[1]"));
	}
}
