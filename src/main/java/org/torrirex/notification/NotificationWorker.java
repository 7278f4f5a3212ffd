/*
 * Delivers the notifications that NotificationServiceImpl.send queued as serialized files in the
 * service's storage directory. Each run lists the directory, sorts the files oldest first by
 * modification time and deserializes each into a NotificationEntry paired with its file. It then
 * sends each one to every registered dispatcher and deletes the file. Runs are serialized on a
 * private lock, because both the scheduler and sendPendingNotifications call execute on this one
 * instance, and files that cannot be read or sent stay in place for the next run.
 */
package org.torrirex.notification;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.utilities.CollectionUtilities;
import org.torrirex.utilities.FileUtilities;
import org.torrirex.utilities.IOUtilities;
import org.torrirex.worker.PrioritizableWorker;
import org.torrirex.worker.Priority;
import org.torrirex.worker.ScheduledWorker;

class NotificationWorker implements ScheduledWorker<Object>, PrioritizableWorker<Object> {

	protected static final Logger LOGGER = LoggerFactory.getLogger(NotificationWorker.class);
			
	private NotificationServiceImpl notificationService;

	/**
	 * Guards a whole pass so two callers never read and delete the same files at once.
	 */
	private Object lock = new Object();

	public NotificationWorker(NotificationServiceImpl notificationService) {
		this.notificationService = notificationService;
	}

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
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.Worker#getName()
	 */
	@Override
	public String getName() {
		return "Notification Worker";
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.worker.Worker#execute()
	 */
	@Override
	public Object execute() throws Exception {
		// With no dispatchers the run returns before touching the directory, so queued files wait
		// until a dispatcher is registered.
		if(notificationService.getNotificationDispatchers().size() == 0 ) {
			LOGGER.warn("There are no notification dispatcher");
			return null;
		}
		synchronized (lock) {
			List<NotificationEntry> notifications= getNotifications();
			for (NotificationEntry notification : notifications) {
				try {
					sendNotification(notification);
				} catch (Exception e) {
					// A failure with one notification is logged and the loop moves on to the next.
					LOGGER.error("Cannot send notification", e);
				}
			}			
		}
		return null;
	}
	
	private void sendNotification(NotificationEntry notificationEntry) {
		LOGGER.info("Send notification "+notificationEntry.getNotification().getTitle());
		Collection<NotificationDispatcher> dispatchers= notificationService.getNotificationDispatchers();
		for (NotificationDispatcher dispatcher : dispatchers) {
			// If a dispatcher throws, the file is not removed, so the next pass sends it again to
			// every dispatcher, including those that already succeeded.
			dispatcher.send(notificationEntry.getNotification());
		}
		FileUtilities.removeFile(notificationEntry.getFile());
	}
	
	private List<NotificationEntry> getNotifications() {
		List<File> files= null;
		try {
			// An I/O failure while listing yields an empty list, so the pass sends nothing.
			files= FileUtilities.findFiles(notificationService.getStorage(), FileUtilities.FileType.FILES, false);
		} catch (IOException e) {
			LOGGER.error("Cannot retrive the notification file list",e);
			return Collections.emptyList();
		}
		// Oldest first, so notifications go out roughly in the order they were queued.
		Collections.sort(files, new OrderByDate() );
		List<NotificationEntry> notifications= CollectionUtilities.newList();
		int count= 0;
		for (File file : files) {
			try {
				Notification notification=  loadNotification(file);
				notifications.add(new NotificationEntry(notification, file));
			} catch (ClassNotFoundException e) {
				LOGGER.error("Cannot deserialize a notification file",e);
			} catch (IOException e) {
				LOGGER.error("Cannot load a notification file",e);	
			} catch (Exception e) {
				// Covers other failures, such as a stored object that is not a Notification and
				// fails the cast in loadNotification; the file is skipped and kept.
				LOGGER.error("Unknow exception when handling a notification",e);	
			}
		}
		return notifications;
	}
	
	private Notification loadNotification( File notification ) throws ClassNotFoundException, IOException {
		FileInputStream fis= new FileInputStream(notification);
		try {
			ObjectInputStream ois= new ObjectInputStream(fis);
			return (Notification) ois.readObject();
		} finally {
			// The stream is closed whether or not deserialization succeeds, so a bad file leaves
			// no open handle.
			IOUtilities.closeQuietly(fis);
		}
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
	
	/**
	 * Ascending lastModified order; equal times compare as 0, and since Collections.sort is
	 * stable, such files keep their listing order.
	 */
	static class OrderByDate implements Comparator<File> {

		@Override
		public int compare(File o1, File o2) {
			if(o1.lastModified()<o2.lastModified() ) {
				return -1;
			} if(o1.lastModified()>o2.lastModified() ) {
				return 1;
			}  
			return 0;
		}
		
	}
	
	/**
	 * Keeps the file with its notification so sendNotification can delete exactly the file it
	 * delivered.
	 */
	static class NotificationEntry {
		
		private Notification notification;
		
		private File file;
		
		NotificationEntry( Notification notification, File file ) {
			this.notification= notification;
			this.file= file;
		}

		public Notification getNotification() {
			return notification;
		}

		public File getFile() {
			return file;
		}
		
	}

}
