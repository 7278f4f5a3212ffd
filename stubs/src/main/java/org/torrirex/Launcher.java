/* Stand-in of the host framework: starts an application that loads the notification plug-in. */
package org.torrirex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.torrirex.configuration.Configuration;
import org.torrirex.plugin.PluginManager;
import org.torrirex.service.RuleSetService;

public class Launcher {

	/**
	 * Arguments: the configuration properties and the notification XML, by default those in
	 * example/.
	 */
	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "example/application.properties")) {
			properties.load(in);
		}
		load(properties, new File(args.length > 1 ? args[1] : "example/notification.xml")).start();
	}

	/**
	 * Loads the plug-in through its descriptor, initializes the services and parses the XML.
	 */
	public static Application load(Properties properties, File notificationXml) throws Exception {
		Application application = new Application(new Configuration(properties));
		ApplicationContext.setApplication(application);
		new PluginManager().loadPlugin("plugin.properties");
		application.initialize();
		RuleSetService.getInstance().parse(notificationXml);
		return application;
	}

}
