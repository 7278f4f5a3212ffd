/* Stand-in of the host framework: what the digester does at the start and end of a matched element. */
package org.torrirex.digester;

public abstract class Rule {

	protected Digester digester;

	protected void begin() throws Exception {
	}

	protected void end() throws Exception {
	}

	protected String getRequiredString(String name) {
		String value = digester.getAttributes().getValue(name);
		if (value == null) {
			throw new IllegalArgumentException("Missing attribute " + name);
		}
		return value;
	}

	protected Object peek() {
		return digester.peek();
	}

}
