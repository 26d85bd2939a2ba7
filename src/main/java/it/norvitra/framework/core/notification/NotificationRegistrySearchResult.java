/*
 * Pairs a count with a list of registries, both fixed by the constructor since there are no
 * setters; the list is held by reference, not copied.
 */
package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.model.NotificationRegistry;

import java.util.List;

/**
 * The registries (devices) found for a search, with their count.
 */
public class NotificationRegistrySearchResult {

	private Long count;
	private List<NotificationRegistry> list;

	public NotificationRegistrySearchResult(Long count, List<NotificationRegistry> list) {
		this.count = count;
		this.list = list;
	}

	public Long getCount() {
		return count;
	}

	public List<NotificationRegistry> getList() {
		return list;
	}
}
