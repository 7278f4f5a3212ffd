/*
 * Sends real mail through the TestHost GreenMail server and checks what the email dispatcher
 * produces. It covers one message per destination, subjects built from severity, category and
 * title, the multipart body, SMTP login, separate servers per dispatcher and the address-list
 * helpers. Each test queues with send, then calls sendPendingNotifications, after which
 * TestHost.messages holds what arrived.
 */
package org.torrirex.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.torrirex.notification.Notification.Severity;
import org.torrirex.notification.email.EMailUtilities;
import org.torrirex.notification.impl.AddressImpl;
import org.torrirex.notification.impl.NotificationImpl;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class EMailNotificationDispatcherTest {

	@Test
	public void sendsOneMessagePerDestinationFromServiceSource() throws Exception {
		// Two email destinations are expected to give two messages with one recipient each, so the
		// loop reads only the first recipient.
		NotificationServiceImpl service = TestHost.load("<register-destination value='ops@test.org' type='email'/>"
				+ "<register-destination value='dev@test.org' type='email'/>"
				+ "<dispatcher id='mail' type='email'/><register-dispatcher id='mail'/>");
		Notification notification = service.newNotification(Severity.INFORMATION);
		notification.setTitle("Hello");
		// The source is set after the notification was created, yet it is expected as the From of
		// every message.
		service.setSourceAddress(new AddressImpl("app@test.org", Address.Type.EMAIL));
		service.send(notification);
		service.sendPendingNotifications();
		Set<String> recipients = new TreeSet<>();
		for (MimeMessage message : TestHost.messages()) {
			assertEquals("app@test.org", message.getFrom()[0].toString());
			// INFORMATION shows as INFO; with no category the subject is just the severity tag and
			// the title.
			assertEquals("[INFO] - Hello", message.getSubject());
			recipients.add(message.getAllRecipients()[0].toString());
		}
		assertEquals(Set.of("dev@test.org", "ops@test.org"), recipients);
	}

	@Test
	public void subjectNamesSeverityCategoryAndTitle() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.MAIL);
		// Each severity is titled with its own name, so the subjects show the mapping: INFORMATION
		// to INFO, MINOR to WARN, MAJOR to ERROR, CRIICAL to FATAL.
		for (Severity severity : Severity.values()) {
			Notification notification = service.newNotification(severity);
			notification.setCategory("disk");
			notification.setTitle(severity.name());
			service.send(notification);
		}
		// An empty title with null text is expected to give the fixed subject [No subject],
		// without a severity tag.
		service.send(Severity.MINOR, "", null);
		service.sendPendingNotifications();
		Set<String> subjects = new TreeSet<>();
		for (MimeMessage message : TestHost.messages()) {
			subjects.add(message.getSubject());
		}
		assertEquals(new TreeSet<>(Arrays.asList("[ERROR] - [disk] - MAJOR", "[FATAL] - [disk] - CRIICAL",
				"[INFO] - [disk] - INFORMATION", "[No subject]", "[WARN] - [disk] - MINOR")), subjects);
	}

	@Test
	public void sendsTextWithFooterHtmlAndAttachments() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.MAIL);
		NotificationImpl notification = (NotificationImpl) service.newNotification(Severity.INFORMATION);
		notification.setTitle("Report");
		notification.setText("See below");
		notification.setHtml("<b>See below</b>");
		notification.addAttachment(notification.newAttachment("report.csv", "text/csv",
				new ByteArrayInputStream("a,b".getBytes())));
		service.send(notification);
		service.sendPendingNotifications();
		MimeMultipart parts = (MimeMultipart) TestHost.messages()[0].getContent();
		// Parts in order: plain text ending in a sent-time footer, HTML, then the attachment.
		assertEquals(3, parts.getCount());
		String text = (String) parts.getBodyPart(0).getContent();
		assertTrue(text, text.startsWith("See below") && text.contains("- Sent time : "));
		assertTrue(parts.getBodyPart(1).isMimeType("text/html"));
		assertEquals("<b>See below</b>", parts.getBodyPart(1).getContent());
		assertEquals("report.csv", parts.getBodyPart(2).getFileName());
		assertEquals("a,b", new String(parts.getBodyPart(2).getInputStream().readAllBytes()));
	}

	@Test
	public void authenticatesWithTheConfiguredPassword() throws Exception {
		String dispatcher = "<dispatcher id='mail' type='email'><parameter name='username' value='app'/>"
				+ "<parameter name='password' value='wrong'/></dispatcher><register-dispatcher id='mail'/>";
		// Adds the login app with password secret, so the XML password wrong is refused and no
		// message arrives, without sendPendingNotifications throwing.
		TestHost.SMTP.setUser("app@test.org", "app", "secret");
		TestHost.load(TestHost.ADDRESSES + dispatcher).send(Severity.MINOR, "Refused", null);
		NotificationService.getInstance().sendPendingNotifications();
		assertEquals(0, TestHost.messages().length);
		// The configuration key overrides the XML password. This load also gets a new storage
		// folder, so only Accepted is sent.
		TestHost.load(TestHost.ADDRESSES + dispatcher, "aurora.notification.dispatcher.mail.password", "secret")
				.send(Severity.MINOR, "Accepted", null);
		NotificationService.getInstance().sendPendingNotifications();
		assertEquals("[WARN] - Accepted", TestHost.messages()[0].getSubject());
	}

	@Test
	public void dispatchersWithoutUsernameSendThroughTheirOwnServer() throws Exception {
		// A second server on its own free port. The other dispatcher, with no username, sends
		// there while mail uses the TestHost server, and each receives one copy.
		GreenMail other = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		other.start();
		try {
			TestHost.load(TestHost.MAIL + "<dispatcher id='other' type='email'><parameter name='hostname' value='localhost'/>"
					+ "<parameter name='port' value='" + other.getSmtp().getPort() + "'/></dispatcher>"
					+ "<register-dispatcher id='other'/>").send(Severity.MINOR, "Both", null);
			NotificationService.getInstance().sendPendingNotifications();
			assertEquals(1, TestHost.messages().length);
			assertEquals(1, other.getReceivedMessages().length);
		} finally {
			other.stop();
		}
	}

	@Test
	public void convertsAddresses() throws Exception {
		InternetAddress[] addresses = EMailUtilities.StringToInternetAddresses("a@test.org, Bee <b@test.org>");
		assertArrayEquals(new InternetAddress[] { new InternetAddress("a@test.org"), new InternetAddress("Bee <b@test.org>") },
				addresses);
		// internetAddressesToString drops the personal name Bee, while mailAddressesToString keeps
		// it; a null array gives an empty string.
		assertEquals("a@test.org, b@test.org", EMailUtilities.internetAddressesToString(addresses));
		assertEquals("a@test.org, Bee <b@test.org>", EMailUtilities.mailAddressesToString(addresses));
		assertEquals("", EMailUtilities.internetAddressesToString((InternetAddress[]) null));
	}

}
