/* Stand-in of the host framework: I/O helpers. */
package org.torrirex.utilities;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtilities {

	public static void closeQuietly(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// quietly
		}
	}

	public static byte[] getInputStreamBytes(InputStream in) throws IOException {
		return in.readAllBytes();
	}

}
