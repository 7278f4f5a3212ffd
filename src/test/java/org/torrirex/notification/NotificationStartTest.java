package org.torrirex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.torrirex.ApplicationContext;

/**
 * Alone in its class: the workers it starts run as long as the test JVM.
 */
public class NotificationStartTest {

	@Test
	public void startQueuesStartedNotificationForTheScheduledWorker() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.ADDRESSES);
		List<String> titles = new CopyOnWriteArrayList<>();
		CountDownLatch sending = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		service.registerNotificationDispatcher(new NotificationDispatcher() {
			public String getId() {
				return "blocking";
			}

			public void send(Notification notification) {
				titles.add(notification.getTitle());
				sending.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		ApplicationContext.getApplication().start();
		assertEquals(1, service.getStorage().listFiles().length);
		assertTrue(sending.await(20, TimeUnit.SECONDS));
		// A caller's run waits for the scheduled one instead of sending the same file again.
		Thread caller = new Thread(service::sendPendingNotifications);
		caller.start();
		caller.join(1000);
		release.countDown();
		caller.join();
		assertEquals(1, Collections.frequency(titles, "Test started"));
	}

}
