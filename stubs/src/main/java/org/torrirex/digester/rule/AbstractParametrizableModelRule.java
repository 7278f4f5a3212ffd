/* Stand-in of the host framework: pushes a new model at the element's start, pops it at its end. */
package org.torrirex.digester.rule;

import org.torrirex.digester.Rule;
import org.torrirex.digester.model.ParametrizableModel;

public abstract class AbstractParametrizableModelRule extends Rule {

	private final Class<? extends ParametrizableModel> modelClass;

	public AbstractParametrizableModelRule(Class<? extends ParametrizableModel> modelClass) {
		this.modelClass = modelClass;
	}

	@Override
	protected void begin() throws Exception {
		digester.push(modelClass.getConstructor().newInstance());
	}

	@Override
	protected void end() throws Exception {
		digester.pop();
	}

}
