/* Stand-in of the host framework: the application, with its title, storage and services. */
package org.torrirex;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.torrirex.configuration.Configuration;
import org.torrirex.service.AbstractService;

public class Application {

	private final Configuration configuration;
	private final List<AbstractService> services = new CopyOnWriteArrayList<>();

	public Application(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getTitle() {
		return configuration.getString("application.title");
	}

	/**
	 * @return the folder of that name under the storage folder ("application.storage"), created
	 */
	public File getStorageFile(String name) {
		File file = new File(configuration.getString("application.storage"), name);
		file.mkdirs();
		return file;
	}

	public void registerService(AbstractService service) {
		services.add(service);
	}

	public <T> T getService(Class<T> type) {
		for (AbstractService service : services) {
			if (type.isInstance(service)) {
				return type.cast(service);
			}
		}
		return null;
	}

	public void initialize() {
		for (AbstractService service : services) {
			service.initialize();
		}
	}

	public void start() {
		for (AbstractService service : services) {
			service.start();
		}
	}

}
