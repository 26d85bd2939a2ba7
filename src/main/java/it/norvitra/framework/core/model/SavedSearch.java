/*
 * Holds one search filter a user saved for an action: its name, owner, creation and update dates
 * and the filter as a JSON string. prePersist sets a random UUID key on a new row. Equality,
 * hashing and toString read the id alone, so two searches with equal names and filters but
 * different ids are distinct.
 */
package it.norvitra.framework.core.model;

import java.util.Date;
import java.util.UUID;

/**
 * A search filter saved by a user for an action (FRMK_SAVED_SEARCH).
 */
public class SavedSearch extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String actionName;
	private String name;
	private String owner;
	private Date createDate;
	private Date updateDate;
	/**
	 * Raw JSON text; this class neither parses nor checks it.
	 */
	private String filterJson;

	public SavedSearch() {
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Each call replaces the id with a new random UUID, so a second call makes the model a
		// different row as far as equals is concerned.
		id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getFilterJson() {
		return filterJson;
	}

	public void setFilterJson(String filterJson) {
		this.filterJson = filterJson;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; two searches without ids compare equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((SavedSearch) obj).id);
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
