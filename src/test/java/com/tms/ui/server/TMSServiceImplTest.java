/*
 * Checks that TMSServiceImpl.saveDomainDefinition writes the FX domain definition as XML to the
 * path named by the system property tms.domain.definition.file. The test then reads that file back
 * and looks for the domain name and one leg-amount xpath.
 */
package com.tms.ui.server;

import static org.junit.Assert.assertTrue;

import com.renvetro.tms.bdl.server.DomainMapping;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class TMSServiceImplTest
{
	@Test
	public void savedDomainDefinitionIsWrittenToTheConfiguredFile() throws Exception
	{
		Path file = Files.createTempDirectory("tms").resolve("definition.xml");
		System.setProperty("tms.domain.definition.file", file.toString());
		assertTrue(new TMSServiceImpl().saveDomainDefinition(DomainMapping.getInstance().getDomainDefinition("FX")));
		String xml = new String(Files.readAllBytes(file), "UTF-8");
		assertTrue(xml, xml.contains("name=\"FX\"") && xml.contains("xpath=\"/Root/Trade/Legs/Leg/Amount\""));
	}
}
