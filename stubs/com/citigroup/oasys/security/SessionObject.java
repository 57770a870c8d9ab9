// Stand-in for the sign-in service's session object: the signed-in user of one HTTP session.
package com.citigroup.oasys.security;

public class SessionObject
{
	private final String sessionID;
	private final String soeid;
	private final String userName;
	private final TeamMember teamMember;

	public SessionObject(String sessionID, String soeid, String userName, TeamMember teamMember)
	{
		this.sessionID = sessionID;
		this.soeid = soeid;
		this.userName = userName;
		this.teamMember = teamMember;
	}

	public String getSessionID()
	{
		return sessionID;
	}

	public String getSOEID()
	{
		return soeid;
	}

	public String getUserName()
	{
		return userName;
	}

	public TeamMember getTeamMember()
	{
		return teamMember;
	}
}
