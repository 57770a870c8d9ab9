package com.tms.ui.client;

import com.renvetro.oasys.client.dbobject.SearchInputList;

public class TMSDummytest extends SearchInputList
{
	@Override
	public boolean validateForPerformance ()
	{
		boolean isValid = true;
		return isValid;
	}
}
