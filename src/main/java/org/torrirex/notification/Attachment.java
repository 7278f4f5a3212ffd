package org.torrirex.notification;

import java.io.InputStream;

/**
 * A named content sent with a notification.
 */
public interface Attachment {

	String getName();

	String getContentType();

	InputStream getContent();

}
