/*
 * Holds a named, typed attachment whose content is read fully into a byte array when it is built.
 * It can then be serialized with the notification and read any number of times.
 */
package org.torrirex.notification.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.notification.Attachment;
import org.torrirex.utilities.IOUtilities;

/**
 * Implementation of {@link Attachment}.
 * 
 */
class AttachmentImpl implements Attachment, Serializable {
	private static final long serialVersionUID = 965285565274445418L;

	private static Logger LOGGER = LoggerFactory.getLogger(AttachmentImpl.class);

	private String name;
	private String contentType;
	private byte[] content;

	/**
	 * Constructor
	 */
	public AttachmentImpl() {
	}

	/**
	 * Constructor
	 */
	public AttachmentImpl(String name, String contentType, InputStream content) throws IOException {
		this.name = name;
		this.contentType = contentType;
		// The whole stream is read into memory here, so large attachments use heap in proportion
		// to their size.
		this.content = IOUtilities.getInputStreamBytes(content);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public InputStream getContent() {
		// Each call wraps the stored bytes in a fresh stream, so every reader starts from the
		// first byte.
		return new ByteArrayInputStream(content);
	}
}
