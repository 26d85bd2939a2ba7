/*
 * Serves each user's notifications per inbox (user id, channel type, channel id) on top of
 * FrameworkCoreManager. For every message it writes a push Notification and a hidden
 * NotificationHistory entry. It also lists and counts inbox entries, flips read flags, deletes
 * entries, and handles device registries and category actions. Unread counts can be served from an
 * in-memory cache with a 30-second lifetime per inbox. After each successful write to history
 * entries the whole cache is cleared, so the next count is read fresh.
 * notificationHistoryMaxMessages, 50 unless set, bounds both the counting query and limited
 * listings.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationAction;
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.notification.NotificationHistoryNotPresentException;
import it.norvitra.framework.core.notification.NotificationHistorySearchResult;
import it.norvitra.framework.core.notification.NotificationMessage;
import it.norvitra.framework.core.notification.NotificationRegistrySearchResult;
import it.norvitra.framework.core.search.NotificationActionSearch;
import it.norvitra.framework.core.search.NotificationHistorySearch;
import it.norvitra.framework.core.search.NotificationRegistrySearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The notification inbox and devices of the users. A sent notification is stored twice: as a
 * Notification (the push, sent by FrameworkNotificationJob at its schedule date) and as a
 * NotificationHistory (the inbox entry, made visible when the push succeeds). Only the last
 * notificationHistoryMaxMessages entries of an inbox count.
 */
public class NotificationHandler {

	private static Log log = LogFactory.getLog(NotificationHandler.class);

	/** How long a cached unread count is kept, in milliseconds. */
	private static final long CACHE_TIME = 30 * 1000;

	/**
	 * All reads and writes go through this manager; apart from the count cache, this class keeps
	 * no data of its own.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Only this many of the newest visible entries are counted or, when limited, listed; for
	 * example, with 50 and 70 visible entries, the 20 oldest are ignored.
	 */
	private int notificationHistoryMaxMessages = 50;

	/**
	 * The key is user|channelType|channelId. The value holds the unread count at [0] and the
	 * expiry time in epoch milliseconds at [1]. A ConcurrentHashMap, so concurrent reads, puts and
	 * clear calls stay consistent.
	 */
	private Map<String, long[]> countCache = new ConcurrentHashMap<String, long[]>();

	/**
	 * The unread entries among the last visible ones of the inbox.
	 */
	public long countNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType, String channelId) {
		// The manager counts in one query bounded by the limit, without loading the list.
		Long count = frameworkCoreManager.countNotReadInLastVisibleNotificationHistory(userId, channelType, channelId, notificationHistoryMaxMessages);
		// A null count from the manager is read as zero.
		return count == null ? 0 : count;
	}

	/**
	 * As countNotificationHistoryListByUserIdChannelTypeAndChannelId, read again at most every 30
	 * seconds per inbox.
	 */
	public long countNotificationHistoryListByUserIdChannelTypeAndChannelIdFromCache(String userId, String channelType, String channelId) {
		// Null parts become the text "null" in the key; for example, ("u1", null, null) gives
		// "u1|null|null", which still names exactly one inbox.
		String key = userId + "|" + channelType + "|" + channelId;
		long[] cached = countCache.get(key);
		long now = System.currentTimeMillis();
		// A missing or expired entry is recounted and stored with a fresh expiry; for example, a
		// count read at t=1000 ms is reused up to t=31000 ms and recounted after that.
		if (cached == null || cached[1] < now) {
			cached = new long[] { countNotificationHistoryListByUserIdChannelTypeAndChannelId(userId, channelType, channelId), now + CACHE_TIME };
			countCache.put(key, cached);
		}
		return cached[0];
	}

	public NotificationHistorySearchResult retrieveNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType, String channelId) {
		return retrieveNotificationHistoryListByUserIdChannelTypeAndChannelId(userId, channelType, channelId, true);
	}

	/**
	 * The visible entries of the inbox, newest first, limited to the last
	 * notificationHistoryMaxMessages when limited is true. The count is that of the unread ones in
	 * the list.
	 */
	public NotificationHistorySearchResult retrieveNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType, String channelId,
			boolean limited) {
		NotificationHistorySearch search = new NotificationHistorySearch();
		// Page -1 asks for all rows, so the cut to the limit is made below, not in the query.
		search.setPage(-1);
		search.setUserId(userId);
		search.setChannelType(channelType);
		search.setChannelId(channelId);
		// Only visible entries, so entries whose push has not been sent yet are never listed.
		search.setVisibleYN(true);
		// The DAO lists them newest first.
		List<NotificationHistory> list = frameworkCoreManager.getNotificationHistoryList(search);
		if (limited && list.size() > notificationHistoryMaxMessages) {
			// Copied out of subList so the result is not a view backed by the full list.
			list = new ArrayList<NotificationHistory>(list.subList(0, notificationHistoryMaxMessages));
		}
		long unread = 0;
		for (NotificationHistory nh : list) {
			// A null readYN counts as unread.
			if (!Boolean.TRUE.equals(nh.getReadYN())) {
				unread++;
			}
		}
		return new NotificationHistorySearchResult(unread, list);
	}

	public NotificationRegistrySearchResult retrieveNotificationRegistryListByUserId(String userId) {
		return retrieveNotificationRegistryListByUserIdAndChannelTypeAndChannelId(userId, null, null);
	}

	/**
	 * The registries matching the non-null arguments.
	 */
	public NotificationRegistrySearchResult retrieveNotificationRegistryListByUserIdAndChannelTypeAndChannelId(String userId, String channelType, String channelId) {
		NotificationRegistrySearch search = new NotificationRegistrySearch();
		search.setPage(-1);
		search.setUserId(userId);
		search.setChannelType(channelType);
		search.setChannelId(channelId);
		List<NotificationRegistry> list = frameworkCoreManager.getNotificationRegistryList(search);
		// The count is simply the list size, because the search is unpaged.
		return new NotificationRegistrySearchResult(Long.valueOf(list.size()), list);
	}

	/**
	 * Registries are separate from inbox entries, so the count cache is left as it is.
	 */
	public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry) throws Exception {
		return frameworkCoreManager.saveNotificationRegistry(notificationRegistry);
	}

	public void deleteNotificationRegistry(String notificationRegistryId) throws Exception {
		frameworkCoreManager.deleteNotificationRegistry(notificationRegistryId);
	}

	/**
	 * The actions of the category, by their sorting.
	 */
	public List<NotificationAction> getNotificationActions(UserContext userContext, String channelType, String channelId, String category) {
		NotificationActionSearch search = new NotificationActionSearch();
		search.setPage(-1);
		search.setCategory(category);
		List<NotificationAction> actions = new ArrayList<NotificationAction>();
		// Only exact category matches are kept, checked on each returned action; a null category
		// keeps only actions whose category is also null.
		for (NotificationAction action : frameworkCoreManager.getNotificationActionList(search)) {
			if (StringUtils.equals(category, action.getCategory())) {
				actions.add(action);
			}
		}
		Collections.sort(actions, new Comparator<NotificationAction>() {
			@Override
			public int compare(NotificationAction a1, NotificationAction a2) {
				// A null sorting counts as 0, and the sort is stable; for example, sortings 2,
				// null, 1 come out as null, 1, 2.
				int s1 = a1.getSorting() != null ? a1.getSorting() : 0;
				int s2 = a2.getSorting() != null ? a2.getSorting() : 0;
				return s1 - s2;
			}
		});
		return actions;
	}

	/**
	 * Stores the push notification, scheduled at the notification time, and its inbox entry, which
	 * stays hidden until the push is sent.
	 */
	public void sendNotification(NotificationMessage message) throws Exception {
		Notification notification = new Notification();
		notification.setUserId(message.getUserId());
		notification.setChannelType(message.getChannelType());
		notification.setChannelId(message.getChannelId());
		notification.setCollapseKey(message.getCollapseKey());
		notification.setContentAvailable(message.isContentAvailable());
		notification.setTitle(message.getPushTitle());
		notification.setBody(message.getPushBody());
		notification.setPayload(message.getPushPayload());
		notification.setIcon(message.getIcon());
		notification.setInsertDate(new Date());
		// With no notification time, the push is scheduled for now.
		notification.setScheduleDate(message.getNotificationTime() != null ? message.getNotificationTime() : new Date());
		notification.setRetryNr(0);
		// The returned instance, not the local one, is linked to the history entry below.
		notification = frameworkCoreManager.saveNotification(notification, true);

		NotificationHistory history = new NotificationHistory();
		history.setUserId(message.getUserId());
		history.setChannelType(message.getChannelType());
		history.setChannelId(message.getChannelId());
		history.setCollapseKey(message.getCollapseKey());
		history.setContentAvailable(message.isContentAvailable());
		// The inbox entry takes the msg fields while the push took the push fields, so the inbox
		// text and the push text can differ.
		history.setTitle(message.getMsgTitle());
		history.setBody(message.getMsgBody());
		history.setPayload(message.getMsgPayload());
		history.setIcon(message.getIcon());
		history.setExternalStaticId(message.getExternalStaticId());
		history.setReadYN(false);
		// Stays hidden until the push is sent, so the listing, which filters on visible entries,
		// leaves it out.
		history.setVisibleYN(false);
		history.setNotification(notification);
		frameworkCoreManager.saveNotificationHistory(history, true);
		// The whole cache is cleared, not only this inbox's key, so every inbox recounts on its
		// next cached read.
		countCache.clear();
		log.debug("Notification for user " + message.getUserId() + " on " + message.getChannelType() + " stored");
	}

	public void setNotificationHistoryAsRead(String id) throws Exception {
		// Each read-flag change clears the cache, so a cached unread count cannot lag behind it
		// for up to 30 seconds.
		frameworkCoreManager.updateNotificationHistoryReadYNValue(id, true);
		countCache.clear();
	}

	public void setNotificationHistoryAsUnread(String id) throws Exception {
		frameworkCoreManager.updateNotificationHistoryReadYNValue(id, false);
		countCache.clear();
	}

	public void setNotificationHistoryAsReadByExternalStaticId(String externalStaticId) throws Exception {
		frameworkCoreManager.updateNotificationHistoryReadYNValueByExternalStaticId(externalStaticId, true);
		countCache.clear();
	}

	public void setNotificationHistoryAsUnreadByExternalStaticId(String externalStaticId) throws Exception {
		frameworkCoreManager.updateNotificationHistoryReadYNValueByExternalStaticId(externalStaticId, false);
		countCache.clear();
	}

	/**
	 * @throws NotificationHistoryNotPresentException when the channel has no entry with this id
	 */
	public void setNotificationHistoryAsReadByExternalStaticIdChannelTypeChannelId(String userId, String externalStaticId, String channelType, String channelId)
			throws NotificationHistoryNotPresentException {
		try {
			// A DAOStoreException from the update is reported as
			// NotificationHistoryNotPresentException, and the cache is then left untouched; userId
			// is used only in that message.
			frameworkCoreManager.updateNotificationHistoryReadYNValueByExternalStaticIdChannelTypeChannelId(externalStaticId, channelType, channelId, true);
		} catch (DAOStoreException e) {
			throw new NotificationHistoryNotPresentException("No notification history with externalStaticId " + externalStaticId + " on " + channelType + "/"
					+ channelId + " for user " + userId);
		}
		countCache.clear();
	}

	public void deleteNotificationHistoryById(String id) throws Exception {
		frameworkCoreManager.deleteNotificationHistory(id);
		countCache.clear();
	}

	public void deleteNotificationHistoryByExternalStaticId(String externalStaticId) throws Exception {
		frameworkCoreManager.deleteNotificationHistoryByExternalStaticId(externalStaticId);
		countCache.clear();
	}

	/**
	 * Empties one whole inbox, visible and hidden entries alike, as far as the manager's delete
	 * reaches.
	 */
	public void deleteAllNotificationHistoryByUserIdChannelTypeAndChannelId(String userId, String channelType, String channelId) throws Exception {
		frameworkCoreManager.deleteNotificationHistoryListByUserIdChannelTypeAndChannelId(userId, channelType, channelId);
		countCache.clear();
	}

	public int getNotificationHistoryMaxMessages() {
		return notificationHistoryMaxMessages;
	}

	/**
	 * Changing the limit does not clear the cache, so counts already cached keep the old limit for
	 * up to 30 seconds.
	 */
	public void setNotificationHistoryMaxMessages(int notificationHistoryMaxMessages) {
		this.notificationHistoryMaxMessages = notificationHistoryMaxMessages;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
