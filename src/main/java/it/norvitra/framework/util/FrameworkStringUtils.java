package it.norvitra.framework.util;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the framework utilities.
 */
public class FrameworkStringUtils {

	private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Joins the string forms of the parts, with no separator. A null part is written as "null".
	 *
	 * @param parts the parts to join
	 * @return the joined string
	 */
	public static String concat(Object... parts) {
		StringBuilder sb = new StringBuilder();
		if (parts != null) {
			for (Object part : parts) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/**
	 * Tells whether the text is made of digits only (at least one).
	 *
	 * @param text the text to check
	 * @return true for a non-empty all-digit text
	 */
	public static boolean isNumeric(String text) {
		return org.apache.commons.lang3.StringUtils.isNumeric(text);
	}

	/**
	 * Replaces every ${name} in the text with the value of the property of that name. A
	 * placeholder with no such property stays as it is.
	 *
	 * @param text the text holding the placeholders
	 * @param properties the values
	 * @return the text with the placeholders replaced
	 */
	public static String replaceProperties(String text, Properties properties) {
		if (text == null || properties == null) {
			return text;
		}
		Matcher matcher = PROPERTY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String value = properties.getProperty(matcher.group(1));
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : matcher.group()));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
