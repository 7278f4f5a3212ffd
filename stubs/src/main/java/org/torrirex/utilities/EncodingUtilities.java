/* Stand-in of the host framework: encoding helpers. */
package org.torrirex.utilities;

import java.nio.charset.StandardCharsets;

public class EncodingUtilities {

	public static byte[] getStringAsBytes(String value) {
		return value.getBytes(StandardCharsets.UTF_8);
	}

}
