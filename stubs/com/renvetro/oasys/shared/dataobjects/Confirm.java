// Stand-in for the confirmation platform's confirm data object (Confirm): the public fields its
// callers read.
package com.renvetro.oasys.shared.dataobjects;

import java.io.Serializable;

public class Confirm implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Long confirmID;
	public String deal;
	public String opsFile;
	public String partyLegal;
	public String opsCenter;
	public String businessLine;
	public String product;
	public Integer StateNumber;
	public Integer StateVersionNumber;
}
