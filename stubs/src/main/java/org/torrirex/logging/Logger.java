/* Stand-in of the host framework: prints "%s"-formatted lines to the standard output; debug when
 * the system property logging.debug is true. */
package org.torrirex.logging;

public class Logger {

	private final String name;
	private final Appender appender = new Appender();

	Logger(String name) {
		this.name = name;
	}

	public void info(String message, Object... arguments) {
		log("INFO", message, arguments);
	}

	public void warn(String message, Object... arguments) {
		log("WARN", message, arguments);
	}

	public void error(String message, Throwable throwable) {
		log("ERROR", message);
		throwable.printStackTrace(System.out);
	}

	public boolean isDebugEnabled() {
		return Boolean.getBoolean("logging.debug");
	}

	public Appender getAppender() {
		return appender;
	}

	private void log(String level, String message, Object... arguments) {
		System.out.println(level + " " + name + " - " + (arguments.length == 0 ? message : String.format(message, arguments)));
	}

}
