package it.norvitra.framework.core.utils;

import it.norvitra.framework.util.FrameworkStringUtils;

import java.util.regex.Pattern;

/**
 * String helpers of the framework.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Joins the string forms of the parts, with no separator. A null part is written as "null".
	 *
	 * @param parts the parts to join
	 * @return the joined string
	 */
	public static String concat(Object... parts) {
		return FrameworkStringUtils.concat(parts);
	}

	/**
	 * Turns a wildcard expression into a regular expression matching the whole text: '*' stands
	 * for any run of characters, '?' for one character, and every other character stands for
	 * itself. Example: "user.*" matches "user.name" but not "username".
	 *
	 * @param wildcard the wildcard expression
	 * @return the regular expression
	 */
	public static String wildcardToRegex(String wildcard) {
		StringBuilder sb = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (char c : wildcard.toCharArray()) {
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					sb.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				sb.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			sb.append(Pattern.quote(literal.toString()));
		}
		return sb.toString();
	}
}
