/* Stand-in of the host framework: date and time helpers. */
package org.torrirex.utilities;

import java.text.DateFormat;
import java.util.Date;

public class DateTimeUtilities {

	public enum FormatType {
		LONG
	}

	public static Date getDate() {
		return new Date();
	}

	public static String format(FormatType type, long time) {
		return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date(time));
	}

}
