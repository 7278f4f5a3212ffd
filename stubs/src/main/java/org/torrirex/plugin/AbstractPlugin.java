/* Stand-in of the host framework: base of the plug-ins, initialized by the plug-in manager. */
package org.torrirex.plugin;

public abstract class AbstractPlugin {

	public AbstractPlugin(PluginManager pluginManager, PluginClassLoader pluginClassLoader,
			PluginDescriptor pluginDescriptor) {
	}

	protected abstract void doInit();

}
