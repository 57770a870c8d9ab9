/*
 * Single-method callback that is run with one element of type T.
 */
package com.tms.ui.resources.client.widget;

public interface IElementSelectedAction<T> 
{
  public void execute(T element); 
}
