package it.norvitra.framework.core.model.enumeration;

/**
 * Result of a sent notification, stored by name.
 */
public enum NotificationStatus {
	SUCCESS, ERROR
}
