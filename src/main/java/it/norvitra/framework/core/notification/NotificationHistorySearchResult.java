package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.model.NotificationHistory;

import java.util.List;

/**
 * A page of notification history with its count of unread entries.
 */
public class NotificationHistorySearchResult {

	private Long count;
	private List<NotificationHistory> list;

	public NotificationHistorySearchResult(Long count, List<NotificationHistory> list) {
		this.count = count;
		this.list = list;
	}

	public Long getCount() {
		return count;
	}

	public List<NotificationHistory> getList() {
		return list;
	}
}
