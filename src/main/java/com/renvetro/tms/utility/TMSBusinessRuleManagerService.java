package com.renvetro.tms.utility;

import com.citigroup.oasys.businessrules.staticdataframework.dataobjectmodel.Utility;
import com.citigroup.oasys.businessrules.staticdataframework.exceptions.IncorrectMethodUsageException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the business rules of the static-data rules framework in the forms TMS uses them.
 */
public class TMSBusinessRuleManagerService
{
	private static final TMSBusinessRuleManagerService INSTANCE = new TMSBusinessRuleManagerService();

	private TMSBusinessRuleManagerService()
	{
	}

	public static TMSBusinessRuleManagerService getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A one-to-many rule (each row a key and one value) as key -> its values, in rule order.
	 * 
	 * @throws IncorrectMethodUsageException when the rule is unknown or a row has more than one value
	 */
	public HashMap<String, ArrayList<String>> getKeyListValuesForOneToManyRule(String ruleName) throws IncorrectMethodUsageException
	{
		HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
		for (String[] row : Utility.getInstance().getRuleRows(ruleName))
		{
			if (row.length != 2)
			{
				throw new IncorrectMethodUsageException(ruleName + " is not a one-to-many rule");
			}
			if (!result.containsKey(row[0]))
			{
				result.put(row[0], new ArrayList<String>());
			}
			result.get(row[0]).add(row[1]);
		}
		return result;
	}
}
