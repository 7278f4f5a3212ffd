/* Stand-in of the host framework: base of the services that the application initializes and starts. */
package org.torrirex.service;

public abstract class AbstractService {

	public void initialize() {
		doInitialize();
	}

	public void start() {
		doStart();
	}

	protected void doInitialize() {
	}

	protected void doStart() {
	}

}
