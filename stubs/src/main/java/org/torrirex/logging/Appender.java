/* Stand-in of the host framework: where a logger writes. */
package org.torrirex.logging;

import java.io.IOException;
import java.io.OutputStream;

public class Appender {

	public OutputStream getOutputStream() throws IOException {
		return System.out;
	}

}
