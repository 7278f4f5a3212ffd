/*
 * Abstract API of the notification service; getInstance finds the implementation registered with
 * the running application. As the tests use it, dispatchers and addresses are registered first,
 * send stores a notification, and sendPendingNotifications later hands it to the dispatchers.
 * Destinations are either general or tied to one severity, and one source address serves all
 * notifications.
 */
package org.torrirex.notification;

import java.util.Collection;

import org.torrirex.ApplicationContext;
import org.torrirex.service.AbstractService;

/**
 * Creates and sends notifications through the registered dispatchers.
 */
public abstract class NotificationService extends AbstractService {

	/**
	 * @return the notification service registered with the application
	 */
	public static NotificationService getInstance() {
		// Looks the service up by type among the services of the application currently set in
		// ApplicationContext.
		return ApplicationContext.getApplication().getService(NotificationService.class);
	}

	public abstract NotificationDispatcher getNotificationDispatcher(String id);

	public abstract void registerNotificationDispatcher(NotificationDispatcher notificationDispatcher);

	public abstract Collection<NotificationDispatcher> getNotificationDispatchers();

	public abstract Notification newNotification(Notification.Severity severity);

	public abstract Notification newSystemNotification(Notification.Severity severity);

	public abstract Collection<Address> getDestinationAddresses();

	public abstract void registerDestinationAddress(Address address);

	public abstract void registerDestinationAddress(Notification.Severity severity, Address address);

	public abstract Address getSourceAddress();

	public abstract void setSourceAddress(Address address);

	public abstract void sendPendingNotifications();

	public abstract void send(Notification notification);

	public abstract Notification send(Notification.Severity severity, String title, String text);

}
