/*
 * Holds a notification's severity, title, category, text, HTML, source, destinations, attachments
 * and timestamps. Callers fill it through setters and adders before a dispatcher reads it. The
 * creation time is taken when the object is built, while the sent time stays 0 until a dispatcher
 * sets it. Attachments are made with newAttachment and then registered with addAttachment.
 */
package org.torrirex.notification.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.torrirex.notification.Address;
import org.torrirex.notification.Attachment;
import org.torrirex.notification.Notification;
import org.torrirex.utilities.CollectionUtilities;

/**
 * Implementation of a {@link Notification}.
 *
 */
public class NotificationImpl implements Notification, Serializable {
	private static final long serialVersionUID = 2847754565494631489L;
	private Severity severity;
	private String title;
	private String category;
	private String text;
	private String html;
	private Address source;
	private Collection<Address> destinations = CollectionUtilities.newList();
	private Collection<Attachment> attachements = CollectionUtilities.newList();
	/**
	 * Defaults to the moment of construction; setCreatedTime can override it.
	 */
	private long createdTime = System.currentTimeMillis();
	/**
	 * Stays 0 until set; the email dispatcher sets it while building each message.
	 */
	private long sentTime;

	/**
	 * Constructor
	 */
	public NotificationImpl(Severity severity) {
		this.severity = severity;
	}

	/**
	 * Constructor
	 */
	public NotificationImpl(Severity severity, String title, String text) {
		this.severity = severity;
		this.title = title;
		this.text = text;
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getCategory() {
		return category;
	}

	@Override
	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	@Override
	public Address getSource() {
		return source;
	}

	public void setSource(Address source) {
		this.source = source;
	}

	public void addDestination(Address.Type type, String value) {
		// Builds an address from the value and type, and appends it after any destinations already
		// added.
		destinations.add(new AddressImpl(value, type));
	}

	public void addDestination(Address address) {
		destinations.add(address);
	}

	public void setDestinations(Address[] destinations) {
		// The given addresses are appended rather than replacing the existing ones, so calling
		// this twice keeps both sets.
		this.destinations.addAll(Arrays.asList(destinations));
	}

	@Override
	public Address[] getDestinations() {
		// Returns a new array on each call, so changing the array does not change the stored
		// destinations.
		return destinations.toArray(new Address[destinations.size()]);
	}

	@Override
	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	@Override
	public long getSentTime() {
		return sentTime;
	}

	@Override
	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}

	@Override
	public Attachment newAttachment(String name, String contentType, InputStream content) throws IOException {
		// Only builds the attachment from the stream; it is not part of this notification until
		// addAttachment is called with it.
		return new AttachmentImpl(name, contentType, content);
	}

	@Override
	public void addAttachment(Attachment attachment) {
		this.attachements.add(attachment);
	}

	@Override
	public Collection<Attachment> getAttachments() {
		// Callers get a read-only view, so addAttachment is the only way to add to the collection.
		return Collections.unmodifiableCollection(attachements);
	}

}
