/*
 * Exercises the notification queue. send writes each notification as a file in the service
 * storage, and sendPendingNotifications hands stored files to every registered dispatcher and
 * removes those delivered. The tests cover storage while no dispatcher is registered, dropping
 * notifications that lack addresses, severity-specific destinations, delivery order, unreadable
 * files, a missing source and the daily status worker.
 */
package org.torrirex.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.torrirex.ApplicationContext;
import org.torrirex.notification.Notification.Severity;
import org.torrirex.notification.impl.AddressImpl;

public class NotificationServiceTest {

	@Test
	public void storesNotificationUntilADispatcherDeliversIt() throws Exception {
		// The dispatcher is defined but not registered, so the notification stays as one file
		// named notification_ plus hex digits.
		NotificationServiceImpl service = TestHost.load(TestHost.ADDRESSES + "<dispatcher id='mail' type='email'/>");
		Notification notification = service.newSystemNotification(Severity.MAJOR);
		notification.setTitle("Disk");
		service.send(notification);
		service.sendPendingNotifications();
		File[] stored = service.getStorage().listFiles();
		assertEquals(1, stored.length);
		assertTrue(stored[0].getName().matches("notification_[0-9a-f]+"));

		// The id lookup is expected to create and register the dispatcher from its model, after
		// which the stored file is delivered and removed.
		service.getNotificationDispatcher("mail");
		service.sendPendingNotifications();
		assertEquals(0, service.getStorage().listFiles().length);
		MimeMessage message = TestHost.messages()[0];
		// A system notification carries the category System, and MAJOR shows as ERROR.
		assertEquals("[ERROR] - [System] - Disk", message.getSubject());
		assertEquals("app@test.org", message.getFrom()[0].toString());
		assertEquals("ops@test.org", message.getAllRecipients()[0].toString());
	}

	@Test
	public void dropsNotificationWithoutDestinationOrSource() throws Exception {
		// Once with only a source and once with only a destination; in neither case is a file
		// stored.
		for (String addresses : new String[] { "<register-source value='app@test.org' type='email'/>",
				"<register-destination value='ops@test.org' type='email'/>" }) {
			NotificationServiceImpl service = TestHost.load(addresses);
			service.send(Severity.MAJOR, "Disk", "Space low");
			assertEquals(0, service.getStorage().listFiles().length);
		}
	}

	@Test
	public void quickSendReachesDestinationsFromSource() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.MAIL);
		service.send(Severity.MAJOR, "Disk", "Space low");
		service.sendPendingNotifications();
		MimeMessage message = TestHost.messages()[0];
		assertEquals("[ERROR] - Disk", message.getSubject());
		assertEquals("app@test.org", message.getFrom()[0].toString());
		assertEquals("ops@test.org", message.getAllRecipients()[0].toString());
		assertTrue(((MimeMultipart) message.getContent()).getBodyPart(0).getContent().toString().startsWith("Space low"));
	}

	@Test
	public void severityDestinationGetsOnlyItsSeverity() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.MAIL);
		service.registerDestinationAddress(Severity.CRIICAL, new AddressImpl("oncall@test.org", Address.Type.EMAIL));
		service.send(Severity.CRIICAL, "Down", null);
		service.send(Severity.MINOR, "Slow", null);
		service.sendPendingNotifications();
		List<String> received = new ArrayList<>();
		for (MimeMessage message : TestHost.messages()) {
			received.add(message.getAllRecipients()[0] + " " + message.getSubject());
		}
		received.sort(null);
		assertEquals(Arrays.asList("oncall@test.org [FATAL] - Down", "ops@test.org [FATAL] - Down",
				"ops@test.org [WARN] - Slow"), received);
	}

	@Test
	public void deliversOldestFirstToEveryDispatcherAndSkipsUnreadableFiles() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.ADDRESSES);
		List<String> titles = new CopyOnWriteArrayList<>();
		NotificationDispatcher recording = new NotificationDispatcher() {
			public String getId() {
				return "recording";
			}

			public void send(Notification notification) {
				titles.add(notification.getTitle());
			}
		};
		service.registerNotificationDispatcher(recording);
		assertSame(recording, service.getNotificationDispatcher("recording"));
		service.send(Severity.INFORMATION, "newer", null);
		// Moves the newer file's time a minute ahead, so the later-sent older file has the earlier
		// time. Delivery is expected to follow file times, oldest first, not send order.
		service.getStorage().listFiles()[0].setLastModified(System.currentTimeMillis() + 60000);
		service.send(Severity.INFORMATION, "older", null);
		// A file with the storage prefix but bad content must be skipped, left in place and not
		// kept open, which the /proc/self/fd scan checks on Linux.
		File unreadable = new File(service.getStorage(), "notification_bad");
		Files.writeString(unreadable.toPath(), "not a notification");
		service.sendPendingNotifications();
		assertEquals(Arrays.asList("older", "newer"), titles);
		assertArrayEquals(new File[] { unreadable }, service.getStorage().listFiles());
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(unreadable.getCanonicalPath(), descriptor.getCanonicalPath());
		}
	}

	@Test
	public void sourceIsRequiredWhenAsked() throws Exception {
		TestHost.load("");
		// With no source registered, asking for it throws instead of returning null.
		assertThrows(NotificationException.class, () -> NotificationService.getInstance().getSourceAddress());
	}

	@Test
	public void sendsStatusWithMonitorsOnceADay() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.MAIL);
		NotificationStatusWorker worker = new NotificationStatusWorker();
		// Two runs on one day give a single status message with a Monitors attachment. They also
		// record the day in press.system.notification as two-digit year, month and day.
		worker.execute();
		worker.execute();
		service.sendPendingNotifications();
		assertEquals(1, TestHost.messages().length);
		MimeMessage message = TestHost.messages()[0];
		assertEquals("[INFO] - [System] - Test status", message.getSubject());
		assertEquals("Monitors", ((MimeMultipart) message.getContent()).getBodyPart(0).getFileName());
		assertEquals(String.format("%1$ty%1$tm%1$td", new Date()),
				ApplicationContext.getConfiguration().getString("press.system.notification"));
	}

}
