/*
 * Unchecked exception for a failure while checking a user's rights; the public no-argument form
 * carries a fixed Italian message. Classes in this package that write SecurityException get this
 * type rather than java.lang.SecurityException.
 */
package it.norvitra.framework.web.exception;

/**
 * Exception launched when something goes wrong in checking a privilege.
 */
public class SecurityException extends RuntimeException {

	private static final long serialVersionUID = 6357649575836838721L;
	
    public SecurityException() {
        super("Impossibile verificare i diritti di un utente.");
    }

    protected SecurityException(final String message, final Throwable cause) {
        super(message, cause);
    }

    protected SecurityException(final String message) {
        super(message);
    }

    protected SecurityException(final Throwable cause) {
        super(cause);
    }

}
