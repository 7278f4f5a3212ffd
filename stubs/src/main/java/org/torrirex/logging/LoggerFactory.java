/* Stand-in of the host framework: hands out loggers. */
package org.torrirex.logging;

public class LoggerFactory {

	public static Logger getLogger(Class<?> type) {
		return new Logger(type.getSimpleName());
	}

}
