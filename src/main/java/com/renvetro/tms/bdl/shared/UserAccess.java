/*
 * Records one user's rights in one domain as three independent flags plus the domain, user name
 * and user id; readOnly starts true and the two template flags start false.
 */
package com.renvetro.tms.bdl.shared;

import java.io.Serializable;

/**
 * What the signed-in user may do in one domain. Read-only until a maintainer or authorizer
 * privilege is granted.
 */
public class UserAccess implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String domain;
	private String userName;
	private String userID;
	/**
	 * No setter links the flags, so granting templateMaintainer or templateAuthorizer leaves
	 * readOnly true; readOnly changes only through setReadOnly.
	 */
	private boolean readOnly = true;
	private boolean templateMaintainer;
	/**
	 * Independent of templateMaintainer, so a user can hold either, both or neither.
	 */
	private boolean templateAuthorizer;

	public UserAccess()
	{
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public boolean isTemplateMaintainer()
	{
		return templateMaintainer;
	}

	public void setTemplateMaintainer(boolean templateMaintainer)
	{
		this.templateMaintainer = templateMaintainer;
	}

	public boolean isTemplateAuthorizer()
	{
		return templateAuthorizer;
	}

	public void setTemplateAuthorizer(boolean templateAuthorizer)
	{
		this.templateAuthorizer = templateAuthorizer;
	}
}
