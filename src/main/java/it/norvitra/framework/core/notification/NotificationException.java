package it.norvitra.framework.core.notification;

/**
 * Thrown by a NotificationSender when a whole send fails.
 */
public class NotificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotificationException(String message) {
		super(message);
	}

	public NotificationException(String message, Throwable cause) {
		super(message, cause);
	}
}
