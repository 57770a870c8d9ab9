/*
 * Reads a domain's templates into three maps keyed by element id: for each template's newest
 * revision, the templates it references and the field xpaths it uses. It then turns these maps
 * into a tree. getDomainDefinition fills the maps with three queries on one connection, then calls
 * copy once per template. copy recurses through references and keeps the set of templates on the
 * current path, so a cycle ends in a leaf.
 */
package com.renvetro.tms.server.template;

import com.renvetro.tms.bdl.server.DomainMapping;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainDefinition;
import com.renvetro.tms.bdl.shared.DomainElement;
import com.renvetro.tms.bdl.shared.FieldTypeEnumeration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The template library of a domain as a tree: under a root named after the domain, each template
 * (type TEMPLATE) holds what its newest revision depends on, the templates it references (each
 * again with its dependencies) and then the fields it uses.
 */
public class TemplateLibrary
{
	private final String domainName;
	private final Map<Integer, DomainElement> templates = new LinkedHashMap<Integer, DomainElement>();
	/**
	 * Lists keep the query order: references by referenced element id, fields by xpath.
	 */
	private final Map<Integer, ArrayList<Integer>> references = new LinkedHashMap<Integer, ArrayList<Integer>>();
	private final Map<Integer, ArrayList<String>> fields = new LinkedHashMap<Integer, ArrayList<String>>();

	public TemplateLibrary(String domainName)
	{
		this.domainName = domainName;
	}

	public DomainDefinition getDomainDefinition() throws Exception
	{
		// Makes sure TemplateHome's one-time seeding of missing bodies has run before anything is
		// read.
		TemplateHome.instance();
		// %s becomes TEMPLATE_REFERENCE or TEMPLATE_FIELD, and the subquery keeps only each
		// template's revision with the highest id.
		String latest = " FROM DOMAIN_ELEMENT e JOIN TMS_DOMAIN d ON d.DOMAIN_ID = e.DOMAIN_ID JOIN ELEMENT_REVISION r ON r.ELEMENT_ID = e.ELEMENT_ID"
				+ " JOIN %s u ON u.REVISION_ID = r.REVISION_ID WHERE d.DOMAIN_NAME = ? AND e.TYPE = 'TEMPLATE'"
				+ " AND r.REVISION_ID = (SELECT MAX(x.REVISION_ID) FROM ELEMENT_REVISION x WHERE x.ELEMENT_ID = e.ELEMENT_ID)";
		Connection c = TLDataAccess.getInstance().getConnection();
		try
		{
			PreparedStatement ps = c.prepareStatement("SELECT ELEMENT_ID, NAME, DESCRIPTION FROM DOMAIN_ELEMENT WHERE TYPE = 'TEMPLATE'"
					+ " AND DOMAIN_ID = (SELECT DOMAIN_ID FROM TMS_DOMAIN WHERE DOMAIN_NAME = ?) ORDER BY NAME");
			ps.setString(1, domainName);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				DomainElement template = new DomainElement();
				template.setElementID(rs.getInt(1));
				template.setName(rs.getString(2));
				template.setDescription(rs.getString(3));
				template.setType(FieldTypeEnumeration.TEMPLATE);
				templates.put(template.getElementID(), template);
				// Every template gets empty lists here, so the later get calls find a list for
				// each template id the joins return, and a repeated call replaces the old lists.
				references.put(template.getElementID(), new ArrayList<Integer>());
				fields.put(template.getElementID(), new ArrayList<String>());
			}
			ps = c.prepareStatement("SELECT e.ELEMENT_ID, u.ELEMENT_ID" + String.format(latest, "TEMPLATE_REFERENCE") + " ORDER BY u.ELEMENT_ID");
			ps.setString(1, domainName);
			rs = ps.executeQuery();
			while (rs.next())
			{
				references.get(rs.getInt(1)).add(rs.getInt(2));
			}
			ps = c.prepareStatement("SELECT e.ELEMENT_ID, u.XPATH" + String.format(latest, "TEMPLATE_FIELD") + " ORDER BY u.XPATH");
			ps.setString(1, domainName);
			rs = ps.executeQuery();
			while (rs.next())
			{
				fields.get(rs.getInt(1)).add(rs.getString(2));
			}
		}
		finally
		{
			c.close();
		}
		DomainElement root = new DomainElement();
		root.setName(domainName);
		root.setType(FieldTypeEnumeration.CONTEXT);
		for (Integer id : templates.keySet())
		{
			// Each top-level template starts with an empty path, so the same template can also
			// appear inside other templates' subtrees.
			root.getDomainElements().add(copy(id, new HashSet<Integer>()));
		}
		DomainDefinition library = new DomainDefinition();
		library.setDomainName(domainName);
		library.setRoot(root);
		return library;
	}

	/**
	 * A copy of the template with its dependencies; a template already on the path is not expanded again.
	 */
	private DomainElement copy(int templateID, Set<Integer> path)
	{
		DomainElement template = templates.get(templateID);
		DomainElement copy = new DomainElement();
		copy.setElementID(templateID);
		// An id that is not a template of the domain becomes a leaf named by its number.
		copy.setName(template == null ? String.valueOf(templateID) : template.getName());
		copy.setDescription(template == null ? null : template.getDescription());
		copy.setType(FieldTypeEnumeration.TEMPLATE);
		// path.add fails when the template is already an ancestor: with A referencing B and B
		// referencing A, the tree is A, B, A, and the last A is left as a leaf.
		if (template == null || !path.add(templateID))
		{
			return copy;
		}
		for (Integer referenced : references.get(templateID))
		{
			DomainElement child = copy(referenced, path);
			child.setParentID(templateID);
			copy.getDomainElements().add(child);
		}
		DomainDefinition domain = DomainMapping.getInstance().getDomainDefinition(domainName);
		for (String xpath : fields.get(templateID))
		{
			// A field missing from the domain definition, or a domain with no definition, falls
			// back to id 0, the xpath as its name and type STRING.
			DomainElement field = domain == null ? null : domain.getDomainElement(xpath);
			DomainElement child = new DomainElement();
			child.setElementID(field == null ? 0 : field.getElementID());
			child.setName(field == null ? xpath : field.getName());
			child.setXpath(xpath);
			child.setDescription(field == null ? null : field.getDescription());
			child.setType(field == null ? FieldTypeEnumeration.STRING : field.getType());
			child.setParentID(templateID);
			copy.getDomainElements().add(child);
		}
		// Removing the id on the way out keeps the set a path rather than a visited set, so when B
		// and C both reference D, D is expanded under each.
		path.remove(templateID);
		return copy;
	}
}
