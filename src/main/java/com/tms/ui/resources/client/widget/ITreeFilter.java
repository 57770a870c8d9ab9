/*
 * Filters a TreeWidget by a text key, as BDLTreeFilter does by element path.
 */
package com.tms.ui.resources.client.widget;

import com.renvetro.oasys.client.widget.TreeWidget;

public interface ITreeFilter
{
  public void filter(TreeWidget tree, String key);
}
