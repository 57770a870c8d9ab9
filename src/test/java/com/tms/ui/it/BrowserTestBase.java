package com.tms.ui.it;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;
import org.docx4j.TextUtils;
import org.docx4j.docProps.custom.Properties;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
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

	/** No "please wait" box shows over the page. */
	protected void assertNoWaitBox()
	{
		assertFalse(all(By.cssSelector(".oasys-MessageBox")).stream().anyMatch(WebElement::isDisplayed));
	}

	protected List<WebElement> all(By by)
	{
		return driver.findElements(by);
	}

	protected static String quote(String s)
	{
		return s.contains("'") ? "\"" + s + "\"" : "'" + s + "'";
	}

	/** Waits for an element that the locator finds and that shows (others it finds may be hidden). */
	protected WebElement shown(final By by)
	{
		return new WebDriverWait(driver, Duration.ofSeconds(30)).withMessage("shown: " + by).until(d -> {
			for (WebElement element : d.findElements(by))
			{
				if (element.isDisplayed())
				{
					return element;
				}
			}
			return null;
		});
	}

	/** A new empty folder that the browser saves its downloads into from now on. */
	protected File downloads() throws IOException
	{
		File folder = Files.createTempDirectory("tms-it").toFile();
		Map<String, Object> behavior = new HashMap<String, Object>();
		behavior.put("behavior", "allow");
		behavior.put("downloadPath", folder.getAbsolutePath());
		((ChromeDriver) driver).executeCdpCommand("Browser.setDownloadBehavior", behavior);
		return folder;
	}

	/** Waits until the browser has saved the file of that name into the folder. */
	protected File downloaded(File folder, String name)
	{
		final File file = new File(folder, name);
		new WebDriverWait(driver, Duration.ofSeconds(60)).until(d -> file.isFile());
		return file;
	}

	/** The custom properties of a Word document, and under "text" the text of its body. */
	protected static Map<String, String> word(File file) throws Exception
	{
		WordprocessingMLPackage document = WordprocessingMLPackage.load(file);
		Map<String, String> properties = new HashMap<String, String>();
		for (Properties.Property property : document.getDocPropsCustomPart().getJaxbElement().getProperty())
		{
			properties.put(property.getName(), property.getLpwstr());
		}
		properties.put("text", TextUtils.getText(document.getMainDocumentPart().getJaxbElement()));
		return properties;
	}

	/** The inflated content streams of a PDF ("" for another file): each text it shows appears as (text). */
	protected static String pdf(File file) throws IOException
	{
		byte[] bytes = Files.readAllBytes(file.toPath());
		String raw = new String(bytes, StandardCharsets.ISO_8859_1);
		if (!raw.startsWith("%PDF"))
		{
			return "";
		}
		StringBuilder content = new StringBuilder();
		Matcher stream = Pattern.compile("(?<!end)stream\r?\n").matcher(raw);
		while (stream.find())
		{
			int end = raw.indexOf("endstream", stream.end());
			try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(bytes, stream.end(), end - stream.end())))
			{
				content.append(new String(IOUtils.toByteArray(in), StandardCharsets.ISO_8859_1));
			}
			catch (IOException e)
			{
				// not a deflated stream (an image or a font)
			}
		}
		return content.toString();
	}
}
