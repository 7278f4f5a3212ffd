/* Stand-in of the host framework: the running application, reachable from everywhere. */
package org.torrirex;

import org.torrirex.configuration.Configuration;

public class ApplicationContext {

	private static volatile Application application;

	public static Application getApplication() {
		return application;
	}

	public static void setApplication(Application application) {
		ApplicationContext.application = application;
	}

	public static Configuration getConfiguration() {
		return application.getConfiguration();
	}

}
