/* Stand-in of the host framework: loads a plug-in's classes and resources from the class path. */
package org.torrirex.plugin;

public class PluginClassLoader extends ClassLoader {

	public PluginClassLoader(ClassLoader parent) {
		super(parent);
	}

}
