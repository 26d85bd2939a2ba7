package it.norvitra.lib.license;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash a 64 bit di un testo (la chiave-macchina ricavata dai mac address): i primi 8 byte
 * dello SHA-256 del testo in UTF-8. Lo stesso testo da' sempre lo stesso valore.
 */
public class Hash {

	private final long hash_code;

	public Hash(CharSequence text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			long value = 0L;
			for (int i = 0; i < 8; i++) {
				value = (value << 8) | (digest[i] & 0xFF);
			}
			hash_code = value;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	public long getHash_code() {
		return hash_code;
	}
}
