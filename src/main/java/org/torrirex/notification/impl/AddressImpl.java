/*
 * Value object for an address. Equality and hash use the value and type together, so the same text
 * under two types gives two different addresses.
 */
package org.torrirex.notification.impl;

import java.io.Serializable;
import java.util.Objects;

import org.torrirex.notification.Address;

/**
 * Implementation of {@link Address}.
 */
public class AddressImpl implements Address, Serializable {
	private static final long serialVersionUID = 1L;

	private String value;
	private Type type;

	public AddressImpl(String value, Type type) {
		this.value = value;
		this.type = type;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public boolean equals(Object object) {
		// Also false for null and for other Address implementations, even when they have the same
		// value and type.
		if (!(object instanceof AddressImpl)) {
			return false;
		}
		AddressImpl address = (AddressImpl) object;
		return Objects.equals(value, address.value) && type == address.type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, type);
	}

	@Override
	public String toString() {
		return value + " (" + type + ")";
	}

}
