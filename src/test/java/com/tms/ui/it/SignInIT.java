/*
 * Checks what the main page does for three users given through the user parameter of the base
 * class. A user in groups sees the header. A user without a group is refused with a message. An
 * unknown user is sent to the sign-in form.
 */
package com.tms.ui.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.Select;

/**
 * Start-up of the main application: who gets in, and what the header shows.
 */
public class SignInIT extends BrowserTestBase
{
	@Test
	public void maintainerSeesNameAndDomains()
	{
		open("Tms.html", "maker");
		waitForText("Mark Maker");
		Select domains = new Select(waitFor(By.xpath("//select[option[@value='FX']]")));
		// The domain select must hold exactly two options, and the second one (index 1) must read
		// RATES.
		assertEquals(2, domains.getOptions().size());
		assertEquals("RATES", domains.getOptions().get(1).getText());
	}

	@Test
	public void userWithoutGroupIsRefused()
	{
		open("Tms.html", "nogroup");
		waitForText("You are not a member of any template group.");
		assertTrue(all(By.xpath("//*[text()='Noel Nogroup']")).isEmpty());
	}

	@Test
	public void unknownUserIsSentToSignIn()
	{
		open("Tms.html", "nobody");
		waitFor(By.xpath("//input[@type='submit' and @value='Sign in']"));
		// The unknown user ends on the sign-in form at the base URL itself, so no page or user
		// parameter is left in the address.
		assertEquals(BASE, driver.getCurrentUrl());
	}
}
