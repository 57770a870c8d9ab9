package com.renvetro.tms.bdl.server;

import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.renvetro.tms.bdl.shared.DomainInput;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The template-library test inputs: one XML file per input in the folder of its domain below the
 * setting test.input.dir (ResourceManager.TEST_INPUT_DIR). A file holds the field values keyed by
 * indexed xpath (see DomainInputBuilder):
 * <pre>
 * &lt;domainInput domain="FX"&gt;
 *   &lt;value xpath="/Root/Trade/Currency"&gt;USD&lt;/value&gt;
 *   &lt;value xpath="/Root/Trade/Legs/Leg[2]/Amount"&gt;1082500&lt;/value&gt;
 * &lt;/domainInput&gt;
 * </pre>
 * The inputs shipped in /testinputs (listed in /testinputs/index.txt) are copied there at first start.
 */
public class TLTestingManager
{
	private static ICustomLogger log = OTCLogManager.registerClass(TLTestingManager.class);

	private static final String VALUE = "value";
	private static final String XPATH = "xpath";

	public TLTestingManager()
	{
	}

	/**
	 * @return the domain's test input in that file, or null when there is none or it cannot be read
	 */
	public DomainInput getDomainInput(String domainName, String fileName)
	{
		File file = getFile(domainName, fileName);
		if (file == null || !file.isFile())
		{
			return null;
		}
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			Map<String, String> values = new LinkedHashMap<String, String>();
			NodeList nodes = root.getElementsByTagName(VALUE);
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element value = (Element) nodes.item(i);
				values.put(value.getAttribute(XPATH), value.getTextContent());
			}
			return DomainInputBuilder.toDomainInput(domainName, values);
		}
		catch (Exception e)
		{
			log.error("Cannot read test input " + file, e);
			return null;
		}
	}

	/**
	 * Writes the input to that file in the folder of its domain.
	 *
	 * @return false when it cannot be written
	 */
	public Boolean saveTestDomainInput(DomainInput domainInput, String fileName)
	{
		File file = getFile(domainInput.getDomainName(), fileName);
		if (file == null)
		{
			return false;
		}
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("domainInput");
			root.setAttribute("domain", domainInput.getDomainName());
			document.appendChild(root);
			for (Map.Entry<String, String> entry : DomainInputBuilder.toValues(domainInput).entrySet())
			{
				Element value = document.createElement(VALUE);
				value.setAttribute(XPATH, entry.getKey());
				value.setTextContent(entry.getValue());
				root.appendChild(value);
			}
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
			return true;
		}
		catch (Exception e)
		{
			log.error("Cannot write test input " + file, e);
			return false;
		}
	}

	/**
	 * The file of that name (without its folders) in the domain's folder; null without a setting.
	 */
	private static File getFile(String domainName, String fileName)
	{
		String dir = ResourceManager.getInstance().getPropertyValue(domainName, ResourceManager.TEST_INPUT_DIR);
		if (dir == null || domainName == null || fileName == null)
		{
			return null;
		}
		return new File(new File(dir, domainName), new File(fileName).getName());
	}

	/**
	 * Copies each shipped test input that its domain's folder does not hold yet.
	 */
	public static void copyShippedInputs()
	{
		InputStream index = TLTestingManager.class.getResourceAsStream("/testinputs/index.txt");
		if (index == null)
		{
			return;
		}
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(index, StandardCharsets.UTF_8));
			try
			{
				for (String line = reader.readLine(); line != null; line = reader.readLine())
				{
					String[] entry = line.trim().split("/");
					File file = entry.length == 2 ? getFile(entry[0], entry[1]) : null;
					if (file != null && !file.exists())
					{
						file.getParentFile().mkdirs();
						InputStream in = TLTestingManager.class.getResourceAsStream("/testinputs/" + line.trim());
						try
						{
							Files.copy(in, file.toPath());
						}
						finally
						{
							in.close();
						}
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			log.error("Cannot copy the shipped test inputs", e);
		}
	}
}
