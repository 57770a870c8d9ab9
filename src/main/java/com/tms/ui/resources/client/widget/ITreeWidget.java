/*
 * Single-method contract for a widget that filters its own content by a text key.
 */
package com.tms.ui.resources.client.widget;

public interface ITreeWidget
{
  public void filter(String key);
}
