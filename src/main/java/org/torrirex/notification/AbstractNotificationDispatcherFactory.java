/*
 * Abstract base combining the shared factory base with the dispatcher factory interface.
 */
package org.torrirex.notification;

import org.torrirex.extension.AbstractFactory;

public abstract class AbstractNotificationDispatcherFactory extends AbstractFactory implements
	NotificationDispatcherFactory {

}
