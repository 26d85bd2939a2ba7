/*
 * Stand-in for the shared commons library (it.norvitra.commons), which is not shipped with this
 * project: thrown when a system attribute type or attribute is not found.
 */
package it.norvitra.commons.manager;

public class SysAttributeNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public SysAttributeNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
