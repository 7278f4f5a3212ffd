/* Stand-in of the host framework: the running JVM's figures. */
package org.torrirex.monitor;

import java.lang.management.ManagementFactory;

public class MonitorService {

	private static final MonitorService INSTANCE = new MonitorService();

	public static MonitorService getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the JVM's figures as plain text, one a line
	 */
	public String export() {
		Runtime runtime = Runtime.getRuntime();
		return "Uptime (ms) : " + ManagementFactory.getRuntimeMXBean().getUptime()
				+ "\nProcessors : " + runtime.availableProcessors()
				+ "\nThreads : " + Thread.activeCount()
				+ "\nMemory used (bytes) : " + (runtime.totalMemory() - runtime.freeMemory())
				+ "\nMemory max (bytes) : " + runtime.maxMemory() + "\n";
	}

}
