/*
 * Names one user's channel by three strings in a mutable bean. It has no equals or hashCode, so
 * two keys with equal values are still different keys in a map or set.
 */
package it.norvitra.framework.core.notification;

/**
 * Identifies the notification inbox of one user on one channel.
 */
public class NotificationKey {

	private String userId;
	private String channelType;
	private String channelId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
