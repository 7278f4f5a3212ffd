/*
 * Unchecked exception for notification failures, such as an unknown address type or dispatcher id.
 */
package org.torrirex.notification;

public class NotificationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotificationException(String message) {
		super(message);
	}

	public NotificationException(String message, Throwable cause) {
		super(message, cause);
	}

}
