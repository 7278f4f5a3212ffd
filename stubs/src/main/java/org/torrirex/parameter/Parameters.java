/* Stand-in of the host framework: named string parameters. */
package org.torrirex.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Parameters {

	private final Map<String, String> values = new ConcurrentHashMap<>();

	public String getString(String name) {
		return values.get(name);
	}

	public int getInteger(String name, int defaultValue) {
		String value = getString(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public void setString(String name, String value) {
		values.put(name, value);
	}

}
