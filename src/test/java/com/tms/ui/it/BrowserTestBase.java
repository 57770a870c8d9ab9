package com.tms.ui.it;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of the browser tests: headless Chromium (Debian's chromium and chromium-driver) against the war
 * that the build starts (system property tms.base.url), one fresh browser per test.
 */
public abstract class BrowserTestBase
{
	protected static final String BASE = System.getProperty("tms.base.url", "http://localhost:8080/");

	protected WebDriver driver;

	@Before
	public void startBrowser()
	{
		ChromeOptions options = new ChromeOptions();
		options.setBinary(System.getProperty("chromium.binary", "/usr/bin/chromium"));
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
				"--disable-component-update", "--disable-sync", "--no-first-run", "--window-size=1400,1000");
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new java.io.File(System.getProperty("chromedriver.binary", "/usr/bin/chromedriver")))
				.build();
		driver = new ChromeDriver(service, options);
	}

	@After
	public void stopBrowser()
	{
		if (driver != null)
		{
			driver.quit();
		}
	}

	/** Opens a page of the application as the given user of the sign-in stand-in (null: nobody). */
	protected void open(String page, String user)
	{
		driver.get(BASE + page + (user == null ? "" : (page.contains("?") ? "&" : "?") + "user=" + user));
	}

	/** Opens a page as another user than before: drops the session of the previous one first. */
	protected void openAs(String page, String user)
	{
		driver.manage().deleteAllCookies();
		open(page, user);
	}

	protected WebElement waitFor(By by)
	{
		return new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	protected void waitGone(By by)
	{
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.invisibilityOfElementLocated(by));
	}

	protected void waitForText(String text)
	{
		waitFor(By.xpath("//*[contains(text(), " + quote(text) + ")]"));
	}

	/** Clicks the visible button (or other element) whose own text is exactly the given text. */
	protected void clickText(String text)
	{
		waitFor(By.xpath("//*[normalize-space(text()) = " + quote(text) + "]")).click();
	}

	protected List<WebElement> all(By by)
	{
		return driver.findElements(by);
	}

	protected static String quote(String s)
	{
		return s.contains("'") ? "\"" + s + "\"" : "'" + s + "'";
	}
}
