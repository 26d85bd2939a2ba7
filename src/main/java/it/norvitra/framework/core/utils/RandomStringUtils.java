package it.norvitra.framework.core.utils;

import java.security.SecureRandom;

/**
 * Random string helpers of the framework.
 */
public final class RandomStringUtils {

	private static final char[] TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private static final SecureRandom RANDOM = new SecureRandom();

	private RandomStringUtils() {
	}

	/**
	 * @param length the number of characters
	 * @return a token of letters and digits drawn from a cryptographically strong generator
	 */
	public static String generateToken(int length) {
		char[] token = new char[length];
		for (int i = 0; i < length; i++) {
			token[i] = TOKEN_CHARS[RANDOM.nextInt(TOKEN_CHARS.length)];
		}
		return new String(token);
	}
}
