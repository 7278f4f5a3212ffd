/* Stand-in of the host framework: runs scheduled workers. */
package org.torrirex.worker;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;

public class WorkerService {

	private static final Logger LOGGER = LoggerFactory.getLogger(WorkerService.class);
	private static final WorkerService INSTANCE = new WorkerService();

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

	public static WorkerService getInstance() {
		return INSTANCE;
	}

	/**
	 * Runs the worker after its delay, then every period, until it is cancelled.
	 */
	public void execute(ScheduledWorker<?> worker) {
		worker.initialize();
		executor.scheduleAtFixedRate(() -> {
			if (worker.isCancelled()) {
				throw new IllegalStateException(worker.getName() + " cancelled");
			}
			try {
				worker.execute();
			} catch (Exception e) {
				LOGGER.error(worker.getName() + " failed", e);
			}
		}, worker.getDelay(TimeUnit.MILLISECONDS), worker.getPeriod(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
	}

}
