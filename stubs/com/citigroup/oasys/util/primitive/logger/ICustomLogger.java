// Stand-in for the platform logger interface (com.citigroup.oasys.util.primitive.logger.ICustomLogger).
package com.citigroup.oasys.util.primitive.logger;

public interface ICustomLogger
{
	void error(Object message);

	void error(Object message, Throwable t);

	void warn(Object message, Throwable t);

	void info(Object message);

	void debug(Object message);
}
