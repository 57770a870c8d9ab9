package com.renvetro.tms.server.template;

import com.citigroup.oasys.util.primitive.OTCLogManager;
import com.citigroup.oasys.util.primitive.logger.ICustomLogger;
import com.renvetro.tms.bdl.server.DomainMapping;
import com.renvetro.tms.bdl.server.ResourceManager;
import com.renvetro.tms.bdl.server.TLTestingManager;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.TLElement;
import com.renvetro.tms.bdl.shared.TemplateInformation;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.document.services.DocxHelperServices;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.document.template.TemplateFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.CTDocProtect;
import org.docx4j.wml.STDocProtect;

/**
 * The templates of the template library: search, revision history, new templates, the URLs of
 * TemplateViewServlet (mapped at servlet/templateView) and the documents it serves.
 * <p>
 * A template opened in Word is attached to the add-in's SaveWord2007docx.dotm and carries the
 * custom properties templateName, domain, domainElementID, domainElementRevisionID, sessionID,
 * serverURL (the application URL), templateNavigateURL (the page Word opens to save) and readOnly.
 */
public class TemplateHome
{
	private static final ICustomLogger LOGGER = OTCLogManager.registerClass(TemplateHome.class);

	/** Path of TemplateViewServlet below the application URL. */
	public static final String VIEW_SERVLET = "servlet/templateView";

	/** The Word template whose macros save a template back to the server. */
	public static final String SAVE_MACRO_TEMPLATE = "SaveWord2007docx.dotm";

	/** Setting naming the template that test inputs are generated with, looked up per domain. */
	public static final String ROOT_TEMPLATE = "root.template";

	private static final String INFO = "SELECT e.ELEMENT_ID, e.NAME, e.DESCRIPTION, r.REVISION_ID, r.GLOBAL_VERSION, r.VERSION, r.STATE,"
			+ " r.MAKER, r.MAKER_TS, r.CHECKER, r.CHECKER_TS FROM DOMAIN_ELEMENT e JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID"
			+ " JOIN ELEMENT_REVISION r ON r.ELEMENT_ID = e.ELEMENT_ID WHERE d.DOMAIN_NAME = ? AND e.TYPE = 'TEMPLATE'";

	private static final String LATEST = " AND r.REVISION_ID = (SELECT MAX(x.REVISION_ID) FROM ELEMENT_REVISION x WHERE x.ELEMENT_ID = e.ELEMENT_ID)";

	private static TemplateHome instance;

	private TemplateHome()
	{
	}

	/**
	 * The first call writes the seeded bodies (TemplateBodies) of the template revisions that have
	 * none.
	 */
	public static synchronized TemplateHome instance()
	{
		if (instance == null)
		{
			instance = new TemplateHome();
			instance.seedBodies();
		}
		return instance;
	}

	/**
	 * The domain's templates, each with its newest revision, by name.
	 */
	public ArrayList<TemplateInformation> search(String domainName)
	{
		return search(domainName, null, null, null, null, null, null, null);
	}

	/**
	 * The domain's templates whose newest revision meets every criterion given (null or empty are
	 * left out): name, description, checker and maker contain the text, ignoring case; the check and
	 * make times fall on that day; the body uses each of the fields.
	 */
	public ArrayList<TemplateInformation> search(String domainName, String name, String description, String lastChecker,
			Date lastCheck, String lastMaker, Date lastMake, ArrayList<String> includedFieldXPaths)
	{
		StringBuilder sql = new StringBuilder(INFO + LATEST);
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(domainName);
		contains(sql, parameters, "e.NAME", name);
		contains(sql, parameters, "e.DESCRIPTION", description);
		contains(sql, parameters, "r.CHECKER", lastChecker);
		contains(sql, parameters, "r.MAKER", lastMaker);
		sameDay(sql, parameters, "r.CHECKER_TS", lastCheck);
		sameDay(sql, parameters, "r.MAKER_TS", lastMake);
		if (includedFieldXPaths != null)
		{
			for (String xpath : includedFieldXPaths)
			{
				sql.append(" AND EXISTS (SELECT 1 FROM TEMPLATE_FIELD f WHERE f.REVISION_ID = r.REVISION_ID AND f.XPATH = ?)");
				parameters.add(xpath);
			}
		}
		return query(sql.append(" ORDER BY e.NAME").toString(), parameters);
	}

	private static void contains(StringBuilder sql, List<Object> parameters, String column, String text)
	{
		if (text != null && text.trim().length() > 0)
		{
			sql.append(" AND LOCATE(?, UPPER(").append(column).append(")) > 0");
			parameters.add(text.trim().toUpperCase());
		}
	}

	private static void sameDay(StringBuilder sql, List<Object> parameters, String column, Date day)
	{
		if (day != null)
		{
			Calendar start = Calendar.getInstance();
			start.setTime(day);
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			sql.append(" AND ").append(column).append(" >= ? AND ").append(column).append(" < ?");
			parameters.add(new Timestamp(start.getTimeInMillis()));
			start.add(Calendar.DAY_OF_MONTH, 1);
			parameters.add(new Timestamp(start.getTimeInMillis()));
		}
	}

	/**
	 * Every revision of the domain's template of that name, newest first.
	 */
	public ArrayList<TemplateInformation> getRevisionHistory(String domainName, String name)
	{
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(domainName);
		parameters.add(name);
		return query(INFO + " AND e.NAME = ? ORDER BY r.REVISION_ID DESC", parameters);
	}

	private ArrayList<TemplateInformation> query(String sql, List<Object> parameters)
	{
		ArrayList<TemplateInformation> templates = new ArrayList<TemplateInformation>();
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < parameters.size(); i++)
				{
					ps.setObject(i + 1, parameters.get(i));
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					TemplateInformation ti = new TemplateInformation();
					ti.setDomainElementID(rs.getInt(1));
					ti.setName(rs.getString(2));
					ti.setDescription(rs.getString(3));
					ti.setDomainElementRevisionID(rs.getInt(4));
					ti.setGlobalVersion(rs.getString(5));
					ti.setVersion(rs.getString(6));
					ti.setStatus(WorkflowStateTypes.valueOf(rs.getString(7)));
					ti.setLastMaker(rs.getString(8));
					ti.setLastMake(rs.getTimestamp(9));
					ti.setLastChecker(rs.getString(10));
					ti.setLastCheck(rs.getTimestamp(11));
					ti.setCheckout(ti.getStatus() == WorkflowStateTypes.NEW_MODIFY);
					templates.add(ti);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the templates", e);
		}
		return templates;
	}

	/**
	 * Creates a template of the element's name in its domain, with a first revision in NEW_MODIFY
	 * made by the maker whose body holds the name.
	 *
	 * @return the element with the id of that first revision, or null when the domain has a template
	 *         of that name
	 */
	public TLElement saveElement(TLElement element, String requestURL, String maker) throws Exception
	{
		Connection c = TLDataAccess.getInstance().getConnection();
		try
		{
			c.setAutoCommit(false);
			PreparedStatement ps = c.prepareStatement("SELECT d.DOMAIN_ID, e.ELEMENT_ID FROM TMS_DOMAIN d LEFT JOIN DOMAIN_ELEMENT e"
					+ " ON e.DOMAIN_ID = d.DOMAIN_ID AND e.TYPE = 'TEMPLATE' AND e.NAME = ? WHERE d.DOMAIN_NAME = ?");
			ps.setString(1, element.getName());
			ps.setString(2, element.getDomain());
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
			{
				throw new IllegalArgumentException("No domain " + element.getDomain());
			}
			if (rs.getObject(2) != null)
			{
				return null;
			}
			ps = c.prepareStatement("INSERT INTO DOMAIN_ELEMENT (DOMAIN_ID, NAME, TYPE) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			ps.setInt(1, rs.getInt(1));
			ps.setString(2, element.getName());
			ps.setString(3, FieldTypeEnumeration.TEMPLATE.name());
			ps.executeUpdate();
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			element.setId(TLDataAccess.getInstance().insertTemplateRevision(c, keys.getInt(1), element.getDomain(), 0, 1, null,
					maker, TemplateBodies.create(element.getName())));
			c.commit();
			return element;
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * The application URL (scheme://host:port/context/) of a URL below it.
	 */
	public static String getServerURL(String requestURL)
	{
		int servlet = requestURL.lastIndexOf("/servlet/");
		return requestURL.substring(0, servlet >= 0 ? servlet + 1 : requestURL.lastIndexOf('/') + 1);
	}

	/**
	 * The URL of TemplateViewServlet in the session, without parameters.
	 */
	public static String getViewURL(String requestURL, String sessionId)
	{
		return getServerURL(requestURL) + VIEW_SERVLET + ";jsessionid=" + sessionId;
	}

	public static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The URL that opens the template revision in Word.
	 */
	public String getTemplateBodyURL(String requestURL, String sessionId, String domainName, int domainElementRevisionID)
			throws MalformedURLException
	{
		return new URL(getViewURL(requestURL, sessionId) + "?domain=" + encode(domainName) + "&domainElementRevisionID="
				+ domainElementRevisionID).toString();
	}

	/**
	 * The URL of the document generated from the test input of the file's base name (see
	 * retrieveGeneratedDocument).
	 */
	public String getDocumentURL(String requestURL, String sessionId, String domainName, String fileName, String domainVersion)
	{
		return getViewURL(requestURL, sessionId) + "?type=LETTER&name=" + encode(fileName) + "&domain=" + encode(domainName);
	}

	/**
	 * The domain's root template (see ROOT_TEMPLATE) filled from the test input of the file's base
	 * name plus ".xml": a .docm when the name holds ".docm", else a PDF.
	 */
	public byte[] retrieveGeneratedDocument(String fileName, String domainName) throws IOException
	{
		int extension = fileName.lastIndexOf('.');
		String inputName = (extension < 0 ? fileName : fileName.substring(0, extension)) + ".xml";
		DomainInput input = new TLTestingManager().getDomainInput(domainName, inputName);
		if (input == null)
		{
			throw new FileNotFoundException("No test input " + inputName + " in domain " + domainName);
		}
		return generateDocument(domainName, getRootTemplateRevisionID(domainName), input, fileName);
	}

	/**
	 * The revision of the domain's root template that documents are generated with.
	 */
	public int getRootTemplateRevisionID(String domainName) throws IOException
	{
		String name = ResourceManager.getInstance().getPropertyValue(domainName, ROOT_TEMPLATE);
		int revisionID = getReleasedRevisionID(domainName, name, 0);
		if (revisionID == 0)
		{
			throw new FileNotFoundException("No root template " + name + " in domain " + domainName);
		}
		return revisionID;
	}

	/**
	 * The template revision filled from the input (Template.generate; a referenced template gives
	 * its released revision): a .docm when the file name holds ".docm", else a PDF.
	 */
	public byte[] generateDocument(final String domainName, int domainElementRevisionID, DomainInput input, String fileName)
			throws IOException
	{
		try
		{
			WordprocessingMLPackage body = getBody(domainElementRevisionID).getPackage();
			Template.generate(body, input, new Template.TemplateBodyLookup()
			{
				public WordprocessingMLPackage getTemplateBody(int domainElementId) throws Exception
				{
					int revisionID = getReleasedRevisionID(domainName, null, domainElementId);
					return revisionID == 0 ? null : getBody(revisionID).getPackage();
				}
			});
			byte[] docm = new Template(body).getByteArray(WordFileFormatEnum.DOCM);
			return fileName.indexOf(".docm") > 0 ? docm : DocxHelperServices.convertToPDF(docm);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("Cannot generate " + fileName + " from revision " + domainElementRevisionID, e);
		}
	}

	/**
	 * The newest approved revision of the domain's template (by name, else by element id), else its
	 * newest revision; 0 when there is no such template.
	 */
	private int getReleasedRevisionID(String domainName, String name, int elementID) throws IOException
	{
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement("SELECT r.REVISION_ID FROM ELEMENT_REVISION r JOIN DOMAIN_ELEMENT e"
						+ " ON e.ELEMENT_ID = r.ELEMENT_ID JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID WHERE d.DOMAIN_NAME = ?"
						+ " AND e.TYPE = 'TEMPLATE' AND (e.NAME = ? OR e.ELEMENT_ID = ?)"
						+ " ORDER BY CASE WHEN r.STATE = 'APPROVED' THEN 0 ELSE 1 END, r.REVISION_ID DESC LIMIT 1");
				ps.setString(1, domainName);
				ps.setString(2, name);
				ps.setInt(3, elementID);
				ResultSet rs = ps.executeQuery();
				return rs.next() ? rs.getInt(1) : 0;
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * The body of a template revision, with the properties templateName, domain, domainElementID
	 * and domainElementRevisionID.
	 */
	private Template getBody(int domainElementRevisionID) throws IOException
	{
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement("SELECT r.BODY, e.NAME, d.DOMAIN_NAME, e.ELEMENT_ID FROM ELEMENT_REVISION r"
						+ " JOIN DOMAIN_ELEMENT e ON e.ELEMENT_ID = r.ELEMENT_ID JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID"
						+ " WHERE r.REVISION_ID = ? AND e.TYPE = 'TEMPLATE' AND r.BODY IS NOT NULL");
				ps.setInt(1, domainElementRevisionID);
				ResultSet rs = ps.executeQuery();
				if (!rs.next())
				{
					throw new FileNotFoundException("No template revision " + domainElementRevisionID);
				}
				Template template = Template.valueOf(rs.getBytes(1), WordFileFormatEnum.DOCM);
				template.setProperty("templateName", rs.getString(2));
				template.setProperty("domain", rs.getString(3));
				template.setProperty("domainElementID", rs.getString(4));
				template.setProperty("domainElementRevisionID", String.valueOf(domainElementRevisionID));
				return template;
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IOException(e);
		}
	}

	/**
	 * The template revision to open in Word (see the class comment); a read-only user gets it
	 * protected against editing.
	 */
	public Template retrieveTemplateContent(String domainName, Integer domainElementRevisionID, String requestURL,
			String callbackUrl, String sessionId, boolean readOnly) throws IOException
	{
		Template template = getBody(domainElementRevisionID);
		if (!template.getProperty("domain").equals(domainName))
		{
			throw new FileNotFoundException("No template revision " + domainElementRevisionID + " in domain " + domainName);
		}
		try
		{
			template.setDocumentTemplate(TemplateFactory.getInstance().getDocumentTemplate(SAVE_MACRO_TEMPLATE));
			if (readOnly)
			{
				CTDocProtect protection = new CTDocProtect();
				protection.setEdit(STDocProtect.READ_ONLY);
				protection.setEnforcement(true);
				template.getPackage().getMainDocumentPart().getDocumentSettingsPart(true).getJaxbElement().setDocumentProtection(protection);
			}
		}
		catch (Exception e)
		{
			throw new IOException("Cannot prepare template revision " + domainElementRevisionID, e);
		}
		template.setProperty("sessionID", sessionId);
		template.setProperty("serverURL", getServerURL(requestURL));
		template.setProperty("templateNavigateURL", callbackUrl);
		template.setProperty("readOnly", String.valueOf(readOnly));
		return template;
	}

	/**
	 * The newest revision of the domain's template of that name, to open in Word.
	 */
	public Template retrieveTemplateContent(String domainName, String templateName, String requestURL, String callbackUrl,
			String sessionId, boolean readOnly) throws IOException
	{
		List<TemplateInformation> history = getRevisionHistory(domainName, templateName);
		if (history.isEmpty())
		{
			throw new FileNotFoundException("No template " + templateName + " in domain " + domainName);
		}
		return retrieveTemplateContent(domainName, history.get(0).getDomainElementRevisionID(), requestURL, callbackUrl,
				sessionId, readOnly);
	}

	/**
	 * Writes the seeded body of each template revision that has none.
	 */
	private void seedBodies()
	{
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				ResultSet rs = c.createStatement().executeQuery("SELECT r.REVISION_ID, r.VERSION, e.NAME, e.DESCRIPTION, d.DOMAIN_NAME,"
						+ " d.DOMAIN_ID FROM ELEMENT_REVISION r JOIN DOMAIN_ELEMENT e ON e.ELEMENT_ID = r.ELEMENT_ID"
						+ " JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID WHERE e.TYPE = 'TEMPLATE' AND r.BODY IS NULL");
				while (rs.next())
				{
					PreparedStatement ps = c.prepareStatement("SELECT NAME, ELEMENT_ID FROM DOMAIN_ELEMENT WHERE DOMAIN_ID = ? AND TYPE = 'TEMPLATE'");
					ps.setInt(1, rs.getInt(6));
					ResultSet templates = ps.executeQuery();
					Map<String, Integer> templateIds = new HashMap<String, Integer>();
					while (templates.next())
					{
						templateIds.put(templates.getString(1), templates.getInt(2));
					}
					String domainName = rs.getString(5);
					TLDataAccess.getInstance().storeTemplateBody(c, rs.getInt(1), domainName, TemplateBodies.seed(
							DomainMapping.getInstance().getDomainDefinition(domainName), rs.getString(3), rs.getString(4),
							rs.getInt(2), templateIds));
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (Exception e)
		{
			LOGGER.error("Cannot write the seeded template bodies", e);
		}
	}
}
