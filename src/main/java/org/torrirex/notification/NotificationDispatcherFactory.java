package org.torrirex.notification;

import org.torrirex.parameter.Parameters;

/**
 * Creates the dispatchers of one dispatcher type.
 */
public interface NotificationDispatcherFactory {

	NotificationDispatcher newNotificationDispatcher(Parameters parameters);

}
