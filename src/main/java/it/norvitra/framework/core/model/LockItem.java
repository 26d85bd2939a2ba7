/*
 * Records that an entity key, keyId, is held by a lock group, groupId. Its own id is a random UUID
 * that prePersist assigns before insert. Equality and hashing use only that id.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.UUID;

/**
 * A locked item (FRMK_LOCKITEM): the key of an entity held by a lock group.
 */
public class LockItem extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String groupId;
	private String keyId;
	private String description;

	public LockItem() {
	}

	public LockItem(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Each call replaces the id, which also changes equals and hashCode for this instance.
		id = UUID.randomUUID().toString();
	}

	/**
	 * The configuration is not used; this call is the same as prePersist().
	 */
	public void prePersist(Configuration configuration) {
		prePersist();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// All LockItems with a null id are equal to one another, and a subclass instance is never
		// equal to one.
		return java.util.Objects.equals(id, ((LockItem) obj).id);
	}

	@Override
	public int hashCode() {
		// Gives 0 when the id is null.
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
