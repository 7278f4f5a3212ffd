/*
 * Creates email dispatchers, passing the given parameters unchanged to each new
 * EMailNotificationDispatcher.
 */
package org.torrirex.notification.email;

import org.torrirex.notification.AbstractNotificationDispatcherFactory;
import org.torrirex.notification.NotificationDispatcher;
import org.torrirex.parameter.Parameters;

/**
 * EMail notification dispatcher factory.
 */
public class EMailNotificationDispatcherFactory extends AbstractNotificationDispatcherFactory {

	@Override
	public NotificationDispatcher newNotificationDispatcher(Parameters parameters) {
		// Each call returns a new, independent dispatcher.
		return new EMailNotificationDispatcher(parameters);
	}
}
