/*
 * Unchecked exception signalling that a user lacks the rights for a requested operation, with an
 * Italian message naming the user.
 */
package it.norvitra.framework.web.exception;

import it.norvitra.framework.core.model.UserContext;

/**
 * Exception launched in case of not privileges.
 */
public class PermissionException extends RuntimeException {

	private static final long serialVersionUID = -1623741124730256619L;

    protected PermissionException() {
    }

    protected PermissionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    protected PermissionException(final Throwable cause) {
        super(cause);
    }
    
    /**
     * The message names the DN of the context's work-as user; without one, that part is an empty
     * string.
     */
    public PermissionException(UserContext uc) {
        super("L'utente " + (uc.getWorkAsUser() != null ? uc.getWorkAsUser().getDn() : "") + " non ha diritti per eseguire l'operazione richiesta");		
	}

    public PermissionException(String nomeutente) {
        super("L'utente " + nomeutente + " non ha diritti per eseguire l'operazione richiesta");		
	}
}
