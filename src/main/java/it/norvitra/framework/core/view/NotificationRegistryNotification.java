/*
 * Serializable pair that carries one Notification with one NotificationRegistry as a single value;
 * setters neither check nor copy what they store.
 */
package it.norvitra.framework.core.view;

import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationRegistry;

import java.io.Serializable;

/**
 * A notification paired with one registered device it is to be sent to.
 */
public class NotificationRegistryNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	private Notification notification;

	/**
	 * Null until set, and nothing here links it to the notification, so the caller must pair the
	 * two.
	 */
	private NotificationRegistry notificationRegistry;

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public NotificationRegistry getNotificationRegistry() {
		return notificationRegistry;
	}

	public void setNotificationRegistry(NotificationRegistry notificationRegistry) {
		this.notificationRegistry = notificationRegistry;
	}
}
