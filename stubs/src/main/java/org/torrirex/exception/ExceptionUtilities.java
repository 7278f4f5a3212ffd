/* Stand-in of the host framework: exception helpers. */
package org.torrirex.exception;

public class ExceptionUtilities {

	public static Object throwUnsupportedOperation() {
		throw new UnsupportedOperationException();
	}

}
