/*
 * Holds one saved copy of an entity for a user: which model and entity it came from, the entity
 * id, when it was saved, the entity's own update time and its data as a JSON string. prePersist
 * sets a random UUID key; this class has no Configuration overload. Equality, hashing and toString
 * read the id alone.
 */
package it.norvitra.framework.core.model;

import java.util.Date;
import java.util.UUID;

/**
 * An entity saved by a user, with its JSON data (FRMK_SAVED_ENTITY).
 */
public class SavedEntity extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String entityModel;
	private String entityName;
	private String entityId;
	/**
	 * Neither date is set by this class; callers fill saveDateAndTime and entityUpdateDateAndTime
	 * themselves.
	 */
	private Date saveDateAndTime;
	private String userId;
	private Date entityUpdateDateAndTime;
	/**
	 * Kept as raw text; this class neither parses nor checks it, and toString leaves it out.
	 */
	private String jsonData;

	public SavedEntity() {
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Replaces any id already set, with a new random UUID on each call.
		id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntityModel() {
		return entityModel;
	}

	public void setEntityModel(String entityModel) {
		this.entityModel = entityModel;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public Date getSaveDateAndTime() {
		return saveDateAndTime;
	}

	public void setSaveDateAndTime(Date saveDateAndTime) {
		this.saveDateAndTime = saveDateAndTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getEntityUpdateDateAndTime() {
		return entityUpdateDateAndTime;
	}

	public void setEntityUpdateDateAndTime(Date entityUpdateDateAndTime) {
		this.entityUpdateDateAndTime = entityUpdateDateAndTime;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; two copies not yet given an id compare equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((SavedEntity) obj).id);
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
