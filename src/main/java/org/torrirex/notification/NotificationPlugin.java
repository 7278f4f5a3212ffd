/*
 * Creates the notification service during plugin initialization, registers it with the
 * application, and registers a rule set that reads notification configuration into that same
 * instance.
 */
package org.torrirex.notification;

import org.torrirex.ApplicationContext;
import org.torrirex.plugin.AbstractPlugin;
import org.torrirex.plugin.PluginClassLoader;
import org.torrirex.plugin.PluginDescriptor;
import org.torrirex.plugin.PluginManager;
import org.torrirex.service.RuleSetService;

public class NotificationPlugin extends AbstractPlugin {

    public NotificationPlugin(PluginManager pluginManager,
	    PluginClassLoader pluginClassLoader, PluginDescriptor pluginDescriptor) {
	super(pluginManager, pluginClassLoader, pluginDescriptor);
    }

    @Override
    protected void doInit() {
	NotificationServiceImpl notificationService = new NotificationServiceImpl();
	ApplicationContext.getApplication().registerService(notificationService);
	// The rule set is bound to its namespace URI and the notification.xsd schema, and writes
	// dispatcher models and addresses into the service registered just above.
	RuleSetService.getInstance().registerRuleSet(new NotificationRuleSet(notificationService),
		NotificationRuleSet.NAMESPACE_URI, "notification.xsd");
    }

}
