package it.norvitra.lib.license;

/**
 * Eccezione del controllo delle licenze: licenza assente, non valida o illeggibile.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = -3528190846512309781L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
