/*
 * Holds one action row tied to a notification category, with its name, icon, label key, sort
 * position and base URL. prePersist, also reached through prePersist(Configuration), gives a new
 * row its random UUID key, and preUpdate changes nothing. Equality, hashing and toString read the
 * id only.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.UUID;

/**
 * An action offered with the notifications of a category (FRMK_NOTIFICATION_ACTION).
 */
public class NotificationAction extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String category;
	private String name;
	private String icon;
	private String labelKey;
	/**
	 * Boxed, so it may be null; a comparator that unboxes it to order actions must handle that
	 * case.
	 */
	private Integer sorting;
	private String baseUrl;

	public NotificationAction() {
	}

	public NotificationAction(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		// Passes the flag and manager unchanged to the FrameworkAbstractModel constructor.
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Overwrites any id set earlier; calling it again after the model is in a hash-based
		// collection changes its hash.
		id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		prePersist();
	}

	/**
	 * Nothing to prepare before an update.
	 */
	public void preUpdate(Configuration configuration) {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	public Integer getSorting() {
		return sorting;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match, so a subclass instance is never equal; two actions whose ids are both
		// null compare equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((NotificationAction) obj).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
