/*
 * Describes a notification as dispatchers read it. Severity, source, destinations and created time
 * have only getters here, while title, category, sent time and attachments can still be set after
 * creation through this interface.
 */
package org.torrirex.notification;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * A notification: severity, texts, source, destinations and attachments.
 */
public interface Notification {

	enum Severity {
		INFORMATION, MINOR, MAJOR, CRIICAL
	}

	Severity getSeverity();

	String getTitle();

	void setTitle(String title);

	String getCategory();

	void setCategory(String category);

	String getText();

	String getHtml();

	Address getSource();

	Address[] getDestinations();

	long getCreatedTime();

	long getSentTime();

	void setSentTime(long sentTime);

	Attachment newAttachment(String name, String contentType, InputStream content) throws IOException;

	void addAttachment(Attachment attachment);

	Collection<Attachment> getAttachments();

}
