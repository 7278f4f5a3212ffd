/* Stand-in of the host framework: parameter helpers. */
package org.torrirex.parameter;

public class ParameterUtilities {

	public static CompositeParameters newCompositeParameters() {
		return new CompositeParameters();
	}

}
