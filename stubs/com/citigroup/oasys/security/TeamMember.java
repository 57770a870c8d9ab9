// Stand-in for the sign-in service's team member (the entitlements of a signed-in user): the groups
// read from the users file. The stand-in knows no privileges apart from the groups, so both lists
// hold the groups.
package com.citigroup.oasys.security;

import com.citigroup.oasys.util.primitive.OTCCollection;

import java.util.List;

public class TeamMember
{
	private final OTCCollection<String> groups;

	public TeamMember(List<String> groups)
	{
		this.groups = new OTCCollection<String>(groups);
	}

	public OTCCollection<String> getGroupList()
	{
		return groups;
	}

	public OTCCollection<String> getListOfPrivileges()
	{
		return groups;
	}
}
