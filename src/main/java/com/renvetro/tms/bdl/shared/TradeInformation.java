/*
 * Holds the ids, state version, file, product and state of one found trade confirmation as
 * serializable fields with unchecked setters.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * A trade confirmation found by a test trade search.
 */
public class TradeInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The three ids are longs that default to 0 until set, while stateVersionNumber is an int.
	 */
	private long confirmID;
	private long dealID;
	private long transactionID;
	private int stateVersionNumber;
	private String opsFile;
	private String product;
	/**
	 * A free string, not a WorkflowStateTypes value, so any text a caller sets is kept and can
	 * only be compared as text.
	 */
	private String state;

	public TradeInformation()
	{
	}

	public long getConfirmID()
	{
		return confirmID;
	}

	public void setConfirmID(long confirmID)
	{
		this.confirmID = confirmID;
	}

	public long getDealID()
	{
		return dealID;
	}

	public void setDealID(long dealID)
	{
		this.dealID = dealID;
	}

	public long getTransactionID()
	{
		return transactionID;
	}

	public void setTransactionID(long transactionID)
	{
		this.transactionID = transactionID;
	}

	public int getStateVersionNumber()
	{
		return stateVersionNumber;
	}

	public void setStateVersionNumber(int stateVersionNumber)
	{
		this.stateVersionNumber = stateVersionNumber;
	}

	public String getOpsFile()
	{
		return opsFile;
	}

	public void setOpsFile(String opsFile)
	{
		this.opsFile = opsFile;
	}

	public String getProduct()
	{
		return product;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}
}
