/* Stand-in of the host framework: the extension points, by id. */
package org.torrirex.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionService {

	private static final ExtensionService INSTANCE = new ExtensionService();

	private final Map<String, ExtensionPoint> extensionPoints = new ConcurrentHashMap<>();

	public static ExtensionService getInstance() {
		return INSTANCE;
	}

	public ExtensionPoint getExtensionPoint(String id) {
		return extensionPoints.computeIfAbsent(id, key -> new ExtensionPoint());
	}

}
