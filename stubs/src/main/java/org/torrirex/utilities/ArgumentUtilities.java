/* Stand-in of the host framework: argument checks. */
package org.torrirex.utilities;

public class ArgumentUtilities {

	public static void validateIfNotNull(Object argument, String name) {
		if (argument == null) {
			throw new IllegalArgumentException(name + " is null");
		}
	}

}
