/*
 * Singleton that reads trades from the confirmation tables over a connection from TLDataAccess.
 * search turns a field description into one WHERE clause with a single bound parameter and maps
 * the rows to TradeInformation, ordered by confirm id. getDomainInput collects one trade's
 * xpath/value pairs for DomainInputBuilder. Each call closes its connection in a finally block,
 * and SQL failures become IllegalStateException.
 */
package com.renvetro.tms.document.generation;

import com.renvetro.tms.bdl.server.DomainInputBuilder;
import com.renvetro.tms.bdl.server.db.TLDataAccess;
import com.renvetro.tms.bdl.shared.DomainInput;
import com.renvetro.tms.bdl.shared.TradeInformation;
import com.renvetro.tms.bdl.shared.dbobject.cfdb.ConfirmationBrowserComponents;
import com.renvetro.tms.bdl.shared.dbobject.cfdb.ConfirmationStateComponents;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The confirmation data (tables CONFIRMATION and CONFIRMATION_VALUE): the trades that test
 * documents are generated from.
 */
public class ConfirmationGenerationInputService
{
	private static final ConfirmationGenerationInputService INSTANCE = new ConfirmationGenerationInputService();

	/**
	 * Ends with "WHERE ", so search only appends a condition and the ORDER BY clause.
	 */
	private static final String TRADE_COLUMNS = "SELECT CONFIRM_ID, DEAL_ID, TRANSACTION_ID, OPS_FILE, PRODUCT, STATE,"
			+ " STATE_VERSION_NUMBER FROM CONFIRMATION WHERE ";

	private ConfirmationGenerationInputService()
	{
	}

	public static ConfirmationGenerationInputService getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The trades whose field equals the value: the field is the description of
	 * ConfirmationBrowserComponents.OPERATIONS_FILE (ignoring case), ConfirmationStateComponents.CONFIRM_I_D
	 * or ConfirmationStateComponents.DEAL (numbers). Empty for another field or a value that is not
	 * a number where one is needed.
	 */
	public ArrayList<TradeInformation> search(String fieldDescription, String value)
	{
		ArrayList<TradeInformation> trades = new ArrayList<TradeInformation>();
		String where = null;
		Object parameter = null;
		// A null value is searched as ""; for the numeric fields, "" fails Long.valueOf and gives
		// an empty list.
		String text = value == null ? "" : value.trim();
		try
		{
			if (ConfirmationBrowserComponents.OPERATIONS_FILE.getDescription().equals(fieldDescription))
			{
				where = "UPPER(OPS_FILE) = ?";
				// Upper-casing both the column and the value makes the match ignore case, e.g.
				// "abc12" matches a stored "ABC12".
				parameter = text.toUpperCase();
			}
			else if (ConfirmationStateComponents.CONFIRM_I_D.getDescription().equals(fieldDescription))
			{
				where = "CONFIRM_ID = ?";
				// Example: " 42 " trims to "42" and binds 42L; "4x" throws NumberFormatException,
				// which is caught below and returns an empty list.
				parameter = Long.valueOf(text);
			}
			else if (ConfirmationStateComponents.DEAL.getDescription().equals(fieldDescription))
			{
				where = "DEAL_ID = ?";
				parameter = Long.valueOf(text);
			}
		}
		catch (NumberFormatException e)
		{
			return trades;
		}
		if (where == null)
		{
			return trades;
		}
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				PreparedStatement ps = c.prepareStatement(TRADE_COLUMNS + where + " ORDER BY CONFIRM_ID");
				// The value is bound, not concatenated into the SQL; setObject sends a String or a
				// Long depending on the branch taken.
				ps.setObject(1, parameter);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
				{
					TradeInformation trade = new TradeInformation();
					trade.setConfirmID(rs.getLong("CONFIRM_ID"));
					trade.setDealID(rs.getLong("DEAL_ID"));
					trade.setTransactionID(rs.getLong("TRANSACTION_ID"));
					trade.setOpsFile(rs.getString("OPS_FILE"));
					trade.setProduct(rs.getString("PRODUCT"));
					trade.setState(rs.getString("STATE"));
					trade.setStateVersionNumber(rs.getInt("STATE_VERSION_NUMBER"));
					trades.add(trade);
				}
			}
			finally
			{
				c.close();
			}
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot search the trades", e);
		}
		return trades;
	}

	/**
	 * The trade's data as an input of the domain; null when the confirm id is not a known trade.
	 */
	public DomainInput getDomainInput(String domainName, String confirmID)
	{
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		try
		{
			Connection c = TLDataAccess.getInstance().getConnection();
			try
			{
				// The LEFT JOIN returns one row with a null XPATH for a trade that has no values,
				// so a missing trade (no rows at all) can be told apart from an empty one.
				PreparedStatement ps = c.prepareStatement("SELECT v.XPATH, v.FIELD_VALUE FROM CONFIRMATION t"
						+ " LEFT JOIN CONFIRMATION_VALUE v ON v.CONFIRM_ID = t.CONFIRM_ID WHERE t.CONFIRM_ID = ?");
				// A null confirmID throws a NullPointerException here, which is not caught; a
				// non-number is caught below and returns null.
				ps.setLong(1, Long.parseLong(confirmID.trim()));
				ResultSet rs = ps.executeQuery();
				if (!rs.next())
				{
					return null;
				}
				do
				{
					// This skips the null-XPATH row of a trade without values; a repeated XPATH
					// keeps its last value, while LinkedHashMap keeps the position where it first
					// appeared.
					if (rs.getString(1) != null)
					{
						values.put(rs.getString(1), rs.getString(2));
					}
				}
				while (rs.next());
			}
			finally
			{
				c.close();
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		catch (SQLException e)
		{
			throw new IllegalStateException("Cannot read trade " + confirmID, e);
		}
		return DomainInputBuilder.toDomainInput(domainName, values);
	}
}
