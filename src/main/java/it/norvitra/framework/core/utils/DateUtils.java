package it.norvitra.framework.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers of the framework.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * @param date the date to format, null gives null
	 * @param pattern a {@link SimpleDateFormat} pattern
	 * @return the formatted date
	 */
	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}
}
