/* Stand-in of the host framework: string helpers. */
package org.torrirex.utilities;

public class StringUtilities {

	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}

	public static String getStringOfChar(char character, int count) {
		return String.valueOf(character).repeat(count);
	}

}
