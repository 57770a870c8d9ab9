// Stand-in for the sign-in service's team member (the entitlements of a signed-in user): the groups
// and the privileges (the names of the user's domains) read from the users file.
package com.citigroup.oasys.security;

import com.citigroup.oasys.util.primitive.OTCCollection;

import java.util.List;

public class TeamMember
{
	private final OTCCollection<String> groups;
	private final OTCCollection<String> privileges;

	public TeamMember(List<String> groups, List<String> privileges)
	{
		this.groups = new OTCCollection<String>(groups);
		this.privileges = new OTCCollection<String>(privileges);
	}

	public OTCCollection<String> getGroupList()
	{
		return groups;
	}

	public OTCCollection<String> getListOfPrivileges()
	{
		return privileges;
	}
}
