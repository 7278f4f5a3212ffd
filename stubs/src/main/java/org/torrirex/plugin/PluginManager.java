/* Stand-in of the host framework: reads a plug-in's descriptor, registers its extension, inits it. */
package org.torrirex.plugin;

import java.io.FileNotFoundException;
import java.net.URL;

import org.torrirex.extension.AbstractFactory;
import org.torrirex.extension.Extension;
import org.torrirex.extension.ExtensionService;

public class PluginManager {

	public AbstractPlugin loadPlugin(String descriptorName) throws Exception {
		PluginClassLoader classLoader = new PluginClassLoader(getClass().getClassLoader());
		URL url = classLoader.getResource(descriptorName);
		if (url == null) {
			throw new FileNotFoundException("No plug-in descriptor " + descriptorName);
		}
		PluginDescriptor descriptor = new PluginDescriptor(url);
		AbstractFactory factory = (AbstractFactory) classLoader
				.loadClass(descriptor.getProperty("extension.factory")).getConstructor().newInstance();
		ExtensionService.getInstance().getExtensionPoint(descriptor.getProperty("extension.point"))
				.addExtension(descriptor.getProperty("extension.id"), new Extension(factory));
		AbstractPlugin plugin = (AbstractPlugin) classLoader.loadClass(descriptor.getProperty("plugin.class"))
				.getConstructor(PluginManager.class, PluginClassLoader.class, PluginDescriptor.class)
				.newInstance(this, classLoader, descriptor);
		plugin.doInit();
		return plugin;
	}

}
