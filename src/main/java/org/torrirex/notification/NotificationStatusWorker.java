/*
 * Scheduled worker that sends at most one status notification per day, carrying the monitor
 * service's export as a text attachment. Each run compares today's date with the value stored
 * under press.system.notification in the configuration and returns when they match. Otherwise it
 * builds a system notification, attaches the monitors, queues it through the notification service
 * and records today.
 */
package org.torrirex.notification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.torrirex.ApplicationContext;
import org.torrirex.configuration.Configuration;
import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.monitor.MonitorService;
import org.torrirex.utilities.DateTimeUtilities;
import org.torrirex.utilities.EncodingUtilities;
import org.torrirex.worker.PrioritizableWorker;
import org.torrirex.worker.Priority;
import org.torrirex.worker.ScheduledWorker;

/**
 * Worker in order to send monitor information as notification.
 * 
 * 
 */
class NotificationStatusWorker implements ScheduledWorker<Object>, PrioritizableWorker<Object> {

	private static Logger LOGGER = LoggerFactory.getLogger(NotificationStatusWorker.class);

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.ScheduledWorker#initialize()
	 */
	@Override
	public void initialize() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.PeriodicWorker#getPeriod(java.util.concurrent.TimeUnit)
	 */
	@Override
	public long getPeriod(TimeUnit unit) {
		// With a 60-second period, a change of date is picked up within about a minute.
		return unit.convert(60, TimeUnit.SECONDS);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.PeriodicWorker#getDelay(java.util.concurrent.TimeUnit)
	 */
	@Override
	public long getDelay(TimeUnit unit) {
		return unit.convert(5, TimeUnit.SECONDS);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.PeriodicWorker#isCancelled()
	 */
	@Override
	public boolean isCancelled() {
		// Never cancels itself; it runs as long as the scheduler keeps it.
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.Worker#getName()
	 */
	@Override
	public String getName() {
		return "Notification Status Worker";
	}
	
	private void addMonitors( Notification notification) {
		String monitors = MonitorService.getInstance().export();
		byte[] asBytes = EncodingUtilities.getStringAsBytes(monitors);		
		try {
			// If the attachment cannot be created, the error is logged and the notification is
			// still sent, just without monitors.
			Attachment attachment= notification.newAttachment("Monitors", "text/plain", new ByteArrayInputStream(asBytes));
			notification.addAttachment(attachment);
		} catch (IOException e) {
			LOGGER.error("Failed to attach statistics", e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.Worker#execute()
	 */
	@Override
	public Object execute() throws Exception {
		Configuration configuration = ApplicationContext.getConfiguration();
		String date= configuration.getString("press.system.notification");
		// Two-digit year, month and day, six characters, compared as a string with the stored
		// value; a missing setting never matches.
		String current= String.format("%1$ty%1$tm%1$td", DateTimeUtilities.getDate());		
		if (current.equals(date)) {
			return null;
		}
		NotificationService notificationService = NotificationService.getInstance();
		Notification notification = notificationService.newSystemNotification(Notification.Severity.INFORMATION);
		notification.setTitle(ApplicationContext.getApplication().getTitle() + " status");
		addMonitors(notification);
		notificationService.send(notification);		
		// Stored after send returns; because send reports its own failures instead of throwing,
		// the day is marked done in either case.
		configuration.setString("press.system.notification", current);	
		return null;	
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.PrioritizableWorker#getPriority()
	 */
	@Override
	public Priority getPriority() {
		return Priority.LOW;
	}

}
