package it.norvitra.framework.quix.oid;

/**
 *  Exception class used by the OIDFactory component
 *
 */
public class OIDFactoryException extends RuntimeException {
	
	/**
	 * Constructor
	 */
	public OIDFactoryException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 */
	public OIDFactoryException(String message, Throwable throwable) {
		super(message, throwable);
	}

	
	/**
	 * Constructor
	 */
	public OIDFactoryException(Throwable throwable) {
		super(throwable);
	}

}
