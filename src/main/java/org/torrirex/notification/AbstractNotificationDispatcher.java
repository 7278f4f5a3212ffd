package org.torrirex.notification;

import org.torrirex.parameter.Parameters;

/**
 * Base for dispatchers: keeps the parameters and the id it is registered under.
 */
public abstract class AbstractNotificationDispatcher implements NotificationDispatcher {

	private Parameters parameters;
	private String id;

	public AbstractNotificationDispatcher(Parameters parameters) {
		this.parameters = parameters;
	}

	public Parameters getParameters() {
		return parameters;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Called once the id is set, before the dispatcher is registered.
	 */
	protected void initialize() {
	}

}
