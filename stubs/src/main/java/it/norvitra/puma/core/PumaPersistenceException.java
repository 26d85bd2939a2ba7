/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: thrown when a user, group, membership or ticket cannot be written to the store.
 */
package it.norvitra.puma.core;

public class PumaPersistenceException extends Exception {

	private static final long serialVersionUID = 1L;

	public PumaPersistenceException(String message) {
		super(message);
	}

	public PumaPersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
