/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: a job parameter's value cannot be read as the type asked for.
 */
package it.norvitra.commons.quartz.job;

public class ParamParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParamParseException(Throwable cause) {
		super(cause);
	}
}
