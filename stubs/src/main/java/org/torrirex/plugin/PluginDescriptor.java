/* Stand-in of the host framework: a plug-in's descriptor, a properties file. */
package org.torrirex.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PluginDescriptor extends Properties {
	private static final long serialVersionUID = 1L;

	public PluginDescriptor(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			load(in);
		}
	}

}
