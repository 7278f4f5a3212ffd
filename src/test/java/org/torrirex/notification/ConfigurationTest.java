/*
 * Checks how the plug-in reads its notification XML and configuration properties through
 * TestHost.load. It covers the extension registration, dispatcher creation and lookup, address
 * registration, property overrides and the error messages for bad input. Each test loads a fresh
 * application.
 */
package org.torrirex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.torrirex.extension.ExtensionService;
import org.torrirex.notification.Address.Type;
import org.torrirex.notification.email.EMailNotificationDispatcher;
import org.torrirex.notification.email.EMailNotificationDispatcherFactory;
import org.torrirex.notification.impl.AddressImpl;

public class ConfigurationTest {

	@Test
	public void loadsPluginWithItsExtension() throws Exception {
		// An empty element list still yields a service, and the email factory must be registered
		// under the plug-in's extension point.
		assertNotNull(TestHost.load(""));
		assertTrue(ExtensionService.getInstance().getExtensionPoint(NotificationConstants.EXTENSION_POINT)
				.getExtension("email").getFactory() instanceof EMailNotificationDispatcherFactory);
	}

	@Test
	public void registersDispatcherWithConfigurationBeforeItsParameters() throws Exception {
		// TestHost sets notification.dispatcher.mail.hostname to localhost, so that configuration
		// value is expected to win over the XML value elsewhere. connection_timeout, set only in
		// XML, keeps 3000.
		NotificationServiceImpl service = TestHost.load("<dispatcher id='mail' type='email'>"
				+ "<parameter name='hostname' value='elsewhere'/><parameter name='connection_timeout' value='3000'/>"
				+ "</dispatcher><register-dispatcher id='mail'/>");
		EMailNotificationDispatcher dispatcher = (EMailNotificationDispatcher) service.getNotificationDispatchers()
				.iterator().next();
		assertEquals("mail", dispatcher.getId());
		assertEquals("localhost", dispatcher.getParameters().getString("hostname"));
		assertEquals(3000, dispatcher.getParameters().getInteger("connection_timeout", 0));
		// Lookup by id returns the very instance that was registered.
		assertSame(dispatcher, service.getNotificationDispatcher("mail"));
	}

	@Test
	public void registersAddresses() throws Exception {
		NotificationServiceImpl service = TestHost.load("<register-source value='127.0.0.1' type='ipv4'/>"
				+ "<register-destination value='+4512345678' type='msisdn'/>");
		assertEquals(new AddressImpl("127.0.0.1", Type.IPV4), service.getSourceAddress());
		assertEquals(Set.of(new AddressImpl("+4512345678", Type.MSISDN)), new HashSet<>(service.getDestinationAddresses()));
	}

	@Test
	public void configuredAddressesReplaceAndAdd() throws Exception {
		NotificationServiceImpl service = TestHost.load(TestHost.ADDRESSES, "aurora.notification.source", "+4500000000",
				"aurora.notification.source.type", "msisdn", "aurora.notification.destination.replace", "new@test.org",
				"aurora.notification.destination", "more@test.org");
		assertEquals(new AddressImpl("+4500000000", Type.MSISDN), service.getSourceAddress());
		assertEquals(Set.of(new AddressImpl("new@test.org", Type.EMAIL), new AddressImpl("more@test.org", Type.EMAIL)),
				new HashSet<>(service.getDestinationAddresses()));
	}

	@Test
	public void rejectsBadConfiguration() {
		assertRejected("Unknown address type : sms", "<register-source value='a@test.org' type='sms'/>");
		// register-dispatcher must come after its dispatcher element, so the reversed order fails.
		// In the third case the type is unknown, yet the expected message names the id.
		assertRejected("No notification dispatcher model with id mail was found",
				"<register-dispatcher id='mail'/><dispatcher id='mail' type='email'/>");
		assertRejected("There is no notification dispatcher type with id=mail",
				"<dispatcher id='mail' type='fax'/><register-dispatcher id='mail'/>");
	}

	private static void assertRejected(String message, String elements) {
		assertEquals(message, assertThrows(NotificationException.class, () -> TestHost.load(elements)).getMessage());
	}

}
