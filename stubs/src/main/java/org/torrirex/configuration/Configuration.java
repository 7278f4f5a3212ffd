/* Stand-in of the host framework: the application's configuration, read from a properties file. */
package org.torrirex.configuration;

import java.util.Properties;

import org.torrirex.parameter.Parameters;

public class Configuration {

	private final Properties properties;

	public Configuration(Properties properties) {
		this.properties = properties;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public void setString(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * @return the keys under prefix + ".", without that part
	 */
	public Parameters subset(String prefix) {
		Parameters parameters = new Parameters();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(prefix + ".")) {
				parameters.setString(key.substring(prefix.length() + 1), properties.getProperty(key));
			}
		}
		return parameters;
	}

}
