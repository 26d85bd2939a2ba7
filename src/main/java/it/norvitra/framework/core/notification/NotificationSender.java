package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.view.NotificationRegistryNotification;

import java.util.List;

/**
 * Sends one push message to a group of devices. FrameworkNotificationJob looks the sender up as
 * the bean "notificationSender_" plus the channel type.
 */
public interface NotificationSender {

	/**
	 * Sends the message to every registry of the list.
	 * 
	 * @return one result per entry, in the order of the list
	 */
	public List<Result> send(Message m, List<NotificationRegistryNotification> nrns) throws NotificationException;

	/**
	 * Releases the resources of the sender.
	 */
	public void destroy();
}
