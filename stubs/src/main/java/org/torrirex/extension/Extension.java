/* Stand-in of the host framework: an extension, with the factory it contributes. */
package org.torrirex.extension;

public class Extension {

	private final AbstractFactory factory;

	public Extension(AbstractFactory factory) {
		this.factory = factory;
	}

	public AbstractFactory getFactory() {
		return factory;
	}

}
