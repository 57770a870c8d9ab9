package com.renvetro.tms.bdl.shared;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Encoded for-loop: the repetitive element and the ordered ids of the fields repeated for each of
 * its instances (an id may appear more than once).
 */
public class ForLoopBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int repetitiveElement;
	private ArrayList<Integer> fields = new ArrayList<Integer>();

	public ForLoopBean()
	{
	}

	public int getRepetitiveElement()
	{
		return repetitiveElement;
	}

	public void setRepetitiveElement(int repetitiveElement)
	{
		this.repetitiveElement = repetitiveElement;
	}

	public ArrayList<Integer> getFields()
	{
		return fields;
	}

	public void setFields(ArrayList<Integer> fields)
	{
		this.fields = fields;
	}

	public void addField(int elementId)
	{
		fields.add(elementId);
	}
}
