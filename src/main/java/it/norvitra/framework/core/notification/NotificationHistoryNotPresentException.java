package it.norvitra.framework.core.notification;

/**
 * Thrown when no notification history matches the given keys.
 */
public class NotificationHistoryNotPresentException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotificationHistoryNotPresentException(String message) {
		super(message);
	}
}
