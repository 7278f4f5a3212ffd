/* Stand-in of the host framework: no extension under that id. */
package org.torrirex.extension;

public class ExtensionNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExtensionNotFoundException(String message) {
		super(message);
	}

}
