/*
 * Maps elements of the notification namespace onto calls on a NotificationServiceImpl while a
 * configuration document is parsed. A dispatcher element builds a NotificationDispatcherModel,
 * fills it from nested parameter elements and hands it to the service when the element ends. A
 * later register-dispatcher asks the service to build that dispatcher, so its dispatcher element
 * must come first. register-source and register-destination build an address from value and type
 * attributes, and a configuration key can replace that address before it is stored; the static
 * helpers are also used by the service at initialization.
 */
package org.torrirex.notification;

import org.torrirex.ApplicationContext;
import org.torrirex.digester.Digester;
import org.torrirex.digester.Rule;
import org.torrirex.digester.RuleSet;
import org.torrirex.digester.model.ParametrizableModel;
import org.torrirex.digester.rule.AbstractParametrizableModelRule;
import org.torrirex.digester.rule.ParameterRule;
import org.torrirex.logging.Logger;
import org.torrirex.logging.LoggerFactory;
import org.torrirex.notification.impl.AddressImpl;
import org.torrirex.notification.model.NotificationDispatcherModel;
import org.torrirex.utilities.StringUtilities;

public class NotificationRuleSet extends RuleSet {

	protected static final String NAMESPACE_URI = "http://www.torrirex.org/xsd/aurora/0.9/notification";

	private static Logger LOGGER = LoggerFactory.getLogger(NotificationRuleSet.class);

	/**
	 * Target of every rule, and the same instance the plugin registers as a service.
	 */
	private NotificationServiceImpl notificationService;

	public NotificationRuleSet(NotificationServiceImpl notificationService) {
		this.notificationService = notificationService;
		this.setNamespaceURI(NAMESPACE_URI);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.torrirex.digester.RuleSet#addRules(org.torrirex.digester.Digester)
	 */
	@Override
	protected void addRules(Digester digester) {
		digester.addRule("*/dispatcher", new DispatcherModelRule(
				NotificationDispatcherModel.class));
		digester.addRule("*/register-dispatcher", new RegisterDispatchRule());
		digester.addRule("*/parameter", new ParameterRule());
		digester.addRule("*/register-source", new RegisterSourceAddressRule());
		digester.addRule("*/register-destination",
				new RegisterDestinationAddressRule());
	}

	protected class RegisterSourceAddressRule extends AbstractAddressRule {

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.notification.NotificationRuleSet.AbstractAddressRule#processAddress(org.torrirex.notification.impl.AddressImpl)
		 */
		@Override
		protected void processAddress(AddressImpl address) throws Exception {
			// A non-empty aurora.notification.source setting overrides the document's source; its
			// type comes from aurora.notification.source.type and is email when that is unset.
			AddressImpl newAddress = getAddressFromConfiguration("aurora.notification.source");
			if (newAddress != null) {
				LOGGER.info("Source address '%s' replaced with '%s'",
						address.toString(), newAddress.toString());
				address = newAddress;
			}
			// Each register-source replaces the single source held by the service, so the last one
			// read wins.
			notificationService.setSourceAddress(address);
		}

	}

	protected class RegisterDestinationAddressRule extends
			AbstractAddressRule {

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.notification.NotificationRuleSet.AbstractAddressRule#processAddress(org.torrirex.notification.impl.AddressImpl)
		 */
		@Override
		protected void processAddress(AddressImpl address) throws Exception {
			// Uses the .replace key, not aurora.notification.destination, which doInitialize adds
			// as an extra destination instead of substituting one.
			AddressImpl destAddress = getAddressFromConfiguration("aurora.notification.destination.replace");
			if (destAddress != null) {
				LOGGER.info("Destination address '%s' replaced with '%s'",
						address.toString(), destAddress.toString());
				address = destAddress;
			}
			// Destinations accumulate in a set, so several register-destination elements add
			// several addresses.
			notificationService.registerDestinationAddress(address);
		}

	}

	/**
	 * Template for the two address rules: begin reads the required value and type attributes,
	 * builds the address and passes it to processAddress; the base processAddress ignores it.
	 */
	protected abstract class AbstractAddressRule extends Rule {

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.digester.Rule#begin()
		 */
		@Override
		protected void begin() throws Exception {
			super.begin();
			String value = getRequiredString("value");
			// A type other than email, msisdn or ipv4 makes getAddressType throw
			// NotificationException, which ends this element's processing.
			Address.Type type = getAddressType(getRequiredString("type"));
			AddressImpl address = new AddressImpl(value, type);
			processAddress(address);
		}

		protected void processAddress(AddressImpl address) throws Exception {

		}

	}

	protected class RegisterDispatchRule extends Rule {

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.digester.Rule#begin()
		 */
		@Override
		protected void begin() throws Exception {
			super.begin();
			String id = getRequiredString("id");
			// Called for its side effect: the dispatcher is built, initialized and cached now, and
			// the call throws if no dispatcher element with this id has ended yet.
			notificationService.getNotificationDispatcher(id);
		}
	}

	protected class DispatcherModelRule extends
			AbstractParametrizableModelRule {

		public DispatcherModelRule(
				Class<? extends ParametrizableModel> modelClass) {
			super(modelClass);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.digester.rule.AbstractParametrizableModelRule#begin()
		 */
		@Override
		protected void begin() throws Exception {
			super.begin();
			// The cast relies on addRules creating this rule with
			// NotificationDispatcherModel.class as its model class.
			NotificationDispatcherModel dispatcherModel = (NotificationDispatcherModel) peek();
			dispatcherModel.setId(getRequiredString("id"));
			dispatcherModel.setType(getRequiredString("type"));
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see org.torrirex.digester.rule.AbstractParametrizableModelRule#end()
		 */
		@Override
		protected void end() throws Exception {
			// The model is taken before super.end() runs and registered only after it, so the
			// service receives it once the base rule's end handling is done.
			NotificationDispatcherModel dispatcherModel = (NotificationDispatcherModel) peek();
			super.end();
			// A later dispatcher element with the same id replaces the earlier model.
			notificationService.addNotificationDispatcherModel(dispatcherModel);
		}

	}

	/**
	 * Reads an address and its optional type (email by default) from the
	 * configuration.
	 * 
	 * @param key configuration key of the address
	 * @return the address, or null when the key is not configured
	 */
	protected static AddressImpl getAddressFromConfiguration(String key) {
		// Example: with aurora.notification.source set and aurora.notification.source.type unset,
		// the address gets type EMAIL; an empty or missing value returns null so callers keep
		// their own address.
		String value = ApplicationContext.getConfiguration().getString(key);
		if (StringUtilities.isNotEmpty(value)) {
			String typeAsString = ApplicationContext.getConfiguration()
					.getString(key + ".type");
			Address.Type type = Address.Type.EMAIL;
			if (StringUtilities.isNotEmpty(typeAsString)) {
				type = getAddressType(typeAsString);
			}
			return new AddressImpl(value, type);
		}
		return null;
	}

	/**
	 * Maps an address type name to its address type.
	 * 
	 * @param value type name
	 * @return the address type, or null for a null name
	 */
	protected static Address.Type getAddressType(String value) {
		if (value == null) {
			return null;
		}
		// Matching is exact and case-sensitive, so EMAIL or Email falls through to the exception.
		if ("email".equals(value)) {
			return Address.Type.EMAIL;
		}
		if ("msisdn".equals(value)) {
			return Address.Type.MSISDN;
		}
		if ("ipv4".equals(value)) {
			return Address.Type.IPV4;
		}
		throw new NotificationException("Unknown address type : " + value);
	}

}
