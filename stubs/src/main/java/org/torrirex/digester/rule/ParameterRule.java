/* Stand-in of the host framework: a parameter element's name and value into the model on top. */
package org.torrirex.digester.rule;

import org.torrirex.digester.Rule;
import org.torrirex.digester.model.ParametrizableModel;

public class ParameterRule extends Rule {

	@Override
	protected void begin() throws Exception {
		((ParametrizableModel) peek()).getParameters().setString(getRequiredString("name"),
				getRequiredString("value"));
	}

}
