package org.torrirex.notification;

/**
 * A source or destination of notifications.
 */
public interface Address {

	enum Type {
		EMAIL, MSISDN, IPV4
	}

	String getValue();

	Type getType();

}
