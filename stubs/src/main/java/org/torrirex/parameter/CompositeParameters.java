/* Stand-in of the host framework: its own values first, then the added parameters in order. */
package org.torrirex.parameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompositeParameters extends Parameters {

	private final List<Parameters> parameters = new CopyOnWriteArrayList<>();

	public void addParameters(Parameters parameters) {
		this.parameters.add(parameters);
	}

	@Override
	public String getString(String name) {
		String value = super.getString(name);
		for (int i = 0; value == null && i < parameters.size(); i++) {
			value = parameters.get(i).getString(name);
		}
		return value;
	}

}
