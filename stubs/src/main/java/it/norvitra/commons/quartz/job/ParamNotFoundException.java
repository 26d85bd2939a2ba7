/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: a job parameter asked for is not set.
 */
package it.norvitra.commons.quartz.job;

public class ParamNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParamNotFoundException(String name) {
		super("Job parameter not found: " + name);
	}
}
