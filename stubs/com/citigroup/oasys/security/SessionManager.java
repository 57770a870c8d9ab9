// Stand-in for the single sign-on session manager. It signs in the user named by the request
// parameter "user" (or the header SM_USER) when that user is listed in users.properties beside this
// class ("id=Display Name|group,group,..."), creates the HTTP session and registers its
// SessionObject under the HTTP session id. Anyone else gets null, so SessionFilter redirects.
package com.citigroup.oasys.security;

import com.citigroup.oasys.util.exception.SecurityBreachException;
import com.citigroup.oasys.util.exception.SessionManagerException;
import com.citigroup.oasys.util.exception.UserProfileServicesException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionManager
{
	private static final SessionManager INSTANCE = new SessionManager();

	/** The user of the request the current thread serves, set at each session look-up. */
	private static final ThreadLocal<String> CURRENT_USER = new ThreadLocal<String>();

	private static final Map<String, SessionObject> SESSIONS = new ConcurrentHashMap<String, SessionObject>()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public SessionObject get(Object key)
		{
			SessionObject so = super.get(key);
			CURRENT_USER.set(so == null ? null : so.getSOEID());
			return so;
		}
	};

	private SessionManager()
	{
	}

	public static SessionManager getInstance()
	{
		return INSTANCE;
	}

	public static Map<String, SessionObject> getSessionObjectMap()
	{
		return SESSIONS;
	}

	public static String getSessionID(HttpServletRequest request, String appId, String remoteHost)
			throws UserProfileServicesException, SecurityBreachException, SessionManagerException
	{
		CURRENT_USER.set(null);
		String userID = request.getParameter("user");
		if (userID == null)
		{
			userID = request.getHeader("SM_USER");
		}
		String entry = userID == null ? null : loadUsers().getProperty(userID.trim());
		if (entry == null)
		{
			return null;
		}
		int bar = entry.indexOf('|');
		String userName = (bar < 0 ? entry : entry.substring(0, bar)).trim();
		List<String> groups = new ArrayList<String>();
		if (bar >= 0)
		{
			for (String group : Arrays.asList(entry.substring(bar + 1).split(",")))
			{
				if (group.trim().length() > 0)
				{
					groups.add(group.trim());
				}
			}
		}
		HttpSession session = request.getSession(true);
		SessionObject so = new SessionObject(session.getId(), userID.trim(), userName, new TeamMember(groups));
		SESSIONS.put(session.getId(), so);
		CURRENT_USER.set(so.getSOEID());
		return session.getId();
	}

	public static String getCurrentUserID()
	{
		return CURRENT_USER.get();
	}

	private static Properties loadUsers() throws UserProfileServicesException
	{
		Properties users = new Properties();
		try
		{
			InputStream in = SessionManager.class.getResourceAsStream("users.properties");
			try
			{
				users.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			throw new UserProfileServicesException("Cannot read the users file", e);
		}
		return users;
	}
}
