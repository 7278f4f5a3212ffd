/* Stand-in of the host framework: network address helpers. */
package org.torrirex.utilities;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.StringJoiner;

public class InetAddressUtilities {

	/**
	 * @return this host's IPv4 addresses, comma separated
	 */
	public static String getAllAvailableIPv4AddressesAsString() {
		StringJoiner addresses = new StringJoiner(", ");
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						addresses.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			// none found
		}
		return addresses.toString();
	}

}
