package it.norvitra.framework.core.utils;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * Conversions between java.util.Date and the XML schema date text of the import/export files.
 */
public final class DateAdapter {

	private DateAdapter() {
	}

	/**
	 * @param value an XML schema date, for example "2020-01-31" (a time zone suffix is accepted)
	 * @return the date, null for a null or empty value
	 */
	public static Date parseDate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		return DatatypeConverter.parseDate(value.trim()).getTime();
	}

	/**
	 * @param value the date to print, null gives null
	 * @return the XML schema date text
	 */
	public static String printDate(Date value) {
		if (value == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		return DatatypeConverter.printDate(calendar);
	}
}
