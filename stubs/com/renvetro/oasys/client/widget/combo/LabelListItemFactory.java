// Stand-in for the maker's GWT widget library (com.renvetro.oasys.client): LabelListItemFactory,
// written from its callers.
package com.renvetro.oasys.client.widget.combo;

/**
 * Renders each option of a ListBoxWidget as a plain text label.
 */
public class LabelListItemFactory
{
	/**
	 * @return the text shown for the option item: the item itself, as plain text (null shows as
	 *         an empty option)
	 */
	public String getLabel(String item)
	{
		return item == null ? "" : item;
	}
}
