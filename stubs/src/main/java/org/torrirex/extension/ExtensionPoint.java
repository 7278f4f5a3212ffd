/* Stand-in of the host framework: the extensions registered under one extension point, by id. */
package org.torrirex.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionPoint {

	private final Map<String, Extension> extensions = new ConcurrentHashMap<>();

	public void addExtension(String id, Extension extension) {
		extensions.put(id, extension);
	}

	public Extension getExtension(String id) throws ExtensionNotFoundException {
		Extension extension = extensions.get(id);
		if (extension == null) {
			throw new ExtensionNotFoundException("No extension " + id);
		}
		return extension;
	}

}
