/* Stand-in of the host framework: a worker run after a delay, then every period until cancelled. */
package org.torrirex.worker;

import java.util.concurrent.TimeUnit;

public interface ScheduledWorker<T> {

	void initialize();

	long getPeriod(TimeUnit unit);

	long getDelay(TimeUnit unit);

	boolean isCancelled();

	String getName();

	T execute() throws Exception;

}
