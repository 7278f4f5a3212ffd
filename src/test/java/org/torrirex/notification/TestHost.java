/*
 * Builds a fresh application for each test the way Launcher does. The properties point storage at
 * a new temporary folder and the mail dispatcher at a shared GreenMail SMTP server, and the
 * notification XML is wrapped around the given elements. load returns the service of the newly set
 * application, and messages returns what the server received since the last load.
 */
package org.torrirex.notification;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.torrirex.Launcher;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Loads the plug-in in the stand-in host as the launcher does, with an SMTP server on a free
 * loopback port.
 */
class TestHost {

	static final String ADDRESSES = "<register-source value='app@test.org' type='email'/>"
			+ "<register-destination value='ops@test.org' type='email'/>";
	static final String MAIL = ADDRESSES + "<dispatcher id='mail' type='email'/><register-dispatcher id='mail'/>";

	/**
	 * Started once per JVM in the static block and shared by all tests, including any user added
	 * to it.
	 */
	static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

	static {
		SMTP.start();
	}

	/**
	 * @param elements the notification XML's elements
	 * @param configuration configuration keys and values
	 */
	static NotificationServiceImpl load(String elements, String... configuration) throws Exception {
		// Emptied first, so messages shows only mail sent after this load.
		SMTP.purgeEmailFromAllMailboxes();
		Properties properties = new Properties();
		properties.setProperty("application.title", "Test");
		properties.setProperty("application.storage", Files.createTempDirectory("storage").toString());
		properties.setProperty("notification.dispatcher.mail.hostname", "localhost");
		properties.setProperty("notification.dispatcher.mail.port", String.valueOf(SMTP.getSmtp().getPort()));
		// configuration holds key, value pairs; an odd count throws at configuration[i + 1].
		for (int i = 0; i < configuration.length; i += 2) {
			properties.setProperty(configuration[i], configuration[i + 1]);
		}
		File xml = File.createTempFile("notification", ".xml");
		xml.deleteOnExit();
		Files.writeString(xml.toPath(), "<notification xmlns='" + NotificationRuleSet.NAMESPACE_URI + "'>" + elements
				+ "</notification>");
		Launcher.load(properties, xml);
		return (NotificationServiceImpl) NotificationService.getInstance();
	}

	static MimeMessage[] messages() {
		return SMTP.getReceivedMessages();
	}

}
