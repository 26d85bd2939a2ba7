/*
 * Stores a user's notification preference, identified by user, notification type, channel and
 * channel id. It looks up the existing record through the core manager and overwrites its time
 * window and enabled flag. If the lookup throws DAOFinderException, it builds and creates a new
 * record instead. Save or create failures are logged and rethrown as SystemException.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.UserPreference;
import it.norvitra.framework.util.exceptions.SystemException;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationUserPreferenceHandler {
	private static Log log = LogFactory.getLog(NotificationUserPreferenceHandler.class);
	
	@Resource(name = "frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;
	
	public void saveNotificationUserPreference(String user_id, String notificationType, String channel,
			String channelId, Date notificationStartTime, Date notificationEndTime, Boolean enabled) {
		try {
			// The four arguments form the lookup key. A missing record surfaces as
			// DAOFinderException, which moves control to the create branch below.
			UserPreference userPreference = frameworkCoreManager.getNotificationUserPreferenceByAK(user_id,
					notificationType, channel, channelId);
			// Only the time window and enabled flag change here; the key fields stay as loaded.
			userPreference.setNotificationStartTime(notificationStartTime);
			userPreference.setNotificationEndTime(notificationEndTime);
			userPreference.setEnabled(enabled);
			try {
				frameworkCoreManager.saveNotificationUserPreference(userPreference);
			} catch (Exception e) {
				log.error("Error save NotificationUserPreference", e);
				throw new SystemException("Error save NotificationUserPreference", e);
			}
		} catch (DAOFinderException e) {
			// preferenza non trovata: la creo
			UserPreference userPreference = new UserPreference();
			userPreference.setUserId(user_id);
			userPreference.setNotificationType(notificationType);
			userPreference.setChannel(channel);
			userPreference.setChannelId(channelId);
			userPreference.setNotificationStartTime(notificationStartTime);
			userPreference.setNotificationEndTime(notificationEndTime);
			userPreference.setEnabled(enabled);
			try {
				// The new record carries the same key and window values the update path would have
				// written.
				frameworkCoreManager.createNotificationUserPreference(userPreference);
			} catch (Exception e1) {
				log.error("Error creating NotificationUserPreference", e1);
				throw new SystemException("Error creating NotificationUserPreference", e1);
			}
		}
	}
}
