/* Stand-in of the host framework: a configuration model holding nested parameters. */
package org.torrirex.digester.model;

import org.torrirex.parameter.Parameters;

public class ParametrizableModel {

	private final Parameters parameters = new Parameters();

	public Parameters getParameters() {
		return parameters;
	}

}
