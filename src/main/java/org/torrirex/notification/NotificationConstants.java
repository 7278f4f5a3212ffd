package org.torrirex.notification;

/**
 * Dispatcher types are looked up as extensions under EXTENSION_POINT.
 */
public class NotificationConstants {

    /**
     * Extension ID of Notification Dispatchers
     */
    public final static String EXTENSION_POINT = "org.torrirex.notification.dispatcher";

}
