// Stand-in for the platform log manager (com.citigroup.oasys.util.primitive.OTCLogManager): each
// registered class gets a logger that hands on to java.util.logging under the class name.
package com.citigroup.oasys.util.primitive;

import com.citigroup.oasys.util.primitive.logger.ICustomLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OTCLogManager
{
	public static ICustomLogger registerClass(Class<?> c)
	{
		final Logger logger = Logger.getLogger(c.getName());
		return new ICustomLogger()
		{
			public void error(Object message)
			{
				if (message instanceof Throwable)
				{
					logger.log(Level.SEVERE, String.valueOf(message), (Throwable) message);
				}
				else
				{
					logger.severe(String.valueOf(message));
				}
			}

			public void error(Object message, Throwable t)
			{
				logger.log(Level.SEVERE, String.valueOf(message), t);
			}

			public void warn(Object message, Throwable t)
			{
				logger.log(Level.WARNING, String.valueOf(message), t);
			}

			public void info(Object message)
			{
				logger.info(String.valueOf(message));
			}

			public void debug(Object message)
			{
				logger.fine(String.valueOf(message));
			}
		};
	}
}
