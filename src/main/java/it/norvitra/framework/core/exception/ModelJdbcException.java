package it.norvitra.framework.core.exception;

/**
 * Unchecked exception raised when a method meant for jdbc models only is called on a model that is
 * not a jdbc model.
 */
public class ModelJdbcException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelJdbcException(final String message) {
		super(message);
	}

}
