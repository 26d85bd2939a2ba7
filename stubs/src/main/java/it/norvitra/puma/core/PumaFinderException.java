/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: thrown when a user or group asked for is not in the store.
 */
package it.norvitra.puma.core;

public class PumaFinderException extends Exception {

	private static final long serialVersionUID = 1L;

	public PumaFinderException(String message) {
		super(message);
	}
}
