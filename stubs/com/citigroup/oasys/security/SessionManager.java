// Stand-in for the single sign-on session manager. It signs in the user named by the request
// parameter "user" (or the header SM_USER) when that user is listed in users.properties beside this
// class ("id=Display Name|group,group,...|domain,domain,..."), creates the HTTP session and
// registers its SessionObject under the HTTP session id. Anyone else gets null, so SessionFilter
// redirects.
package com.citigroup.oasys.security;

import com.citigroup.oasys.util.exception.SecurityBreachException;
import com.citigroup.oasys.util.exception.SessionManagerException;
import com.citigroup.oasys.util.exception.UserProfileServicesException;

import java.io.InputStream;
import java.util.ArrayList;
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
		String[] parts = entry.split("\\|", -1);
		String userName = parts[0].trim();
		HttpSession session = request.getSession(true);
		SessionObject so = new SessionObject(session.getId(), userID.trim(), userName, new TeamMember(list(parts, 1), list(parts, 2)));
		SESSIONS.put(session.getId(), so);
		CURRENT_USER.set(so.getSOEID());
		return session.getId();
	}

	/**
	 * The comma-separated names in one part of a users-file entry; none when the part is missing.
	 */
	private static List<String> list(String[] parts, int index)
	{
		List<String> names = new ArrayList<String>();
		for (String name : index < parts.length ? parts[index].split(",") : new String[0])
		{
			if (name.trim().length() > 0)
			{
				names.add(name.trim());
			}
		}
		return names;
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
