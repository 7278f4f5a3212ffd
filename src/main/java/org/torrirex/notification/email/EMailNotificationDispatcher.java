/*
 * Sends a notification by email, building and mailing one message per destination address. The
 * dispatcher can replace its configured password from the application configuration when
 * initialized. For each destination, send builds a message with createMessage and passes it to
 * sendMailMessage, and all destinations share one mail session. createMessage composes the sender,
 * a subject such as "[ERROR] - [db] - Down", a plain-text part with a footer, an optional HTML
 * part and the attachments. AttachmentDataSource lets the mail library read each attachment's
 * bytes.
 */
package org.torrirex.notification.email;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.torrirex.ApplicationContext;
import org.torrirex.exception.ExceptionUtilities;
import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.notification.AbstractNotificationDispatcher;
import org.torrirex.notification.Address;
import org.torrirex.notification.Attachment;
import org.torrirex.notification.Notification;
import org.torrirex.notification.NotificationService;
import org.torrirex.parameter.Parameters;
import org.torrirex.utilities.DateTimeUtilities;
import org.torrirex.utilities.InetAddressUtilities;
import org.torrirex.utilities.StringUtilities;

/**
 * Notification dispatcher sending notifications by EMail.
 * 
 */
public class EMailNotificationDispatcher extends AbstractNotificationDispatcher {
	protected final static Logger LOGGER = LoggerFactory.getLogger(EMailNotificationDispatcher.class);

	/**
	 * Constructor
	 */
	public EMailNotificationDispatcher(Parameters parameters) {
		super(parameters);
	}

	@Override
	protected void initialize() {
		// The configuration key is built from this dispatcher's id, so each dispatcher instance
		// can carry its own password; when the key is absent the "password" parameter is left as
		// it was.
		String passwordOverride = ApplicationContext.getConfiguration().getString("aurora.notification.dispatcher." + getId() + ".password");
		if (passwordOverride != null) {
			getParameters().setString("password", passwordOverride);
		}
	}

	@Override
	public void send(Notification notification) {
		Address[] destinations = notification.getDestinations();
		// The session is created once per call and reused for every destination. A parameter
		// change therefore takes effect on the next notification.
		Session session = EMailUtilities.createMailSession(this);
		for (Address destination : destinations) {
			// Only a MessagingException is caught here, so one failing address is logged and the
			// loop goes on to the next one.
			try {
				Message message = createMessage(notification, destination, session);
				sendMailMessage(message);
			} catch (MessagingException e) {
				LOGGER.error("Cannot send a notification to " + destination.getValue(), e);
			}
		}
	}

	/**
	 * Construct the mail subject.
	 */
	private String getSubject(Notification notification) {
		StringBuilder builder = new StringBuilder();
		builder.append('[');
		// The switch has no default, so a severity not listed here leaves the brackets empty,
		// giving "[]".
		switch (notification.getSeverity()) {
		case INFORMATION:
			builder.append("INFO");
			break;
		case MINOR:
			builder.append("WARN");
			break;
		case MAJOR:
			builder.append("ERROR");
			break;
		case CRIICAL:
			builder.append("FATAL");
			break;
		}
		builder.append(']');
		// Example: severity MAJOR, category "db" and title "Down" give "[ERROR] - [db] - Down".
		// With no category the result is "[ERROR] - Down".
		if (notification.getCategory() != null) {
			builder.append(" - [");
			builder.append(notification.getCategory());
			builder.append("]");
		}
		builder.append(" - ");
		builder.append(notification.getTitle());
		return builder.toString();
	}

	/**
	 * Construct the mail body.
	 */
	private String getBody(Notification notification) {
		StringBuilder builder = new StringBuilder(4000);
		if (notification.getText() != null) {
			builder.append(notification.getText());
			// Three newlines put two blank lines between the caller's text and the 90-dash footer
			// block. With no text the body starts directly with the footer.
			builder.append("\n\n\n");
		}
		builder.append(StringUtilities.getStringOfChar('-', 90));
		builder.append("\n- Creation time : ").append(DateTimeUtilities.format(DateTimeUtilities.FormatType.LONG, notification.getCreatedTime()));
		builder.append("\n- Sent time : ").append(DateTimeUtilities.format(DateTimeUtilities.FormatType.LONG, notification.getSentTime()));
		builder.append("\n- Sent from : ").append(InetAddressUtilities.getAllAvailableIPv4AddressesAsString());
		builder.append("\n").append(StringUtilities.getStringOfChar('-', 90));
		return builder.toString();
	}

	/**
	 * Construct the mail message.
	 */
	protected Message createMessage(Notification notification, Address destination, Session session) throws MessagingException {
		Message msg = new MimeMessage(session);
		try {
			// set the date to now
			msg.setSentDate(Calendar.getInstance().getTime());
			// The sent time is stored before getBody runs further down, so the body's "Sent time"
			// line shows when this destination's message was built. With several destinations the
			// value is overwritten each time.
			notification.setSentTime(System.currentTimeMillis());
			// With strict set to false, one destination value may hold a comma-separated list, so
			// it can yield several TO recipients in one message.
			InternetAddress[] toAddrs = InternetAddress.parse(destination.getValue(), false);
			// set the recipients
			msg.setRecipients(Message.RecipientType.TO, toAddrs);

			// set the 'from' address
			String value = null;
			Address source = notification.getSource();
			if (source == null) {
				// When the notification names no source, the sender falls back to the notification
				// service's default source address.
				value = NotificationService.getInstance().getSourceAddress().getValue();
			} else {
				value = source.getValue();
			}
			msg.setFrom(new InternetAddress(value));

			if (StringUtilities.isNotEmpty(notification.getTitle())) {
				msg.setSubject(getSubject(notification));
			} else {
				msg.setSubject("[No subject]");
			}

			MimeMultipart multipart = new MimeMultipart();

			// When only HTML is given, the plain part still holds the footer block, and the HTML
			// follows as a second part.
			if (StringUtilities.isNotEmpty(notification.getText()) || StringUtilities.isNotEmpty(notification.getHtml())) {
				MimeBodyPart mbp = new MimeBodyPart();
				mbp.setText(getBody(notification));
				multipart.addBodyPart(mbp);
				if (StringUtilities.isNotEmpty(notification.getHtml())) {
					mbp = new MimeBodyPart();
					mbp.setContent(notification.getHtml(), "text/html");
					multipart.addBodyPart(mbp);
				}
			} else {
				// A single space is used as the body when there is neither text nor HTML. If
				// attachments follow, the multipart set below replaces this content.
				msg.setText(" ");
			}
			if (notification.getAttachments().size() > 0) {
				for (Attachment attachment : notification.getAttachments()) {
					MimeBodyPart mbp = new MimeBodyPart();
					mbp.setFileName(attachment.getName());
					mbp.setDataHandler(new DataHandler(new AttachmentDataSource(attachment)));
					multipart.addBodyPart(mbp);
				}
			}
			// The multipart is set only when it holds at least one part, so a message with no
			// text, no HTML and no attachments keeps the plain single-space body.
			if (multipart.getCount() > 0) {
				msg.setContent(multipart);
			}
			return msg;

		} catch (MessagingException e) {
			// The original exception is kept as the cause, so the log in send shows the underlying
			// mail error.
			throw new MessagingException("Cannot create mail message", e);
		}
	}

	/**
	 * Send a mime type message using the SMTP protocol
	 */
	protected void sendMailMessage(Message message) throws MessagingException {
		// set the date to now
		message.setSentDate(Calendar.getInstance().getTime());
		// send the message
		Transport.send(message);

		// Transport.send throws when sending fails, so this log line is written only after a
		// successful send.
		StringBuilder msg = new StringBuilder();
		msg.append("Email message sent with subject'").append(message.getSubject()).append("' sent- ");
		msg.append("From: ").append(EMailUtilities.mailAddressesToString(message.getFrom())).append(" ");
		msg.append("To: ").append(EMailUtilities.mailAddressesToString(message.getRecipients(Message.RecipientType.TO))).append(" ");

		LOGGER.info(msg.toString());
	}

	/**
	 * Attachment data source.
	 * 
	 */
	static class AttachmentDataSource implements DataSource {
		/**
		 * The data source is read-only. The content type and name used in the MIME part come
		 * straight from the attachment.
		 */
		private Attachment attachment;

		AttachmentDataSource(Attachment attachment) {
			this.attachment = attachment;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return attachment.getContent();
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			// Writing to an attachment is not offered; the cast only satisfies the OutputStream
			// return type.
			return (OutputStream) ExceptionUtilities.throwUnsupportedOperation();
		}

		@Override
		public String getContentType() {
			return attachment.getContentType();
		}

		@Override
		public String getName() {
			return attachment.getName();
		}
	}
}
