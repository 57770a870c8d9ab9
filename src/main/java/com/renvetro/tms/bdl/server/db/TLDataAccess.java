/*
 * Wraps one H2 connection pool, made lazily by the synchronized getInstance from the db settings.
 * The constructor checks for the TMS_DOMAIN table and, when it is absent, runs the schema and seed
 * scripts and copies the shipped test inputs. Each read method borrows a connection, closes it in
 * finally and turns an SQLException into an IllegalStateException. Saving a template runs
 * saveTemplate, insertTemplateRevision and storeTemplateBody on one connection, in one transaction
 * that saveTemplate commits.
 */
package com.renvetro.tms.bdl.server.db;

import com.renvetro.tms.bdl.server.ResourceManager;
import com.renvetro.tms.bdl.server.TLTestingManager;
import com.renvetro.tms.bdl.shared.BusinessDefinitionRule;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;
import com.renvetro.tms.bdl.shared.TemplateDomain;
import com.renvetro.tms.bdl.shared.WorkflowStateTypes;
import com.renvetro.tms.document.docx.DocxUtils;
import com.renvetro.tms.document.docx.WordFileFormatEnum;
import com.renvetro.tms.document.template.Template;
import com.renvetro.tms.server.template.TemplateUsage;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.h2.jdbcx.JdbcConnectionPool;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.h2.tools.RunScript;

/**
 * The TMS database (H2, embedded). The JDBC URL, user and password are the settings db.url,
 * db.user and db.password (see ResourceManager). On first start, when the schema is absent,
 * sql/schema.sql and sql/seed.sql are run and the shipped template-library test inputs are copied
 * (TLTestingManager).
 */
public class TLDataAccess
{
	private static TLDataAccess instance;

	/**
	 * Shared by every method; each call takes a connection from it and hands it back by closing
	 * it.
	 */
	private final JdbcConnectionPool pool;

	private TLDataAccess() throws Exception
	{
		ResourceManager settings = ResourceManager.getInstance();
		String password = settings.getPropertyValue("", "db.password");
		pool = JdbcConnectionPool.create(settings.getPropertyValue("", "db.url"), settings.getPropertyValue("", "db.user"),
				password == null ? "" : password);
		Connection c = getConnection();
		try
		{
			// Whether the schema exists is judged by this one table alone; if it is there, no
			// script runs and no input is copied.
			ResultSet rs = c.getMetaData().getTables(null, null, "TMS_DOMAIN", null);
			if (!rs.next())
			{
				// Schema before seed, since the seed rows need the tables.
				runScript(c, "/sql/schema.sql");
				runScript(c, "/sql/seed.sql");
				TLTestingManager.copyShippedInputs();
			}
		}
		finally
		{
			c.close();
		}
	}

	public static synchronized TLDataAccess getInstance()
	{
		if (instance == null)
		{
			try
			{
				// When the constructor fails, instance stays null, so the next call tries to open
				// the database again.
				instance = new TLDataAccess();
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Cannot open the TMS database", e);
			}
		}
		return instance;
	}

	private static void runScript(Connection c, String resource) throws Exception
	{
		// The script resource is read as UTF-8 and executed on the caller's connection; the reader
		// is closed even when a statement fails.
		Reader in = new InputStreamReader(TLDataAccess.class.getResourceAsStream(resource), "UTF-8");
		try
		{
			RunScript.execute(c, in);
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * A connection of the pool; the caller closes it.
	 */
	public Connection getConnection() throws SQLException
	{
		return pool.getConnection();
	}

	/**
	 * All domains, keyed by domain id.
	 */
	public HashMap<Integer, TemplateDomain> getDomains()
	{
		HashMap<Integer, TemplateDomain> domains = new HashMap<Integer, TemplateDomain>();
		try
		{
			Connection c = getConnection();
			try
			{
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT DOMAIN_ID, DOMAIN_NAME FROM TMS_DOMAIN");
				while (rs.next())
				{
					TemplateDomain domain = new TemplateDomain();
					domain.setDomainID(rs.getInt(1));
					domain.setDomainName(rs.getString(2));
					domains.put(domain.getDomainID(), domain);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the domains", e);
		}
		return domains;
	}

	/**
	 * The BDL elements (all but templates) of a domain, unlinked, siblings in their order. The
	 * root has parentID 0. Empty for an unknown domain.
	 */
	public ArrayList<DomainElement> getDomainElements(String domainName)
	{
		ArrayList<DomainElement> elements = new ArrayList<DomainElement>();
		try
		{
			Connection c = getConnection();
			try
			{
				// Template rows are filtered out by type; SORT_ORDER then ELEMENT_ID fixes the
				// sibling order that DomainMapping keeps when it links the rows.
				PreparedStatement ps = c.prepareStatement("SELECT e.ELEMENT_ID, e.PARENT_ID, e.NAME, e.DESCRIPTION, e.TYPE, e.ELEMENT_VALUE,"
						+ " e.DEFAULT_VALUE, e.FORMAT, e.USER_DEFINED_LIST_ID, e.MANDATORY, e.REPETITIVE, e.ENRICHED_NODE, e.BDR"
						+ " FROM DOMAIN_ELEMENT e JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID"
						+ " WHERE d.DOMAIN_NAME = ? AND e.TYPE <> ? ORDER BY e.SORT_ORDER, e.ELEMENT_ID");
				ps.setString(1, domainName);
				ps.setString(2, FieldTypeEnumeration.TEMPLATE.name());
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					DomainElement e = new DomainElement();
					e.setElementID(rs.getInt("ELEMENT_ID"));
					// getInt returns 0 for a NULL PARENT_ID, so such a row counts as the root in
					// DomainMapping.
					e.setParentID(rs.getInt("PARENT_ID"));
					e.setName(rs.getString("NAME"));
					e.setDescription(rs.getString("DESCRIPTION"));
					// An unknown TYPE text throws IllegalArgumentException from valueOf, which is
					// not wrapped like an SQLException.
					e.setType(FieldTypeEnumeration.valueOf(rs.getString("TYPE")));
					e.setValue(rs.getString("ELEMENT_VALUE"));
					e.setDefaultValue(rs.getString("DEFAULT_VALUE"));
					e.setFormat(rs.getString("FORMAT"));
					e.setUserDefinedListID(rs.getString("USER_DEFINED_LIST_ID"));
					// getBoolean reads NULL as false.
					e.setMandatory(rs.getBoolean("MANDATORY"));
					e.setRepetitive(rs.getBoolean("REPETITIVE"));
					e.setEnrichedNode(rs.getBoolean("ENRICHED_NODE"));
					if (rs.getString("BDR") != null)
					{
						// Only the rule name is stored with the element.
						BusinessDefinitionRule bdr = new BusinessDefinitionRule();
						bdr.setName(rs.getString("BDR"));
						e.setBdr(bdr);
					}
					elements.add(e);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the elements of domain " + domainName, e);
		}
		return elements;
	}

	/**
	 * Writes the editable attributes of an element (found by its id) to the database.
	 */
	public void updateDomainElementToDB(DomainElement e) throws SQLException
	{
		Connection c = getConnection();
		try
		{
			// Matches by ELEMENT_ID only and leaves PARENT_ID, DOMAIN_ID and SORT_ORDER alone; an
			// id with no row updates nothing and raises no error.
			PreparedStatement ps = c.prepareStatement("UPDATE DOMAIN_ELEMENT SET NAME = ?, DESCRIPTION = ?, TYPE = ?, ELEMENT_VALUE = ?,"
					+ " DEFAULT_VALUE = ?, FORMAT = ?, USER_DEFINED_LIST_ID = ?, MANDATORY = ?, REPETITIVE = ?, ENRICHED_NODE = ?, BDR = ?"
					+ " WHERE ELEMENT_ID = ?");
			ps.setString(1, e.getName());
			ps.setString(2, e.getDescription());
			ps.setString(3, e.getType().name());
			ps.setString(4, e.getValue());
			ps.setString(5, e.getDefaultValue());
			ps.setString(6, e.getFormat());
			ps.setString(7, e.getUserDefinedListID());
			ps.setBoolean(8, e.isMandatory());
			ps.setBoolean(9, e.isRepetitive());
			ps.setBoolean(10, e.isEnrichedNode());
			// A null bdr clears the BDR column.
			ps.setString(11, e.getBdr() == null ? null : e.getBdr().getName());
			ps.setInt(12, e.getElementID());
			ps.executeUpdate();
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Stores a template document sent by Word (Flat OPC XML) as a new revision, in NEW_MODIFY with
	 * the maker, of the template named by its custom properties "domain" and "templateName". The
	 * stored body leaves out the attached Word template and the custom properties.
	 */
	public void saveTemplate(String wordml, String comments, String soeid) throws Exception
	{
		Template document = Template.valueOf(wordml.getBytes(StandardCharsets.UTF_8), WordFileFormatEnum.DOCM);
		String domainName = document.getProperty("domain");
		String templateName = document.getProperty("templateName");
		WordprocessingMLPackage body = document.getPackage();
		// Both properties are read above, before their part is removed below, and neither the Word
		// template nor the custom properties reach the stored body.
		DocxUtils.removeDocumentTemplate(body);
		if (body.getDocPropsCustomPart() != null)
		{
			body.getRelationshipsPart().removePart(body.getDocPropsCustomPart().getPartName());
		}
		Connection c = getConnection();
		try
		{
			// Takes the template's newest revision by REVISION_ID. The new revision keeps its
			// element and global version and raises the version by one, for example global 2
			// version 3 becomes global 2 version 4.
			PreparedStatement ps = c.prepareStatement("SELECT r.ELEMENT_ID, r.GLOBAL_VERSION, r.VERSION FROM ELEMENT_REVISION r"
					+ " JOIN DOMAIN_ELEMENT e ON e.ELEMENT_ID = r.ELEMENT_ID JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID"
					+ " WHERE d.DOMAIN_NAME = ? AND e.NAME = ? AND e.TYPE = ? ORDER BY r.REVISION_ID DESC LIMIT 1");
			ps.setString(1, domainName);
			ps.setString(2, templateName);
			ps.setString(3, FieldTypeEnumeration.TEMPLATE.name());
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
			{
				// Thrown before autocommit is switched off, so nothing has been written.
				throw new IllegalArgumentException("No template " + templateName + " in domain " + domainName);
			}
			// From here the revision row, its history row, its body and its usage rows are
			// committed together by the commit below.
			c.setAutoCommit(false);
			insertTemplateRevision(c, rs.getInt(1), domainName, rs.getInt(2), rs.getInt(3) + 1, comments, soeid, body);
			c.commit();
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * The newest revision id of the template the revision belongs to; 0 when the revision is not
	 * one of the domain's.
	 */
	public int getTemplateLatestRevisionID(String domainName, int domainElementRevisionID)
	{
		try
		{
			Connection c = getConnection();
			try
			{
				// The self join on x collects every revision of the same element as r, and MAX
				// picks the newest: given revision 5 of a template with revisions 5, 9 and 12, the
				// result is 12.
				PreparedStatement ps = c.prepareStatement("SELECT MAX(x.REVISION_ID) FROM ELEMENT_REVISION r"
						+ " JOIN DOMAIN_ELEMENT e ON e.ELEMENT_ID = r.ELEMENT_ID JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID"
						+ " JOIN ELEMENT_REVISION x ON x.ELEMENT_ID = r.ELEMENT_ID WHERE d.DOMAIN_NAME = ? AND r.REVISION_ID = ?");
				ps.setString(1, domainName);
				ps.setInt(2, domainElementRevisionID);
				ResultSet rs = ps.executeQuery();
				// MAX always returns one row; when nothing matches its value is NULL, which getInt
				// reads as 0.
				return rs.next() ? rs.getInt(1) : 0;
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read the latest revision of " + domainElementRevisionID, e);
		}
	}

	/**
	 * Adds a revision of the template element in NEW_MODIFY, with its first history step and its
	 * body; the caller commits.
	 *
	 * @return the revision id
	 */
	public int insertTemplateRevision(Connection c, int elementID, String domainName, int globalVersion, int version,
			String comments, String maker, WordprocessingMLPackage body) throws Exception
	{
		// One timestamp serves both the revision and its history step, so both carry the same
		// time.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		PreparedStatement ps = c.prepareStatement("INSERT INTO ELEMENT_REVISION (ELEMENT_ID, GLOBAL_VERSION, VERSION, STATE, COMMENTS, MAKER, MAKER_TS)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
		ps.setInt(1, elementID);
		ps.setInt(2, globalVersion);
		ps.setInt(3, version);
		ps.setString(4, WorkflowStateTypes.NEW_MODIFY.name());
		ps.setString(5, comments);
		ps.setString(6, maker);
		ps.setTimestamp(7, now);
		ps.executeUpdate();
		ResultSet keys = ps.getGeneratedKeys();
		// The generated REVISION_ID is read back so the history row and the body can point at it.
		keys.next();
		int revisionID = keys.getInt(1);
		// The history step has a NULL action and the NEW_MODIFY state, with the same maker and
		// comments as the revision.
		ps = c.prepareStatement("INSERT INTO WORKFLOW_HISTORY (REVISION_ID, ACTION, STATE, USER_ID, ACTION_TS, COMMENTS) VALUES (?, NULL, ?, ?, ?, ?)");
		ps.setInt(1, revisionID);
		ps.setString(2, WorkflowStateTypes.NEW_MODIFY.name());
		ps.setString(3, maker);
		ps.setTimestamp(4, now);
		ps.setString(5, comments);
		ps.executeUpdate();
		storeTemplateBody(c, revisionID, domainName, body);
		return revisionID;
	}

	/**
	 * Stores the body of a template revision (as .docm) with the fields and templates it uses.
	 */
	public void storeTemplateBody(Connection c, int revisionID, String domainName, WordprocessingMLPackage body) throws Exception
	{
		PreparedStatement ps = c.prepareStatement("UPDATE ELEMENT_REVISION SET BODY = ? WHERE REVISION_ID = ?");
		// The body is stored as .docm bytes, replacing any earlier body of the revision.
		ps.setBytes(1, new Template(body).getByteArray(WordFileFormatEnum.DOCM));
		ps.setInt(2, revisionID);
		ps.executeUpdate();
		TemplateUsage usage = new TemplateUsage(body, domainName);
		// Existing field and reference rows of the revision are deleted first, so storing the body
		// again replaces the usage rather than adding to it.
		for (String table : new String[] {"TEMPLATE_FIELD", "TEMPLATE_REFERENCE"})
		{
			ps = c.prepareStatement("DELETE FROM " + table + " WHERE REVISION_ID = ?");
			ps.setInt(1, revisionID);
			ps.executeUpdate();
		}
		ps = c.prepareStatement("INSERT INTO TEMPLATE_FIELD (REVISION_ID, XPATH) VALUES (?, ?)");
		// One TEMPLATE_FIELD row is added per xpath the body uses, and below one
		// TEMPLATE_REFERENCE row per template it refers to, both as found by TemplateUsage for
		// this domain.
		for (String xpath : usage.getFieldXPaths())
		{
			ps.setInt(1, revisionID);
			ps.setString(2, xpath);
			ps.executeUpdate();
		}
		ps = c.prepareStatement("INSERT INTO TEMPLATE_REFERENCE (REVISION_ID, ELEMENT_ID) VALUES (?, ?)");
		for (Integer templateID : usage.getTemplateIDs())
		{
			ps.setInt(1, revisionID);
			ps.setInt(2, templateID);
			ps.executeUpdate();
		}
	}
}
