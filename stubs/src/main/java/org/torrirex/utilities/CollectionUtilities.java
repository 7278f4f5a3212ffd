/* Stand-in of the host framework: collection helpers. */
package org.torrirex.utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtilities {

	public static <T> List<T> newList() {
		return new ArrayList<>();
	}

	public static <K, V> Map<K, V> newConcurrentMap() {
		return new ConcurrentHashMap<>();
	}

	public static <T> Set<T> newConcurrentSet() {
		return ConcurrentHashMap.newKeySet();
	}

}
