package org.torrirex.notification.email;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.notification.NotificationException;
import org.torrirex.parameter.Parameters;
import org.torrirex.utilities.StringUtilities;

/**
 * Utility methods for EMail
 * 
 */
public class EMailUtilities {

	private static Logger LOGGER = LoggerFactory.getLogger(EMailUtilities.class);
	private static PrintStream smtpDebugStream;

	/**
	 * Create the mail Session
	 */
	public static Session createMailSession(EMailNotificationDispatcher dispatcher) {
		// Builds the SMTP session from the dispatcher parameters: hostname, port (default 25),
		// connection_timeout in milliseconds (default 10000), and an optional username and
		// password.
		Parameters parameters = dispatcher.getParameters();
		Properties props = new Properties();
		props.put("mail.smtp.host", parameters.getString("hostname"));
		int port = parameters.getInteger("port", 25);
		props.put("mail.smtp.port", String.valueOf(port));
		// The same connection_timeout value bounds both connecting and socket reads.
		props.put("mail.smtp.connectiontimeout", parameters.getInteger("connection_timeout", 10000));
		props.put("mail.smtp.timeout", parameters.getInteger("connection_timeout", 10000));

		// set up authentication
		String userName = parameters.getString("username");
		String password = parameters.getString("password");

		Session session;

		// Authentication is turned on only when a username is set. The password is passed as is,
		// even if null.
		if (userName != null) {
			// usual loggin/password
			props.put("mail.smtp.auth", "true");
			javax.mail.Authenticator auth = new DefaultAuthenticator(userName, password);
			session = Session.getInstance(props, auth);
		} else {
			// no authentification required
			session = Session.getInstance(props, null);
		}

		// manage SMTP session debug
		boolean debug = LOGGER.isDebugEnabled();
		// SMTP protocol tracing follows the logger's debug level.
		session.setDebug(debug);

		// The debug stream is created once and shared by every later session. An I/O failure while
		// opening the appender stream becomes a NotificationException.
		if (smtpDebugStream == null) {
			try {
				smtpDebugStream = new PrintStream(LOGGER.getAppender().getOutputStream());
			} catch (IOException e) {
				throw new NotificationException("Cannot create SMTP debug stream", e);
			}
		}
		session.setDebugOut(smtpDebugStream);

		return session;
	}

	/**
	 * Transform an array of {@link InternetAddress} into a string of comma
	 * separated addresses.
	 */
	public static String internetAddressesToString(InternetAddress[] addresses) {
		// Null or empty input gives an empty string. Otherwise the entries are joined with ", ",
		// so two addresses A and B give "A, B".
		if ((addresses == null) || (addresses.length == 0)) {
			return "";
		}

		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < addresses.length; i++) {
			InternetAddress address = addresses[i];
			buffer.append(address.getAddress());
			if (i < (addresses.length - 1)) {
				buffer.append(", ");
			}
		}

		return buffer.toString();
	}

	/**
	 * Transform an {@link InternetAddress} into a string.
	 */
	public static String internetAddressesToString(InternetAddress address) {
		return internetAddressesToString(new InternetAddress[] { address });
	}

	/**
	 * Transform an array of {@link Address} into a string of comma separated
	 * addresses.
	 */
	public static String mailAddressesToString(Address[] addresses) {
		// Joins the same way as above, but uses toString on each address. For an InternetAddress
		// this can include the personal name.
		if ((addresses == null) || (addresses.length == 0)) {
			return "";
		}

		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < addresses.length; i++) {
			Address address = addresses[i];
			buffer.append(address.toString());
			if (i < (addresses.length - 1)) {
				buffer.append(", ");
			}
		}

		return buffer.toString();
	}

	/**
	 * Transform an {@link Address} into a string.
	 */
	public static String mailAddressesToString(Address address) {
		return mailAddressesToString(new Address[] { address });
	}

	/**
	 * Transform a address string (let's say <code>aaa@bbb.ccc, ddd@eee.fff</code>) into
	 * an InternetAddress array
	 */
	public static InternetAddress[] StringToInternetAddresses(String address) throws AddressException {
		// Null or empty input throws NullPointerException instead of returning an empty array.
		if (StringUtilities.isNotEmpty(address)) {
			return InternetAddress.parse(address, false);
		} else {
			throw new NullPointerException("Email address not provided");
		}
	}

	/**
	 * A simple Authenticator which pairs a username with a password.
	 */
	private static class DefaultAuthenticator extends javax.mail.Authenticator {
		private final String username;
		private final String password;

		/**
		 * Initialize and create a new <tt>DefaultAuthenticator</tt>.
		 * 
		 * @param user
		 *            string containing the username as plain text.
		 * @param pwd
		 *            string containing the password as plain text.
		 */
		public DefaultAuthenticator(String user, String pwd) {
			username = user;
			password = pwd;
		}

		/**
		 * Called when password authentication is needed.
		 * 
		 * @return the password authentication (username and password)
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}
}
