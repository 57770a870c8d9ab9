package com.renvetro.tms.bdl.shared.condition;

import java.io.Serializable;

/**
 * A node of a condition: a Criteria (the root, holding at most one element), a connector (AND/OR
 * with ordered children) or a function criteria (a leaf).
 */
public abstract class CriteriaElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Plain-text rendering, e.g. "If (Trade Type equals Swap AND Notional greater than 10)"; ""
	 * when empty.
	 */
	public abstract String getLiteral();

	/**
	 * The element as XML, read back by the server's criteria parser. Elements:
	 * <pre>
	 * &lt;criteria&gt;[one element]&lt;/criteria&gt;           (empty: &lt;criteria/&gt;)
	 * &lt;connector type="AND|OR"&gt;[children in order]&lt;/connector&gt;
	 * &lt;function id=".." type="CONDITIONAL|ENRICHMENT" descriptor=".."&gt;
	 *   &lt;parameter name=".." value=".." displayValue=".." field="true|false"/&gt;  (sorted by name)
	 * &lt;/function&gt;
	 * </pre>
	 * An attribute whose value is null is left out. Attribute values escape &amp; &lt; &gt; " '
	 * and tab, CR, LF as entities; descriptor is the id of the function descriptor.
	 */
	public abstract String toXML();

	/**
	 * ' name="value"' with the value escaped, or "" for a null value.
	 */
	static String attribute(String name, String value)
	{
		if (value == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder(" ").append(name).append("=\"");
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '\t':
				sb.append("&#9;");
				break;
			case '\n':
				sb.append("&#10;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
