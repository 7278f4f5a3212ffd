/*
 * Holds notification configuration and queues notifications on disk for background delivery.
 * Dispatcher models arrive from the rule set, and getNotificationDispatcher turns one into a
 * dispatcher through its extension's factory, then caches it by id. newNotification stamps a
 * notification with the global destinations, the severity's extra destinations and the source.
 * send then serializes it to a file in the storage directory, which NotificationWorker later reads
 * and hands to every cached dispatcher. doInitialize must run before send so the storage directory
 * is set, and doStart queues a start-up notice and hands the delivery and status workers to the
 * worker service.
 */
package org.torrirex.notification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.torrirex.Application;
import org.torrirex.ApplicationContext;
import org.torrirex.exception.ExceptionService;
import org.torrirex.extension.Extension;
import org.torrirex.extension.ExtensionNotFoundException;
import org.torrirex.extension.ExtensionPoint;
import org.torrirex.extension.ExtensionService;
import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.notification.impl.AddressImpl;
import org.torrirex.notification.impl.NotificationImpl;
import org.torrirex.notification.model.NotificationDispatcherModel;
import org.torrirex.parameter.CompositeParameters;
import org.torrirex.parameter.ParameterUtilities;
import org.torrirex.parameter.Parameters;
import org.torrirex.utilities.ArgumentUtilities;
import org.torrirex.utilities.CollectionUtilities;
import org.torrirex.utilities.IOUtilities;
import org.torrirex.worker.WorkerService;

public class NotificationServiceImpl extends NotificationService {

	protected static final Logger LOGGER = LoggerFactory
			.getLogger(NotificationServiceImpl.class);

	/**
	 * Models keyed by id, filled while configuration is parsed; dispatchers are built from them on
	 * demand.
	 */
	private Map<String, NotificationDispatcherModel> notificationDispatcherModels = CollectionUtilities
			.newConcurrentMap();
	/**
	 * Dispatchers already built, keyed by id; the worker sends each stored notification to all of
	 * them.
	 */
	private Map<String, NotificationDispatcher> notificationDispatchers = CollectionUtilities
			.newConcurrentMap();
	private Set<Address> destinations = CollectionUtilities.newConcurrentSet();
	/**
	 * Extra destinations per severity, added to notifications of that severity only; each list is
	 * a plain ArrayList created inside the synchronized register method.
	 */
	private Map<Notification.Severity, List<Address>> destinationBySeverity = CollectionUtilities
			.newConcurrentMap();
	private Address source;
	/**
	 * Suffix for storage file names, seeded with the current time in milliseconds so a new run
	 * starts numbering above where earlier runs began.
	 */
	private AtomicLong notificationSequence = new AtomicLong(
			System.currentTimeMillis());
	private File notificationStorage;
	private NotificationWorker worker;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	public NotificationServiceImpl() {
		this.worker = new NotificationWorker(this);
	}

	// ------------------------------------------------------------------------
	// Notification Dispatcher Methods
	// ------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#getNotificationDispatcher(
	 *      java.lang.String)
	 */
	public NotificationDispatcher getNotificationDispatcher(String id) {
		// Return if exists
		NotificationDispatcher notificationDispatcher = notificationDispatchers
				.get(id);
		// A cached dispatcher is returned as is, so model or configuration changes after the first
		// call do not reach it.
		if (notificationDispatcher != null) {
			return notificationDispatcher;
		}
		// Get notification dispatcher model
		NotificationDispatcherModel dispatcherModel = getNotificationDispatcherModel(id);
		// Build parameters
		Application application = ApplicationContext.getApplication();
		// Settings under notification.dispatcher.<id> in the application configuration are
		// combined with the parameters written inside the dispatcher element, the configuration
		// set being added first.
		Parameters configParams = application.getConfiguration().subset(
				"notification.dispatcher." + id);
		CompositeParameters parameters = ParameterUtilities
				.newCompositeParameters();
		parameters.addParameters(configParams);
		parameters.addParameters(dispatcherModel.getParameters());
		// Create the dispatcher through the factory of its extension
		ExtensionPoint extensionPoint = ExtensionService.getInstance()
				.getExtensionPoint(NotificationConstants.EXTENSION_POINT);
		try {
			// The extension is looked up by the model's type, not its id; a missing type is
			// reported as a NotificationException naming the id.
			Extension extension = extensionPoint.getExtension(dispatcherModel
					.getType());
			NotificationDispatcherFactory notificationDispatcherFactory = (NotificationDispatcherFactory) extension
					.getFactory();
			notificationDispatcher = notificationDispatcherFactory
					.newNotificationDispatcher(parameters);
			if (notificationDispatcher == null) {
				throw new NotificationException(
						"Notification Dispatcher Factory "
								+ notificationDispatcherFactory
								+ " returned a NULL notification dispatcher instance");
			}
		} catch (ExtensionNotFoundException e) {
			throw new NotificationException(
					"There is no notification dispatcher type with id=" + id);
		}
		// Only dispatchers built on AbstractNotificationDispatcher receive the id and are
		// initialized here; others are registered under whatever their own getId() returns.
		if (notificationDispatcher instanceof AbstractNotificationDispatcher) {
			AbstractNotificationDispatcher abstractDispatcher = (AbstractNotificationDispatcher) notificationDispatcher;
			abstractDispatcher.setId(id);
			abstractDispatcher.initialize();
		}
		registerNotificationDispatcher(notificationDispatcher);
		return notificationDispatcher;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#registerNotificationDispatcher(
	 *      org.torrirex.notification.NotificationDispatcher)
	 */
	public void registerNotificationDispatcher(
			NotificationDispatcher notificationDispatcher) {
		LOGGER.info("Register notification dispatcher '%s'",
				notificationDispatcher.getId());
		// Put replaces any dispatcher already registered under the same id.
		this.notificationDispatchers.put(notificationDispatcher.getId(),
				notificationDispatcher);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#getNotificationDispatchers()
	 */
	public Collection<NotificationDispatcher> getNotificationDispatchers() {
		// A view of the map's values rather than a snapshot, so dispatchers registered later
		// appear to later iterations.
		return notificationDispatchers.values();
	}

	// ------------------------------------------------------------------------
	// Interface Methods
	// ------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#newNotification(
	 *      org.torrirex.notification.Notification.Severity)
	 */
	public Notification newNotification(Notification.Severity severity) {
		ArgumentUtilities.validateIfNotNull(severity, "severity");
		NotificationImpl notification = new NotificationImpl(severity);
		// Global destinations are added first, for every severity.
		for (Address destination : destinations) {
			notification.addDestination(destination);
		}
		// Then the addresses registered for this severity.
		List<Address> severityDestinations = destinationBySeverity.get(severity);
		if (severityDestinations != null) {
			for (Address destination : severityDestinations) {
				notification.addDestination(destination);
			}
		}
		// The source may still be null here; send checks for that before queuing.
		notification.setSource(source);
		return notification;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#newSystemNotification(
	 *      org.torrirex.notification.Notification.Severity)
	 */
	public Notification newSystemNotification(Notification.Severity severity) {
		Notification notification = newNotification(severity);
		notification.setCategory("System");
		return notification;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#getDestinationAddresses()
	 */
	public Collection<Address> getDestinationAddresses() {
		// Returns the service's own set, not a copy, so changes made through it affect later
		// notifications.
		return this.destinations;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#registerDestinationAddress(
	 *      org.torrirex.notification.Address)
	 */
	public void registerDestinationAddress(Address address) {
		ArgumentUtilities.validateIfNotNull(address, "address");
		// Being a set, registering an equal address twice keeps one entry.
		destinations.add(address);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#registerDestinationAddress(
	 *      org.torrirex.notification.Notification.Severity,
	 *      org.torrirex.notification.Address)
	 */
	public synchronized void registerDestinationAddress(
			Notification.Severity severity, Address address) {
		ArgumentUtilities.validateIfNotNull(severity, "severity");
		ArgumentUtilities.validateIfNotNull(address, "address");
		// The check-then-put runs inside this synchronized method so two callers cannot each
		// create a list for the same severity.
		List<Address> addressList = destinationBySeverity.get(severity);
		if (addressList == null) {
			addressList = new ArrayList<Address>();
			destinationBySeverity.put(severity, addressList);
		}
		addressList.add(address);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#getSourceAddress()
	 */
	public Address getSourceAddress() {
		if (source == null) {
			throw new NotificationException("Source address is not set");
		}
		return source;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#setSourceAddress(
	 *      org.torrirex.notification.Address)
	 */
	public void setSourceAddress(Address address) {
		this.source = address;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#sendPendingNotifications()
	 */
	public void sendPendingNotifications() {
		try {
			// Runs a delivery pass on the caller's thread; failures are only logged, never thrown.
			worker.execute();
		} catch (Exception e) {
			LOGGER.error("Failed to send pending notifications", e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#send(
	 *      org.torrirex.notification.Notification)
	 */
	public void send(Notification notification) {
		// Only the global destination set is checked here, so severity-specific addresses alone do
		// not let a notification through.
		if (destinations.size() == 0) {
			LOGGER.warn("No destinations exists to send this notification "
					+ notification.getTitle());
			return;
		}
		if (source == null) {
			LOGGER.warn("No source exists to send this notification "
					+ notification.getTitle());
			return;
		}
		// Example: a sequence value of 255 gives notification_ff; names only need to be unique,
		// since the worker orders files by modification time.
		File notificationFile = new File(notificationStorage, "notification_"
				+ Long.toHexString(notificationSequence.getAndIncrement()));
		try {
			// The notification is not dispatched here: it is serialized to a file that
			// NotificationWorker later reads, sends and deletes, so it and everything it holds
			// must be Serializable.
			FileOutputStream fos = new FileOutputStream(notificationFile);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(notification);
				oos.flush();
			} finally {
				IOUtilities.closeQuietly(fos);
			}
		} catch (Throwable e) {
			// Write failures go to the exception service rather than the caller, and the
			// notification is then not queued.
			ExceptionService.getInstance().handleException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.notification.NotificationService#send(
	 *      org.torrirex.notification.Notification.Severity,
	 *      java.lang.String, java.lang.String)
	 */
	public Notification send(Notification.Severity severity, String title,
			String text) {
		// Built through newNotification, so it carries the service's destinations and source.
		NotificationImpl notification = (NotificationImpl) newNotification(severity);
		notification.setTitle(title);
		notification.setText(text);
		send(notification);
		return notification;
	}

	// ------------------------------------------------------------------------
	// Inner Methods
	// ------------------------------------------------------------------------

	public File getStorage() {
		return notificationStorage;
	}

	/**
	 * Add Notification Dispatcher Model
	 * 
	 * @param notificationDispatcherModel
	 */
	protected void addNotificationDispatcherModel(
			NotificationDispatcherModel notificationDispatcherModel) {
		// Called from the rule set when a dispatcher element ends; an equal id replaces the
		// earlier model.
		notificationDispatcherModels.put(notificationDispatcherModel.getId(),
				notificationDispatcherModel);
	}

	/**
	 * Get Notification Dispatcher Model
	 * 
	 * @param id
	 * @return Notification Dispatcher Model
	 */
	protected NotificationDispatcherModel getNotificationDispatcherModel(
			String id) {
		NotificationDispatcherModel model = notificationDispatcherModels.get(id);
		if (model == null) {
			throw new NotificationException(
					"No notification dispatcher model with id " + id
							+ " was found");
		}
		return model;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.service.AbstractService#doInitialize()
	 */
	@Override
	protected void doInitialize() {
		super.doInitialize();
		// Set here before any send, because every queued file is created inside this directory.
		notificationStorage = ApplicationContext.getApplication()
				.getStorageFile("notification");
		LOGGER.info("Notification Service storage to '%s'",
				notificationStorage.getAbsolutePath());

		// Add destination from configuration
		AddressImpl destAddress = NotificationRuleSet
				.getAddressFromConfiguration("aurora.notification.destination");
		if (destAddress != null) {
			LOGGER.info("Add destination address '%s'", destAddress.toString());
			registerDestinationAddress(destAddress);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.service.AbstractService#doStart()
	 */
	@Override
	protected void doStart() {
		// Build and send system notification
		Notification notification = newSystemNotification(Notification.Severity.INFORMATION);
		// The start-up notice is queued like any other and is delivered only once the worker runs
		// with dispatchers registered.
		notification.setTitle(ApplicationContext.getApplication().getTitle()
				+ " started");
		send(notification);
		// Start worker
		WorkerService.getInstance().execute(worker);
		WorkerService.getInstance().execute(new NotificationStatusWorker());
	}

}
