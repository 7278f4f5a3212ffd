/* Stand-in of the host framework: reports exceptions that are not thrown to a caller. */
package org.torrirex.exception;

import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;

public class ExceptionService {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionService.class);
	private static final ExceptionService INSTANCE = new ExceptionService();

	public static ExceptionService getInstance() {
		return INSTANCE;
	}

	public void handleException(Throwable throwable) {
		LOGGER.error("Unhandled exception", throwable);
	}

}
