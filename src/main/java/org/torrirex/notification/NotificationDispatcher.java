package org.torrirex.notification;

/**
 * Delivers notifications, e.g. by e-mail.
 */
public interface NotificationDispatcher {

	String getId();

	void send(Notification notification);

}
