package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The add-in's jobs, each through its host stand-in (stubs/addin/): the module page runs in the
 * frame "pane", and the stand-in shows what the module hands back in elements "out_...".
 */
public class AddinIT extends BrowserTestBase
{
	private static final String DIALOG = "//div[contains(@class, 'oasys-Window')]";

	@Test
	public void picksDomainFieldAndPreselectsTheCurrentOne()
	{
		openHost("DomainBrowser.html?domain=FX");
		clickText("Leg");
		doubleClick(row("Amount"));
		inHost();
		String encoded = out("domainElementFormatEncode");
		inPane();
		clickText("Trade");
		doubleClick(row("Currency"));
		inHost();
		until(ExpectedConditions.textToBe(By.id("out_domainElementName"), "Currency"));
		assertEquals("104", out("domainElementId"));
		assertEquals("/Root/Trade/Currency", out("domainElementXPath"));

		// The document's current field (under another parent) is pre-selected: Add then hands it
		// back, not the row clicked.
		inPane();
		row("TradeId").click();
		inHost();
		driver.findElement(By.id("current")).sendKeys(encoded);
		driver.findElement(By.id("ready")).click();
		inPane();
		waitFor(By.xpath("//tr[contains(@class, 'oasys-grid-row-selected')]/td[normalize-space(.) = 'Amount']"));
		inHost();
		driver.findElement(By.id("close")).click();
		assertEquals("closed", out("status"));
		driver.findElement(By.id("addField")).click();
		assertEquals("Amount", out("domainElementName"));
	}

	@Test
	public void buildsEditsAndHandsBackCondition()
	{
		openHost("ConditionBuilder.html?domain=FX");
		menu("Condition", "Add Criteria");
		criteria("Currency", "equals");
		pick(1, "EUR");
		dialogOk();
		menu("Condition", "Add OR Connector");
		menu("OR", "Add Criteria");
		criteria("TradeId", "equals");
		driver.findElement(By.xpath(DIALOG + "//input[@type = 'checkbox']")).click();
		pickField(1, "SettlementText");
		dialogOk();
		menu("Currency", "Modify Criteria");
		pick(1, "USD");
		dialogOk();
		// After a modification, a new criterion is added once.
		menu("OR", "Add AND Connector");
		menu("AND", "Add Criteria");
		criteria("TradeDate", "is not empty");
		dialogOk();
		menu("TradeId", "Remove Criteria");
		clickText("OK");
		inHost();
		String literal = "If (Currency equals {\"USD\"} OR TradeDate is not empty)";
		assertEquals(literal, out("literal"));
		String encoded = out("encode");

		// The condition in the document is edited again.
		driver.findElement(By.id("new")).click();
		inPane();
		until(ExpectedConditions.invisibilityOfElementLocated(By.xpath("//*[contains(text(), 'TradeDate')]")));
		inHost();
		driver.findElement(By.id("edit")).click();
		inPane();
		waitForText("TradeDate");
		clickText("OK");
		inHost();
		assertEquals(literal, out("literal"));
		assertEquals(encoded, out("encode"));
	}

	@Test
	public void criteriaEditorChecksWhatItIsGiven()
	{
		openHost("ConditionBuilder.html?domain=FX");
		menu("Condition", "Add Criteria");
		waitFor(By.xpath(DIALOG + "//button[normalize-space(.) = 'OK']")).click();
		waitForText("No field selected.");
		closeInfo();
		// A date left empty is reported by the validation.
		criteria("TradeDate", "is before");
		waitFor(By.xpath(DIALOG + "//button[normalize-space(.) = 'OK']")).click();
		waitForText("Date is mandatory");
		closeInfo();
		// A typed value is shown as it is in the condition text.
		criteria("SettlementText", "contains");
		waitFor(By.xpath(DIALOG + "//*[text() = 'Value']/following::input[1]")).sendKeys("C:\\docs $1");
		dialogOk();
		waitFor(By.xpath("//div[contains(@class, 'gwt-HTML')]//span[text() = 'C:\\docs $1']"));
	}

	@Test
	public void buildsEditsAndHandsBackForLoop()
	{
		openHost("ForLoop.html?domain=FX");
		clickText("Leg");
		waitFor(By.xpath("//tr[td[normalize-space(.) = 'BuySell']]//img")).click();
		// Moving down with no field highlighted, and deleting a field, go without a script error.
		waitFor(By.xpath("//img[@title = 'Move down']")).click();
		waitFor(By.xpath("//tr[td[normalize-space(.) = 'LegNumber']]//img")).click();
		waitFor(By.xpath("//tr[@ATTRIBUTE_INDEX][td[normalize-space(.) = 'LegNumber']]//img")).click();
		waitFor(By.xpath("//tr[td[normalize-space(.) = 'Amount']]//img")).click();
		assertEquals("[]", scriptErrors().toString());
		clickText("OK");
		inHost();
		assertEquals("/Root/Trade/Legs/Leg", out("selectedRepetitiveElementXPath"));
		String encoded = out("encode");
		String fields = out("fields");
		assertTrue(fields, fields.matches("/Root/Trade/Legs/Leg/BuySell \\S+\n/Root/Trade/Legs/Leg/Amount \\S+"));

		// The for-loop in the document is edited again.
		driver.findElement(By.id("new")).click();
		inPane();
		until(ExpectedConditions.invisibilityOfElementLocated(By.xpath("//*[text() = 'Amount']")));
		inHost();
		driver.findElement(By.id("edit")).click();
		inPane();
		waitForText("Amount");
		clickText("OK");
		inHost();
		assertEquals(encoded, out("encode"));
		assertEquals(fields, out("fields"));

		// Edited again while its repetitive element is still the chosen one: Add all adds its fields.
		driver.findElement(By.id("edit")).click();
		inPane();
		waitForText("Amount");
		waitFor(By.xpath("//img[@title = 'Add all']")).click();
		clickText("OK");
		inHost();
		until(d -> d.findElement(By.id("fields")).getText().split("\n").length == 4);
	}

	@Test
	public void choosesFormatOfField()
	{
		openHost("DomainBrowser.html?domain=FX");
		clickText("Trade");
		doubleClick(row("TradeDate"));
		inHost();
		String field = out("domainElementFormatEncode");
		openFormatPicker(field);
		new Select(waitFor(By.className("oasys-ListBox"))).selectByVisibleText("yyyy-MM-dd");
		WebElement formatted = waitFor(By.xpath("//*[text() = 'Formatted Value']/following::input[1]"));
		until(ExpectedConditions.attributeToBe(formatted, "value", "2010-05-27"));
		clickText("Ok");
		inHost();
		assertEquals("yyyy-MM-dd", out("domainElementFormat"));
		assertEquals("yyyy-MM-dd", out("domainElementFormatName"));
		assertNotEquals(field, out("domainElementFormatEncode"));

		// A pattern of its own is checked again when the field is opened with it.
		inPane();
		new Select(waitFor(By.className("oasys-ListBox"))).selectByVisibleText("Custom date");
		WebElement pattern = waitFor(By.xpath("//*[text() = 'Pattern']/following::input[1]"));
		pattern.clear();
		pattern.sendKeys("yyyy");
		until(ExpectedConditions.attributeToBe(formatted, "value", "2010"));
		clickText("Ok");
		inHost();
		until(ExpectedConditions.textToBe(By.id("out_domainElementFormat"), "yyyy"));
		String custom = out("domainElementFormatEncode");
		openFormatPicker(custom);
		until(ExpectedConditions.attributeToBe(By.xpath("//*[text() = 'Formatted Value']/following::input[1]"), "value", "2010"));
	}

	@Test
	public void choosesPostProcessingOption()
	{
		openHost("PostProcessingControl.html?domain=FX");
		row("Auto Email").click();
		clickText("OK");
		inHost();
		assertEquals("Auto Email", out("postProcessingControl"));
	}

	@Test
	public void browsesAndHandsBackTemplateReference() throws Exception
	{
		File downloads = downloads();
		openHost("TemplateBrowser.html?domain=FX");
		doubleClick(row("FXSpotConfirmation"));
		inHost();
		assertEquals("FXSpotConfirmation", out("domainElementName"));
		assertEquals("501", out("domainElementId"));
		String encoded = out("domainElementFormatEncode");

		// The reference in the document is pre-selected: Add then hands it back, not the row clicked.
		inPane();
		row("FXOptionConfirmation").click();
		inHost();
		driver.findElement(By.id("current")).sendKeys(encoded);
		driver.findElement(By.id("select")).click();
		inPane();
		waitFor(By.xpath("//tr[contains(@class, 'oasys-grid-row-selected')]/td[normalize-space(.) = 'FXSpotConfirmation']"));
		clickText("Add");
		inHost();
		assertEquals("FXSpotConfirmation", out("domainElementName"));

		inPane();
		// What FXSwapConfirmation takes in: FXSpotConfirmation and the fields.
		icon("FXSwapConfirmation", "Details").click();
		waitFor(By.xpath(DIALOG + "//div[normalize-space(.) = 'FXSwapConfirmation']/following::div[normalize-space(.) = 'FXSpotConfirmation']"
				+ "/following::div[normalize-space(.) = 'TradeId']"));
		driver.findElement(By.className("oasys-WindowClose")).click();
		icon("FXSwapConfirmation", "Open").click();
		until(d -> new File(downloads, "FXSwapConfirmation.docm").isFile());
	}

	@Test
	public void savesOpenedTemplateAsNewRevision() throws Exception
	{
		// A template of its own, made in the Workflow view, which hands its body out to Word.
		String name = "AddinSave" + System.currentTimeMillis();
		File downloads = downloads();
		open("Tms.html", "maker");
		clickText("New Template");
		waitFor(By.xpath(DIALOG + "//input")).sendKeys(name + Keys.ENTER);
		until(d -> new File(downloads, name + ".docm").isFile());

		open("addin/TemplateSave.html?domain=FX", "maker");
		WebElement wordml = driver.findElement(By.id("wordml"));
		((JavascriptExecutor) driver).executeScript("arguments[0].value = arguments[0].value.replace('>RATES<', '>FX<')"
				+ ".replace('>CapFloorConfirmation<', '>' + arguments[1] + '<')", wordml, name);
		String host = driver.getWindowHandle();
		driver.findElement(By.id("save")).click();
		until(ExpectedConditions.numberOfWindowsToBe(2));
		driver.switchTo().window(driver.getWindowHandles().stream().filter(handle -> !handle.equals(host)).findFirst().get());
		waitFor(By.xpath("//div[@id = 'templateSaveApp']//textarea")).sendKeys("Saved from Word " + name);
		clickText("OK");
		until(ExpectedConditions.numberOfWindowsToBe(1));
		driver.switchTo().window(host);

		open("Tms.html", "maker");
		waitForText("Saved from Word " + name);
	}

	private void openHost(String page)
	{
		open("addin/" + page, "maker");
		inPane();
	}

	/** The script errors that the browser has logged so far. */
	private List<String> scriptErrors()
	{
		List<String> errors = new ArrayList<String>();
		for (LogEntry entry : driver.manage().logs().get(LogType.BROWSER))
		{
			if (entry.getLevel() == Level.SEVERE && !entry.getMessage().contains("Failed to load resource"))
			{
				errors.add(entry.getMessage());
			}
		}
		return errors;
	}

	private void inPane()
	{
		driver.switchTo().defaultContent();
		until(ExpectedConditions.frameToBeAvailableAndSwitchToIt("pane"));
	}

	private void inHost()
	{
		driver.switchTo().defaultContent();
	}

	private <T> T until(ExpectedCondition<T> condition)
	{
		return new WebDriverWait(driver, Duration.ofSeconds(30)).until(condition);
	}

	/** The stand-in's text element with the id, once it is not empty. */
	private String out(String id)
	{
		String element = id.equals("status") || id.equals("fields") ? id : "out_" + id;
		until(d -> !d.findElement(By.id(element)).getText().isEmpty());
		return driver.findElement(By.id(element)).getText();
	}

	/** The grid row whose cell text is exactly the given text. */
	private WebElement row(String text)
	{
		return waitFor(By.xpath("//tr[td[normalize-space(.) = " + quote(text) + "]]/td[last()]"));
	}

	/** Opens the context menu of the tree item that shows the text, and chooses the entry. */
	private void menu(String item, String entry)
	{
		WebElement element = waitFor(By.xpath("//div[contains(@class, 'gwt-TreeItem')][contains(normalize-space(.), " + quote(item) + ")]"));
		new Actions(driver).contextClick(element).perform();
		clickText(entry);
	}

	/** In the criteria editor: the field, picked from Trade, and the function. */
	private void criteria(String field, String function)
	{
		pickField(0, field);
		new Select(waitFor(By.className("oasys-ListBox"))).selectByVisibleText(function);
	}

	private void pickField(int picker, String field)
	{
		pick(picker, "Trade");
		row(field).click();
	}

	/** Opens the criteria editor's picker (0 the field, 1 the first parameter) and clicks the text. */
	private void pick(int picker, String text)
	{
		until(d -> d.findElements(By.xpath(DIALOG + "//button[normalize-space(.) = '...']")).size() > picker);
		all(By.xpath(DIALOG + "//button[normalize-space(.) = '...']")).get(picker).click();
		clickText(text);
	}

	/** Opens the format picker's host and in it the picker for the encoded field. */
	private void openFormatPicker(String field)
	{
		openHost("FieldFormatter.html?domain=FX");
		inHost();
		out("status");
		driver.findElement(By.id("field")).sendKeys(field);
		driver.findElement(By.id("format")).click();
		inPane();
	}

	private void closeInfo()
	{
		waitFor(By.cssSelector(".oasys-Dialog-info button")).click();
		until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".oasys-Dialog-info")));
	}

	private void dialogOk()
	{
		waitFor(By.xpath(DIALOG + "//button[normalize-space(.) = 'OK']")).click();
		until(ExpectedConditions.invisibilityOfElementLocated(By.xpath(DIALOG)));
	}

	private WebElement icon(String row, String title)
	{
		return waitFor(By.xpath("//tr[td[normalize-space(.) = " + quote(row) + "]]//img[@title = " + quote(title) + "]"));
	}

	private void doubleClick(WebElement element)
	{
		element.click();
		new Actions(driver).doubleClick(element).perform();
	}
}
